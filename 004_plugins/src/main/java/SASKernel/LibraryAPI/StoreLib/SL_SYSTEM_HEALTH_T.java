/*
 * Reads the system's health in place, one SL_CTRL_HEALTH_T view per controller over the shared
 * buffer.
 */
package SASKernel.LibraryAPI.StoreLib;

import Services.NetworkToJavaConverter;

/**
 * The system's health: controller count (unsigned short @0), then one SL_CTRL_HEALTH_T per
 * controller from @4.
 */
public class SL_SYSTEM_HEALTH_T extends StorelibStructure
{
	public SL_SYSTEM_HEALTH_T(byte[] data, int offset)
	{
		super(data, offset);
	}

	public short getctrlCount()
	{
		return (short) NetworkToJavaConverter.byteArrayToUnsignedShort(data, offset);
	}

	public SL_CTRL_HEALTH_T[] getctrlHealth()
	{
		// The array size comes from the count at @0; controller i starts at offset + 4 + 16 * i,
		// so the second (i = 1) starts at offset + 20.
		SL_CTRL_HEALTH_T[] health = new SL_CTRL_HEALTH_T[getctrlCount()];
		for (int i = 0; i < health.length; i++)
			health[i] = new SL_CTRL_HEALTH_T(data, offset + 4 + i * SL_CTRL_HEALTH_T.SIZE);
		return health;
	}
}
