package SASKernel.LibraryAPI.StoreLib;

/**
 * A drive's state (short @0) and its drive type flags @2.
 */
public class state_MR_PD_INFO extends StorelibStructure
{
	public state_MR_PD_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public pdType_MR_PD_INFO getpdType_MR_PD_INFO1()	{ return new pdType_MR_PD_INFO(data, offset + 2); }
}
