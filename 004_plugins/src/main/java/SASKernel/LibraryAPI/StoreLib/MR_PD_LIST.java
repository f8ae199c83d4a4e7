package SASKernel.LibraryAPI.StoreLib;

/**
 * The physical-drive list, read from the whole reply packet: size @44, count @48, then 24 bytes
 * per drive from @52 (device id @0, enclosure device id @2, slot @4).
 */
public class MR_PD_LIST extends StorelibStructure
{
	public MR_PD_LIST(byte[] data, int offset)
	{
		super(data, offset);
	}
}
