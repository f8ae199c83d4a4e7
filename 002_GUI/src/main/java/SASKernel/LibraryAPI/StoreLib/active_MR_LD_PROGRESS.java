package SASKernel.LibraryAPI.StoreLib;

/**
 * Which virtual-drive operations are running (or paused): bit 0 consistency check, 1
 * background initialization, 2 foreground initialization, 3 reconstruction, 4 erase.
 */
public class active_MR_LD_PROGRESS extends StorelibStructure
{
	public active_MR_LD_PROGRESS(byte[] data, int offset)
	{
		super(data, offset);
	}

	public boolean getcc()		{ return (data[offset] & 1) != 0; }
	public boolean getbgi()		{ return (data[offset] & 2) != 0; }
	public boolean getfgi()		{ return (data[offset] & 4) != 0; }
	public boolean getrecon()	{ return (data[offset] & 8) != 0; }
	public boolean geterase()	{ return (data[offset] & 16) != 0; }
}
