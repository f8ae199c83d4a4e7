package SASKernel.LibraryAPI.StoreLib;

/**
 * A partition: boot indicator @0 (1: the system boots from it).
 */
public class PartitionDetails_SL_PARTITION_INFO_T extends StorelibStructure
{
	public PartitionDetails_SL_PARTITION_INFO_T(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getBootIndicator()	{ return data[offset]; }
}
