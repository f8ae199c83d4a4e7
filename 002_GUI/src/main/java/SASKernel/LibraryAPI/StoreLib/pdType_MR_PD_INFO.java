package SASKernel.LibraryAPI.StoreLib;

/**
 * A drive's type flags: bit 0 foreign (its configuration comes from another controller).
 */
public class pdType_MR_PD_INFO extends StorelibStructure
{
	public pdType_MR_PD_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getisForeign()	{ return data[offset] & 1; }
}
