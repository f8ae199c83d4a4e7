package SASKernel.LibraryAPI.StoreLib;

import Services.NetworkToJavaConverter;

/**
 * A storelib structure, read in place from a buffer at an offset.
 */
public abstract class StorelibStructure
{
	protected final byte[] data;
	protected final int offset;

	protected StorelibStructure(byte[] data, int offset)
	{
		this.data = data;
		this.offset = offset;
	}

	protected int intAt(int at)
	{
		return NetworkToJavaConverter.byteArrayToInt(data, offset + at);
	}

	protected short shortAt(int at)
	{
		return (short) NetworkToJavaConverter.byteArrayToUnsignedShort(data, offset + at);
	}

	protected long longAt(int at)
	{
		return (intAt(at) & 0xFFFFFFFFL) | (long) intAt(at + 4) << 32;
	}

	/** Zero-padded text of at most the given length. */
	protected String textAt(int at, int length)
	{
		int end = offset + at;
		while (end < offset + at + length && data[end] != 0)
			end++;
		return new String(data, offset + at, end - offset - at);
	}
}
