package SASKernel.LibraryAPI.StoreLib;

/**
 * A drive's properties: flags @0 (bit 0 commissioned spare, bit 1 protection information
 * eligible), protection information type @1.
 */
public class properties_MR_PD_INFO extends StorelibStructure
{
	public properties_MR_PD_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public boolean isCommissionedSpare()	{ return (data[offset] & 1) != 0; }
	public int getPiEligible()			{ return (data[offset] >> 1) & 1; }
	public int getPiType()				{ return data[offset + 1]; }
}
