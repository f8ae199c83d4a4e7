package SASKernel.LibraryAPI.StoreLib;

/**
 * A reference to a drive: device id @0.
 */
public class ref_MR_SPARE extends StorelibStructure
{
	public ref_MR_SPARE(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getdeviceId()	{ return shortAt(0); }
}
