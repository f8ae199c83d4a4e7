package SASKernel.LibraryAPI.StoreLib;

/**
 * A drive the operating system sees: device id @0, its drive number @4.
 */
public class mappedDriveInfo_SL_DRIVE_DISTRIBUTION_T extends StorelibStructure
{
	public mappedDriveInfo_SL_DRIVE_DISTRIBUTION_T(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getdriveId()			{ return shortAt(0); }
	public int getosDriveNumber()	{ return intAt(4); }
}
