package SASKernel.LibraryAPI.StoreLib;

/**
 * A drive's paths: count @0, the connector index of each of two paths @1 (0xff: none), their
 * SAS addresses @4 (two longs).
 */
public class pathInfo_MR_PD_INFO extends StorelibStructure
{
	public pathInfo_MR_PD_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public char getcount()	{ return (char) data[offset]; }

	public byte[] getconnectorIndex()
	{
		return new byte[] { data[offset + 1], data[offset + 2] };
	}

	public long[] getsasAddr()
	{
		return new long[] { longAt(4), longAt(12) };
	}
}
