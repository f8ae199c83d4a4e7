package SASKernel.LibraryAPI.StoreLib;

/**
 * An enclosure, the entry of the enclosure list (16 bytes): device id @0, slot count @2,
 * connector index @4, position on the connector @5, type @6 (0 enclosure, 1 backplane), path
 * count @7, product id[8] @8.
 */
public class MR_ENCL_INFO extends StorelibStructure
{
	public MR_ENCL_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getenclDeviceId()	{ return shortAt(0); }
	public int getenclType()		{ return data[offset + 6]; }
	public int getpathCount()		{ return data[offset + 7]; }
	public String getproductId()	{ return textAt(8, 8); }
}
