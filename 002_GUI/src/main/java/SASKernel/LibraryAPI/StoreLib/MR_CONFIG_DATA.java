package SASKernel.LibraryAPI.StoreLib;

/**
 * A controller's configuration, 1420 bytes: the count of drive groups @0, of virtual drives @4
 * and of hot spares @8; up to 8 drive groups from @12 (MR_ARRAY_INFO, 64 bytes each), up to 16
 * virtual drives from @524 (16 bytes each: target id @0, state @1, drive group @2, encryption
 * type @4, flags @5: bit 0 protection information, bit 1 SSD caching), up to 16 hot spares from
 * @780 (MR_SPARE).
 */
public class MR_CONFIG_DATA extends StorelibStructure
{
	public MR_CONFIG_DATA(byte[] data, int offset)
	{
		super(data, offset);
	}

	public static final int SIZE = 1420;

	public MR_ARRAY_INFO[] getarray()
	{
		MR_ARRAY_INFO[] arrays = new MR_ARRAY_INFO[intAt(0)];
		for (int i = 0; i < arrays.length; i++)
			arrays[i] = new MR_ARRAY_INFO(data, offset + 12 + MR_ARRAY_INFO.SIZE * i);
		return arrays;
	}

	public int getldCount()				{ return intAt(4); }
	public int getldTargetId(int i)			{ return data[offset + 524 + 16 * i]; }
	public int getldArrayRef(int i)			{ return shortAt(526 + 16 * i); }
	public byte getldEncryptionType(int i)	{ return data[offset + 528 + 16 * i]; }
	public int getldFlags(int i)			{ return data[offset + 529 + 16 * i]; }

	public MR_SPARE[] getspare()
	{
		MR_SPARE[] spares = new MR_SPARE[intAt(8)];
		for (int i = 0; i < spares.length; i++)
			spares[i] = new MR_SPARE(data, offset + 780 + MR_SPARE.SIZE * i);
		return spares;
	}
}
