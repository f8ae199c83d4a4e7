package SASKernel.LibraryAPI.StoreLib;

/**
 * Arguments that are a bitmap of virtual drives: 8 bytes, bit k of byte i is drive 8 * i + k.
 */
public class ArgsBitmap_MR_EVT_DETAIL extends StorelibStructure
{
	public ArgsBitmap_MR_EVT_DETAIL(byte[] data, int offset)
	{
		super(data, offset);
	}

	public char[] getEvtBitmap()
	{
		char[] bitmap = new char[8];
		for (int i = 0; i < 8; i++)
			bitmap[i] = (char) (data[offset + i] & 0xFF);
		return bitmap;
	}
}
