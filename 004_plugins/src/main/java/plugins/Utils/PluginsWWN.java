package plugins.Utils;

import Framework.PluginManagers.PluginInfo;
import Framework.PluginManagers.PluginManager;

import KernelExceptions.VKOperationFailedException;

/**
 * A loaded plugin's WWN by its major/minor group.
 */
public class PluginsWWN
{
	public static String getMonitorWWN() throws VKOperationFailedException
	{
		return getRequiredWWN(0, 8);
	}

	public static String getCIMOMMonitorWWN() throws VKOperationFailedException
	{
		return getRequiredWWN(0, 11);
	}

	public static String getCIMPluginWWN() throws VKOperationFailedException
	{
		return getRequiredWWN(1, 6);
	}

	public static String getLoggerWWN()
	{
		return getWWN(0, 1);
	}

	public static String getStorelibWWN()
	{
		return getWWN(1, 2);
	}

	/**
	 * The storelib plugin serves the IR families too: the family travels in the high byte of the
	 * controller id (SASAdapterList.getControllerList).
	 */
	public static String getStorelibIRWWN()
	{
		return getWWN(1, 2);
	}

	private static String getWWN(int major, int minor)
	{
		PluginInfo info = PluginManager.getPluginInfo(major, minor);
		return info == null ? null : info.getWWN();
	}

	private static String getRequiredWWN(int major, int minor) throws VKOperationFailedException
	{
		String wwn = getWWN(major, minor);
		if (wwn == null)
			throw new VKOperationFailedException(4096);
		return wwn;
	}
}
