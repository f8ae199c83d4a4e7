package debuglog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes trace lines while the feature is enabled: a TEXT file gets one line per value, an XML
 * file one record per call, the console one line per value. A file that has reached its size
 * moves to the backup "name.1", older backups move up by one, and the one past the configured
 * count is dropped.
 */
public class TraceWriter {
	private final boolean enabled;
	private final long maxBytes;
	private final File file;
	private final int backups;

	public TraceWriter(boolean enabled, int sizeInMB, String location, String saveType, int backups)
	{
		this.enabled = enabled;
		this.maxBytes = sizeInMB * 1024L * 1024L;
		this.file = new File(location);
		this.backups = backups;
	}

	public void writeToTextFile(String[] values) throws IOException
	{
		StringBuilder lines = new StringBuilder();
		for (String value : values)
			lines.append(value).append(System.lineSeparator());
		append(lines.toString());
	}

	public void writeToXmlFile(String[] values) throws IOException
	{
		StringBuilder record = new StringBuilder("<record>");
		for (String value : values)
			record.append("<value>").append(escape(value)).append("</value>");
		append(record.append("</record>").append(System.lineSeparator()).toString());
	}

	public void writeToConsole(String[] values)
	{
		if (enabled)
			for (String value : values)
				System.out.println(value);
	}

	private synchronized void append(String text) throws IOException
	{
		if (!enabled)
			return;
		if (file.length() >= maxBytes)
			rollOver();
		try (Writer out = new FileWriter(file, true))
		{
			out.write(text);
		}
	}

	private void rollOver()
	{
		new File(file.getPath() + "." + backups).delete();
		for (int i = backups - 1; i >= 1; i--)
			new File(file.getPath() + "." + i).renameTo(new File(file.getPath() + "." + (i + 1)));
		if (backups > 0)
			file.renameTo(new File(file.getPath() + ".1"));
		else
			file.delete();
	}

	private static String escape(String value)
	{
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
