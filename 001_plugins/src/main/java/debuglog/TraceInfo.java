package debuglog;

/**
 * Where the trace configuration comes from: "debuglog.xml" in the working directory, or
 * "debuglog_<readType>_<oem>.xml" for a given read type and OEM.
 */
public class TraceInfo {
	private static final String CONFIG_NAME = "debuglog";

	public String getConfigFileName(String readType, String oem)
	{
		if (readType == null || oem == null)
			return CONFIG_NAME + ".xml";
		return CONFIG_NAME + "_" + readType.trim() + "_" + oem.trim() + ".xml";
	}
}
