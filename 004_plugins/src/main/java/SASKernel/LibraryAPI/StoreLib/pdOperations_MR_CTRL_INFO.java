package SASKernel.LibraryAPI.StoreLib;

/**
 * The controller's drive operations: bit 0 reads drive temperatures.
 */
public class pdOperations_MR_CTRL_INFO extends StorelibStructure
{
	public pdOperations_MR_CTRL_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public boolean isSupportTemperature()	{ return (data[offset] & 1) != 0; }
}
