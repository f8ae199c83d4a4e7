package SASKernel.LibraryAPI.StoreLib;

/**
 * A hot spare, 40 bytes: the drive @0, its type @4, the count of drive groups it is dedicated to
 * @5 and their references @8 (shorts).
 */
public class MR_SPARE extends StorelibStructure
{
	public MR_SPARE(byte[] data, int offset)
	{
		super(data, offset);
	}

	public static final int SIZE = 40;

	public ref_MR_SPARE getref()							{ return new ref_MR_SPARE(data, offset); }
	public spareType_MR_SPARE getspareType_MR_SPARE1()	{ return new spareType_MR_SPARE(data, offset + 4); }

	/** The drive groups a dedicated spare serves. */
	public int[] getarrayRef()
	{
		int[] refs = new int[data[offset + 5]];
		for (int i = 0; i < refs.length; i++)
			refs[i] = shortAt(8 + 2 * i);
		return refs;
	}
}
