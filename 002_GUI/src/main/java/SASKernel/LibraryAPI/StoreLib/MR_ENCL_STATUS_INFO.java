package SASKernel.LibraryAPI.StoreLib;

/**
 * An enclosure's place, read from its enclosure list entry: connector index @4, position @5.
 */
public class MR_ENCL_STATUS_INFO extends StorelibStructure
{
	public MR_ENCL_STATUS_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getenclConnectorIndex()	{ return data[offset + 4]; }
	public int getenclPosition()		{ return data[offset + 5]; }
}
