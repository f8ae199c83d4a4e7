package SASKernel.LibraryAPI.StoreLib;

/**
 * A controller event, 256 bytes: sequence number @0, time stamp @4, code @8, locale @12, class
 * @15, argument type @16, arguments (96 bytes) @32, description (128 bytes) @128.
 */
public class MR_EVT_DETAIL extends StorelibStructure
{
	public MR_EVT_DETAIL(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getseqNum()	{ return intAt(0); }
	public int gettimeStamp()	{ return intAt(4); }
	public int getcode()	{ return intAt(8); }
	public int getargType()	{ return data[offset + 16]; }

	public cl_MR_EVT_DETAIL getcl()
	{
		return new cl_MR_EVT_DETAIL(data, offset + 12);
	}

	public args_MR_EVT_DETAIL getargs_MR_EVT_DETAIL1()
	{
		return new args_MR_EVT_DETAIL(data, offset + 32);
	}
}
