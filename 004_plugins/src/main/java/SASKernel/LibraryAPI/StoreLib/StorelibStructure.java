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
}
