package SASKernel.LibraryAPI.StoreLib;

/**
 * A drive group, 64 bytes: its reference @0, member count @2, size in bytes @8, then the member
 * drives' device ids @16 (shorts, -1 for a missing member).
 */
public class MR_ARRAY_INFO extends StorelibStructure
{
	public MR_ARRAY_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public static final int SIZE = 64;

	public int getref()			{ return shortAt(0); }
	public long getsize()		{ return longAt(8); }

	public int[] getpd()
	{
		int[] pds = new int[shortAt(2)];
		for (int i = 0; i < pds.length; i++)
			pds[i] = shortAt(16 + 2 * i);
		return pds;
	}
}
