package SASKernel.LibraryAPI.StoreLib;

/**
 * The event log's sequence numbers, 20 bytes: newest @0, oldest @4, clear @8, shutdown @12,
 * boot @16.
 */
public class MR_EVT_LOG_INFO extends StorelibStructure
{
	public MR_EVT_LOG_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getnewestSeqNum()	{ return intAt(0); }
	public int getshutdownSeqNum()	{ return intAt(12); }
	public int getbootSeqNum()		{ return intAt(16); }
}
