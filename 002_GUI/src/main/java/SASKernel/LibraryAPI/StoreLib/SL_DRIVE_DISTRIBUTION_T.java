package SASKernel.LibraryAPI.StoreLib;

/**
 * Which controller drives the operating system sees as its own disks: count @0, then 8 bytes
 * each (drive @0, the operating system's drive number @4).
 */
public class SL_DRIVE_DISTRIBUTION_T extends StorelibStructure
{
	public SL_DRIVE_DISTRIBUTION_T(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getmappedDevicesCount()	{ return intAt(0); }

	public mappedDriveInfo_SL_DRIVE_DISTRIBUTION_T[] getmappedDriveInfo()
	{
		mappedDriveInfo_SL_DRIVE_DISTRIBUTION_T[] drives = new mappedDriveInfo_SL_DRIVE_DISTRIBUTION_T[getmappedDevicesCount()];
		for (int i = 0; i < drives.length; i++)
			drives[i] = new mappedDriveInfo_SL_DRIVE_DISTRIBUTION_T(data, offset + 4 + 8 * i);
		return drives;
	}
}
