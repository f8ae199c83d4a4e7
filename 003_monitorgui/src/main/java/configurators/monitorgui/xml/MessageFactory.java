/*
 * Builds small XML control messages under a "monitorcontrol" root and serializes them into a
 * caller-supplied byte stream. sendRequest, sendConfig and sendTestMail each build a fresh DOM
 * from the shared builder and hand it to sendDoc, which runs the shared identity transformer.
 * sendConfig and sendTestMail also call updateGUIConfig, which reads a local properties file to
 * find its highest event id and then overwrites that file with one "id = 0|1" line per id. Both
 * shared fields are set only by the constructor.
 */
package configurators.monitorgui.xml;

import plugins.AlertConfigWriter;
import plugins.AlertEventDetails;
import plugins.AlertsConfigData;
import plugins.AlertsGlobalConfig;
import plugins.AlertSeverity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MessageFactory
{
	DocumentBuilder builder;
	Transformer transformer;

	private static final String m_GUI_config_file_name = "MR_Events_Cfg_Current.properties";
	/**
	 * Relative path, so the file is resolved against the process working directory.
	 */
	private static String m_qualified_GUI_LOG_config_file_name = "." + File.separator + m_GUI_config_file_name;

	/**
	 * If either factory call throws, the exception is ignored and the field stays null, so later
	 * sends depend on construction having succeeded.
	 */
	public MessageFactory()
	{
		try
		{
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			transformer = TransformerFactory.newInstance().newTransformer();
		}
		catch (Exception E)
		{
		}
	}

	public void sendRequest(ByteArrayOutputStream toSend)
	{
		Document doc = builder.newDocument();
		Element root = doc.createElement("monitorcontrol");
		Element child = doc.createElement("config-request");
		doc.appendChild(root);
		root.appendChild(child);
		sendDoc(toSend, doc);
	}

	/**
	 * The config element sits directly under the root, whereas sendTestMail nests it inside
	 * "test-mail". The GUI file is rewritten before serialization, and updateGUIConfig catches its
	 * own errors, so the message is still written if the file update fails.
	 */
	public void sendConfig(ByteArrayOutputStream toSend, AlertsConfigData c)
	{
		Document doc = builder.newDocument();
		Element root = doc.createElement("monitorcontrol");
		doc.appendChild(root);

		AlertConfigWriter w = new AlertConfigWriter();
		Element confElement = w.createXMLConfig(doc, c);
		root.appendChild(confElement);
		// write the logging configuration file used by the GUI...
		updateGUIConfig(c);
		sendDoc(toSend, doc);
	}

	public void sendTestMail(ByteArrayOutputStream toSend, AlertsConfigData c)
	{
		Document doc = builder.newDocument();
		Element root = doc.createElement("monitorcontrol");
		doc.appendChild(root);

		Element child = doc.createElement("test-mail");
		root.appendChild(child);

		AlertConfigWriter w = new AlertConfigWriter();
		Element confElement = w.createXMLConfig(doc, c);
		child.appendChild(confElement);
		// update the config file..
		updateGUIConfig(c);

		sendDoc(toSend, doc);
	}

	/**
	 * Output is written into toSend after whatever it already holds. Transform errors are ignored,
	 * so toSend may end up empty or partly written.
	 */
	private void sendDoc(ByteArrayOutputStream toSend, Document doc)
	{
		Source source = new DOMSource( doc );
    	Result result = new StreamResult( toSend );

    	try
    	{
    		transformer.transform(source, result);
    	}
    	catch (Exception e)
    	{
    	}
	}

	/**
	 * Reads the whole file and closes it before the FileWriter opens the same path, because
	 * opening the writer truncates the file.
	 */
	private void updateGUIConfig(AlertsConfigData c)
	{
		// io objects
		File infile = new File(m_qualified_GUI_LOG_config_file_name);
		File outfile = new File(m_qualified_GUI_LOG_config_file_name);
		BufferedReader reader = null;
		BufferedWriter writer = null;

		/*
			reading the old config file to find the last event id
		*/
		String lastLine = "";
		String search = "=";
		int index = -1;
		int lastEvtID = -1;
		try
		{
			reader = new BufferedReader( new FileReader (infile));
		}
		catch (Exception e)
		{
			System.out.println("MessageFactory.updateGUIConfig() exception while read the std GUI log file");
		}
		/*
			failure...
			cannot read the old config, so nothing is written
		*/
		if ( reader == null ) return;
		try
		{

			String line;
			// Keeps the last line containing '='; for lines "0 = 1" and "3 = 0", lastLine becomes
			// "3 = 0" and lastEvtID becomes 3.
			while( ( line = reader.readLine() ) != null )
			{
				index = line.indexOf(search);
				if ( index != -1 )
				{
					lastLine = line;
				}
			}
			reader.close();
			// parse the line
			// --------------
			int x = lastLine.indexOf("=");
			if ( x != -1 )
			{
				// The key before '=' must be an integer; otherwise parseInt throws and the file is
				// left as it is.
				lastEvtID = Integer.parseInt( (lastLine.substring(0, x)).trim() );
			}
		}
		catch (Exception e)
		{
			System.out.println("MessageFactory.updateGUIConfig() excetion while reading the file");
			try
			{
				reader.close();
			}
			catch (Exception e1)
			{
			}			
			return;
		}
		/*
			writing the new length with the config data.
			NOTE: be careful writing null config.
		*/
		try
		{
			writer = new BufferedWriter( new FileWriter (outfile));
			// Rewrites ids 0 through lastEvtID inclusive, so the file keeps its old id range. If
			// no '=' line was found, lastEvtID is -1 and the file is left empty.
			for ( int i = 0; i <= lastEvtID; i++ )
			{
				int alertId = i;
				AlertEventDetails a = c.getAlertEvent(alertId);
				/*
					avoid null config:
					only an existing event is checked for its action
				*/
				if ( a != null )
				{
					// use global severity config.. find one and write it
					if ( a.usesGlobal() )
					{
						// Every event that uses global settings is looked up with severity 0,
						// whatever the event itself is.
						AlertSeverity sev = new AlertSeverity(0);
						AlertsGlobalConfig g = c.getGlobal(sev);
						// When no global entry exists, no line is written for this id, leaving a
						// gap in the file.
						if ( g != null )
						{
							if ( g.hasAction("vivaldilog") )
							{
								writer.write(i + " = 1");
								writer.newLine();
							}
							else
							{
								writer.write(i + " = 0");
								writer.newLine();
							}
						}
					}
					else
					{
						if ( a.hasAction("vivaldilog" ) )
						{
							writer.write(i + " = 1");
							writer.newLine();
						}
						else
						{
							writer.write(i + " = 0");
							writer.newLine();
						}
					}
				}
				else
				{
					// Ids with no event details are written as disabled.
					writer.write(i + " = 0");
					writer.newLine();		
				}
			}
			writer.close();
		}
		catch (Exception e)
		{
			// A failure here can leave the file truncated after the last line written.
			System.out.println("MessageFactory.updateGUIConfig() exception @ updating the new config");
			try
			{
				writer.close();
			}
			catch (Exception e1)
			{
			}
		}
	}
}
