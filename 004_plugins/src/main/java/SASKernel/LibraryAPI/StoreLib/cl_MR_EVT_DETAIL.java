package SASKernel.LibraryAPI.StoreLib;

/**
 * An event's locale (short @0) and class (byte @3).
 */
public class cl_MR_EVT_DETAIL extends StorelibStructure
{
	public cl_MR_EVT_DETAIL(byte[] data, int offset)
	{
		super(data, offset);
	}

	public byte geteventClass()	{ return data[offset + 3]; }
}
