/*
 * Builds an AlertsConfigData from monitor alert XML: parse reads a DOM from a stream, finds the
 * top-level monitor-config element and walks its actions, global and events children. Actions are
 * stored by element name, and global and event entries link to them by looking names up in the
 * config built so far. getConfig returns null until a parse succeeds, and again after a failed
 * one.
 */
package plugins;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XMLParser
{
	private DocumentBuilder builder = null;
	private Document document = null;
	private AlertsConfigData theConfig = null;

	/**
	 * If a feature cannot be set, the builder is still created; if creating it fails, builder
	 * stays null.
	 */
	public XMLParser()
	{
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		documentBuilderFactory.setValidating(false);
		try
		{
			// Keep external entities and DTDs out of the parsed config
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		try
		{
			builder = documentBuilderFactory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
	}

	public void parse(InputStream configFileName)
	{
		// A stream that cannot be read leaves no document, and so no config.
		document = null;
		theConfig = null;
		try
		{
			document = builder.parse(configFileName);
			System.out.println("Config file name -> "+configFileName);
		}
		catch (SAXException sxe)
		{
			// When the SAXException wraps another exception, the wrapped one is printed instead.
			Exception x = sxe;
			if (sxe.getException() != null)
				x = sxe.getException();
			x.printStackTrace();

		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}

		if (document != null)
		{
			treatDocument();
		}
	}

	public AlertsConfigData getConfig()
	{
		return theConfig;
	}

	private void treatDocument()
	{
		int len = document.getChildNodes().getLength();
		for (int i = 0; i < len; i++)
		{
			Node appNode = document.getChildNodes().item(i);
			// Every matching monitor-config element rebuilds theConfig, so the last one wins.
			if (appNode.getNodeName().equals("monitor-config"))
			{
				if (appNode.getNodeType() == Node.ELEMENT_NODE)
				{
					treatConfig(appNode);
				}
			}
		}
	}

	public void treatConfig(Node n)
	{
		// Children are handled in document order, and globals and events find actions through
		// theConfig, so an action declared after the global or event that names it is not linked.
		theConfig = new AlertsConfigData();
		int len = n.getChildNodes().getLength();
		for (int i = 0; i < len; i++)
		{
			Node appNode = n.getChildNodes().item(i);
			if (appNode.getNodeType() == Node.ELEMENT_NODE)
			{
				if (appNode.getNodeName().equals("actions"))
				{
					treatActions(appNode);
				}
				if (appNode.getNodeName().equals("global"))
				{
					treatGlobals(appNode);
				}
				if (appNode.getNodeName().equals("events"))
				{
					treatEvents(appNode);
				}
			}
		}
	}

	private void treatActions(Node n)
	{
		int len = n.getChildNodes().getLength();
		for (int i = 0; i < len; i++)
		{
			Node appNode = n.getChildNodes().item(i);
			if (appNode.getNodeType() == Node.ELEMENT_NODE)
			{
				AlertAction action = treatAction(appNode);
				if (action != null)
					theConfig.addAction(action, action.getName());
			}
		}
	}

	/**
	 * The element name becomes the action name, and each child element adds one value to the
	 * parameter of the same name.
	 */
	private AlertAction treatAction(Node n)
	{
		String name = n.getNodeName();
		AlertAction action = new AlertAction(name);
		int len = n.getChildNodes().getLength();
		for (int i = 0; i < len; i++)
		{
			Node appNode = n.getChildNodes().item(i);
			if (appNode.getNodeType() == Node.ELEMENT_NODE)
			{
				treatParams(appNode, action);
			}
		}
		return action;
	}

	/**
	 * A repeated parameter name gathers its values in one list, e.g. two to elements holding a and
	 * b give ["a","b"]. Only the last text child counts, and an element with no text adds "", so
	 * the list length still counts occurrences.
	 */
	private void treatParams(Node n, AlertAction action)
	{
		boolean valuePresent = false;
		String name = n.getNodeName();
		ArrayList curVec = action.getParam(name);
		if (curVec == null)
		{
			curVec = new ArrayList();
			action.setParam(name, curVec);
		}
		int len = n.getChildNodes().getLength();
		String value = null;
		for (int i = 0; i < len; i++)
		{
			Node appNode = n.getChildNodes().item(i);
			if (appNode.getNodeType() == Node.TEXT_NODE)
			{
				valuePresent = true;
				value = appNode.getNodeValue();
			}
		}
		if (valuePresent)
			curVec.add(value);
		else
			curVec.add("");
	}

	private void treatGlobals(Node n)
	{
		int len = n.getChildNodes().getLength();
		for (int i = 0; i < len; i++)
		{
			Node appNode = n.getChildNodes().item(i);
			if (appNode.getNodeType() == Node.ELEMENT_NODE)
			{
				AlertsGlobalConfig globalConfig = treatGlobal(appNode);
				if (globalConfig != null)
					theConfig.addGlobal(globalConfig, globalConfig.getSeverity());
			}
		}
	}

	/**
	 * With no level attribute, or a level whose severity value is negative, no entry is built and
	 * null is returned, so treatGlobals skips it.
	 */
	private AlertsGlobalConfig treatGlobal(Node n)
	{
		AlertsGlobalConfig globalConfig = null;
		int len = n.getAttributes().getLength();
		for (int i = 0; i < len; i++)
		{
			Node appNode = n.getAttributes().item(i);
			if (appNode.getNodeType() == Node.ATTRIBUTE_NODE)
			{
				if (appNode.getNodeName().equals("level"))
				{
					String sever = appNode.getNodeValue();
					AlertSeverity severity = new AlertSeverity(sever);
					if (severity.getValue() >= 0)
					{
						globalConfig = new AlertsGlobalConfig(severity);
					}
					else
					{
						return globalConfig;
					}
				}
			}
		}

		int len2 = n.getChildNodes().getLength();
		for (int i = 0; i < len2; i++)
		{
			Node appNode = n.getChildNodes().item(i);
			if (appNode.getNodeType() == Node.ELEMENT_NODE)
			{
				String appName = appNode.getNodeName();
				// Drops the first three characters of each child name to get the action name, e.g.
				// "do-email" looks up "email"; child names must be at least three characters long,
				// and unknown names are ignored.
				appName = appName.substring(3);
				AlertAction action = theConfig.getAction(appName);
				if (action != null && globalConfig != null)
					globalConfig.addAction(action);
			}
		}

		return globalConfig;
	}

	private void treatEvents(Node n)
	{
		int len = n.getChildNodes().getLength();
		for (int i = 0; i < len; i++)
		{
			Node appNode = n.getChildNodes().item(i);
			if (appNode.getNodeType() == Node.ELEMENT_NODE)
			{
				if (appNode.getNodeName().equals("event"))
				{
					AlertEventDetails ed = treatEvent(appNode);
					if (ed != null)
						theConfig.addAlertEvent(ed);
				}
			}
		}
	}

	/**
	 * An event is built only if its id parses to a non-negative int and its severity value is
	 * non-negative; otherwise null is returned and treatEvents skips it.
	 */
	private AlertEventDetails treatEvent(Node n)
	{
		AlertEventDetails pe = null;
		int len = n.getAttributes().getLength();
		int id = -1;
		AlertSeverity severity = new AlertSeverity();
		for (int i = 0; i < len; i++)
		{
			Node appNode = n.getAttributes().item(i);
			if (appNode.getNodeType() == Node.ATTRIBUTE_NODE)
			{
				String attribName = appNode.getNodeName();
				if (attribName.equals("id"))
				{
					String val = appNode.getNodeValue();
					try
					{
						if (val != null)
							id = Integer.valueOf(val);
					}
					catch (NumberFormatException e)
					{
						// id stays -1, so this event is skipped
					}
				}
				if (attribName.equals("severity"))
				{
					String sever = appNode.getNodeValue();
					severity = new AlertSeverity(sever);
				}
			}
		}

		if (id >= 0 && severity.getValue() >= 0)
		{
			pe = new AlertEventDetails(id, severity);
		}
		else
		{
			return pe;
		}

		int len2 = n.getChildNodes().getLength();
		for (int i = 0; i < len2; i++)
		{
			Node appNode = n.getChildNodes().item(i);
			if (appNode.getNodeType() == Node.ELEMENT_NODE)
			{
				String appName = appNode.getNodeName();
				// apply-global turns on the global settings, and like every other child it also
				// goes through the action lookup with its first three characters removed.
				if( appName.equals("apply-global") )
				{
					pe.setUseGlobals(true);
				}
				appName = appName.substring(3);
				AlertAction action = theConfig.getAction(appName);
				if (action != null)
					pe.addAction(action);
			}
		}

		return pe;
	}
}
