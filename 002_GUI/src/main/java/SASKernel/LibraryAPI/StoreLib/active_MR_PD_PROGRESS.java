package SASKernel.LibraryAPI.StoreLib;

/**
 * Which drive operations are running: bit 0 rebuild, 1 patrol read, 2 clear, 3 copyback, 4
 * erase.
 */
public class active_MR_PD_PROGRESS extends StorelibStructure
{
	public active_MR_PD_PROGRESS(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getrbld()		{ return data[offset] & 1; }
	public int getpatrol()		{ return (data[offset] >> 1) & 1; }
	public int getclear()		{ return (data[offset] >> 2) & 1; }
	public int getCopyBack()	{ return (data[offset] >> 3) & 1; }
	public int getErase()		{ return (data[offset] >> 4) & 1; }

	/** Sets (1) or clears (0) the patrol read flag. */
	public void setpatrol(short value)
	{
		data[offset] = (byte) (value != 0 ? data[offset] | 2 : data[offset] & ~2);
	}
}
