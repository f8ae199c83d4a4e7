/*
 * Reads an operating system drive's partition list from a byte buffer: the count comes first, and
 * getPartitionDetails builds one view per counted entry, each at its own offset in the same data.
 */
package SASKernel.LibraryAPI.StoreLib;

/**
 * The partitions of an operating system drive: count @0, then 16 bytes each.
 */
public class SL_PARTITION_INFO_T extends StorelibStructure
{
	public SL_PARTITION_INFO_T(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getPartitionCount()	{ return intAt(0); }

	public PartitionDetails_SL_PARTITION_INFO_T[] getPartitionDetails()
	{
		// A count of 0 gives an empty array.
		PartitionDetails_SL_PARTITION_INFO_T[] partitions = new PartitionDetails_SL_PARTITION_INFO_T[getPartitionCount()];
		for (int i = 0; i < partitions.length; i++)
			partitions[i] = new PartitionDetails_SL_PARTITION_INFO_T(data, offset + 4 + 16 * i);
		return partitions;
	}
}
