package SASKernel.LibraryAPI.StoreLib;

/**
 * The controller's supported operations, one bit each: bit 0 enclosure enumeration, 1 multipath,
 * 2 global hot spares, 3 dedicated hot spares, 4 drive security, 5 full disk encryption only, 6
 * shield state.
 */
public class adapterOperations_MR_CTRL_INFO extends StorelibStructure
{
	public adapterOperations_MR_CTRL_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getsupportEnclEnumeration()	{ return intAt(0) & 1; }
	public int getsupportMultipath()		{ return (intAt(0) >> 1) & 1; }
	public int getglobalHotSpares()			{ return (intAt(0) >> 2) & 1; }
	public int getdedicatedHotSpares()		{ return (intAt(0) >> 3) & 1; }
	public int getsupportSecurity()			{ return (intAt(0) >> 4) & 1; }
	public int getsupportFDEOnly()			{ return (intAt(0) >> 5) & 1; }
	public int getsupportShield()			{ return (intAt(0) >> 6) & 1; }
}
