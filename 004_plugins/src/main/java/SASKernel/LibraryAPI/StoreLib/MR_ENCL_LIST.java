package SASKernel.LibraryAPI.StoreLib;

/**
 * The enclosure list: count @0, then 16 bytes per enclosure (device id @0, slot count @2).
 */
public class MR_ENCL_LIST extends StorelibStructure
{
	public MR_ENCL_LIST(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getcount()	{ return intAt(0); }
}
