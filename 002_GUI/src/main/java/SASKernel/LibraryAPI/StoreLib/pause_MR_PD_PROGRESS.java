package SASKernel.LibraryAPI.StoreLib;

/**
 * Which drive operations are suspended: bit 0 rebuild, 1 patrol read, 3 copyback.
 */
public class pause_MR_PD_PROGRESS extends StorelibStructure
{
	public pause_MR_PD_PROGRESS(byte[] data, int offset)
	{
		super(data, offset);
	}

	public boolean getrbld()		{ return (data[offset] & 1) != 0; }
	public boolean getpatrol()		{ return (data[offset] & 2) != 0; }
	public boolean getCopyBack()	{ return (data[offset] & 8) != 0; }

	/** Sets (1) or clears (0) the patrol read flag. */
	public void setpatrol(short value)
	{
		data[offset] = (byte) (value != 0 ? data[offset] | 2 : data[offset] & ~2);
	}
}
