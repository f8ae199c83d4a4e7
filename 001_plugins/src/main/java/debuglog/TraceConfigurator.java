/*
 * Parses the XML trace configuration once, in the constructor, into fields that the getters then
 * expose: the enable flag, the save type, the log location, size and backup count, the traced
 * modules with their severities and depth, and the object class names. Any exception while reading
 * or parsing turns the feature off and clears the save type. Fields assigned before the failure
 * keep their parsed values.
 */
package debuglog;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the trace configuration:
 * <pre>
 * &lt;debuglog enable="true"&gt;
 *   &lt;savetype&gt;TEXT&lt;/savetype&gt;          TEXT, XML or CONSOLE
 *   &lt;location&gt;trace.log&lt;/location&gt;
 *   &lt;sizeinmb&gt;1&lt;/sizeinmb&gt;
 *   &lt;backups&gt;2&lt;/backups&gt;
 *   &lt;module name="MONITOR" depth="3"&gt;&lt;severity&gt;ERROR&lt;/severity&gt;&lt;/module&gt;
 *   &lt;object&gt;java.util.Date&lt;/object&gt;
 * &lt;/debuglog&gt;
 * </pre>
 * A missing or unreadable file leaves the feature off with no save type; the error goes to
 * "debugerror".
 */
public class TraceConfigurator {
	public boolean featureEnable = false;
	private String saveType = null;
	private String logFileLocation = "trace.log";
	private int logFileSizeInMB = 1;
	private int logbackup = 0;
	private final Hashtable modules = new Hashtable();
	private final ArrayList msmObjects = new ArrayList();

	public TraceConfigurator(TraceInfo info)
	{
		this(info, null, null);
	}

	public TraceConfigurator(TraceInfo info, String readType, String oem)
	{
		try
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(info.getConfigFileName(readType, oem))).getDocumentElement();
			// getAttribute returns an empty string for a missing attribute, so only a value
			// reading "true", in any case, turns the feature on.
			featureEnable = Boolean.parseBoolean(root.getAttribute("enable"));
			saveType = text(root, "savetype", null);
			if (saveType != null)
				saveType = saveType.toUpperCase();
			logFileLocation = text(root, "location", logFileLocation);
			// A non-numeric size or backup count throws here and lands in the catch below, which
			// disables the whole configuration.
			logFileSizeInMB = Integer.parseInt(text(root, "sizeinmb", "1"));
			logbackup = Integer.parseInt(text(root, "backups", "0"));
			NodeList list = root.getElementsByTagName("module");
			for (int i = 0; i < list.getLength(); i++)
			{
				Element module = (Element) list.item(i);
				// A module without a numeric depth attribute also fails the whole parse, and a
				// repeated module name replaces the earlier entry in the table.
				ModuleParams params = new ModuleParams(Integer.parseInt(module.getAttribute("depth").trim()));
				NodeList severities = module.getElementsByTagName("severity");
				for (int j = 0; j < severities.getLength(); j++)
					params.getSeverity().add(severities.item(j).getTextContent().trim().toUpperCase());
				modules.put(module.getAttribute("name").trim().toUpperCase(), params);
			}
			list = root.getElementsByTagName("object");
			for (int i = 0; i < list.getLength(); i++)
				msmObjects.add(list.item(i).getTextContent().trim());
		} catch (Exception e)
		{
			featureEnable = false;
			saveType = null;
			TraceManager.createErrorFile(e.toString());
		}
	}

	private static String text(Element root, String tag, String fallback)
	{
		NodeList list = root.getElementsByTagName(tag);
		// Only the first match in document order counts, and an element that is present but empty
		// gives an empty string rather than the fallback.
		return list.getLength() == 0 ? fallback : list.item(0).getTextContent().trim();
	}

	public String getSaveType()			{ return saveType; }
	public String getLogFileLocation()	{ return logFileLocation; }
	public int getLogFileSizeInMB()		{ return logFileSizeInMB; }
	public int getLogbackup()			{ return logbackup; }
	public Hashtable getModules()		{ return modules; }
	public ArrayList getMsmObjects()	{ return msmObjects; }
}
