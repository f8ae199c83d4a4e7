package SASKernel.LibraryAPI.StoreLib;

/**
 * A virtual drive's information, 128 bytes: target id @0, state @1, drive group @2, its
 * parameters @4 (ldConfig), progress @8 (MR_LD_PROGRESS).
 */
public class MR_LD_INFO extends StorelibStructure
{
	public MR_LD_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public static final int SIZE = 128;

	public int getstate()						{ return data[offset + 1]; }
	public ldConfig_MR_LD_INFO getldConfig()	{ return new ldConfig_MR_LD_INFO(data, offset + 4); }
	public MR_LD_PROGRESS getprogInfo()			{ return new MR_LD_PROGRESS(data, offset + 8); }
}
