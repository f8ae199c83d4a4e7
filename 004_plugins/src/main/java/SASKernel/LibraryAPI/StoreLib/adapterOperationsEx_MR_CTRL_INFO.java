package SASKernel.LibraryAPI.StoreLib;

/**
 * More of the controller's supported operations, one bit each: bit 0 suspend and resume of
 * background operations, 1 emergency spares, 2 software RAID, 3 SSD card (Warhawk).
 */
public class adapterOperationsEx_MR_CTRL_INFO extends StorelibStructure
{
	public adapterOperationsEx_MR_CTRL_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getSupportSuspendResumeBGops()	{ return data[offset] & 1; }
	public int getSupportEmergencySpares()		{ return (data[offset] >> 1) & 1; }
	public int getsupportSWR()					{ return (data[offset] >> 2) & 1; }
	public int getSSDCard()						{ return (data[offset] >> 3) & 1; }
}
