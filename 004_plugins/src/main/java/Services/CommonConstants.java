package Services;

import java.io.File;

public interface CommonConstants
{
	/** The Monitor's folder beside the host's working folder, as MonitorService creates it. */
	String MONITOR_PLUGIN_TEMP_FOLDER_FW = ".." + File.separator + "MonitorPlugin" + File.separator;
}
