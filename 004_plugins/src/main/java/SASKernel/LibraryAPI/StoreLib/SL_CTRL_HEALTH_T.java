package SASKernel.LibraryAPI.StoreLib;

/**
 * One controller's virtual-drive health, 16 bytes: controller id, optimal, offline and critical
 * counts.
 */
public class SL_CTRL_HEALTH_T extends StorelibStructure
{
	public static final int SIZE = 16;

	public SL_CTRL_HEALTH_T(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getldOptimalCount()	{ return intAt(4); }
	public int getldOfflineCount()	{ return intAt(8); }
	public int getldCriticalCount()	{ return intAt(12); }
}
