package SASKernel.LibraryAPI.StoreLib;

/**
 * The controller's supported operations, one bit each: bit 0 enclosure enumeration.
 */
public class adapterOperations_MR_CTRL_INFO extends StorelibStructure
{
	public adapterOperations_MR_CTRL_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getsupportEnclEnumeration()	{ return intAt(0) & 1; }
}
