package SASKernel.LibraryAPI.StoreLib;

/**
 * A virtual drive's parameters: encryption type @0 (0 none, 1 full disk, 2 controller based).
 */
public class params_MR_LD_INFO extends StorelibStructure
{
	public params_MR_LD_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public byte getEncryptionType()	{ return data[offset]; }
}
