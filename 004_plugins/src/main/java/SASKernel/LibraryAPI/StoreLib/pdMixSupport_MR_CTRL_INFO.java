package SASKernel.LibraryAPI.StoreLib;

/**
 * What a virtual drive may mix: bit 0 SAS and SATA drives, 1 SSDs and hard drives, 2 SAS and
 * SATA SSDs.
 */
public class pdMixSupport_MR_CTRL_INFO extends StorelibStructure
{
	public pdMixSupport_MR_CTRL_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getallowMixInLD()			{ return data[offset] & 1; }
	public int getallowMixSSDHDDInLD()		{ return (data[offset] >> 1) & 1; }
	public int getallowSSDMixInLD()		{ return (data[offset] >> 2) & 1; }
}
