package SASKernel.LibraryAPI.StoreLib;

/**
 * The controller's SAS connectors: count @0, then 16 bytes per connector (its name).
 */
public class MR_SAS_CONNECTORS extends StorelibStructure
{
	public MR_SAS_CONNECTORS(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getCount()	{ return intAt(0); }
}
