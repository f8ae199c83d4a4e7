package SASKernel.LibraryAPI.StoreLib;

/**
 * A hot spare's type: bit 0 dedicated, bit 1 enclosure affinity.
 */
public class spareType_MR_SPARE extends StorelibStructure
{
	public spareType_MR_SPARE(byte[] data, int offset)
	{
		super(data, offset);
	}

	public char getisDedicated()		{ return (char) (data[offset] & 1); }
	public char getisEnclAffinity()	{ return (char) ((data[offset] >> 1) & 1); }
}
