package Services;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads and changes one event record of the monitor log: a one-line XML element whose children
 * are tags such as seqNum, id, class, param (one per event argument) and localizedMessage.
 */
public class LogXMLParser
{
	private Document document;

	public LogXMLParser(String xml)
	{
		try
		{
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			System.out.println("LogXMLParser: not an event record: " + xml);
		}
	}

	/**
	 * The text of the first tag of that name, or null.
	 */
	public String getTagValue(String tag)
	{
		if (document == null)
			return null;
		NodeList list = document.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}

	/**
	 * Sets the text of the first tag of that name, adding the tag when the record lacks it.
	 */
	public void setTagValue(String tag, String value)
	{
		if (document == null)
			return;
		NodeList list = document.getElementsByTagName(tag);
		Element element;
		if (list.getLength() == 0)
		{
			element = document.createElement(tag);
			document.getDocumentElement().appendChild(element);
		}
		else
		{
			element = (Element) list.item(0);
		}
		element.setTextContent(value);
	}

	/**
	 * The severity in the class tag, or -1 when it is missing or not a number.
	 */
	public int getMessageClass()
	{
		try
		{
			return Integer.parseInt(getTagValue("class").trim());
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	/**
	 * The event's arguments: the param tags' texts, as a String[].
	 */
	public Object getParams()
	{
		ArrayList params = new ArrayList();
		if (document != null)
		{
			NodeList list = document.getElementsByTagName("param");
			for (int i = 0; i < list.getLength(); i++)
				params.add(list.item(i).getTextContent());
		}
		return params.toArray(new String[params.size()]);
	}

	public String getXML()
	{
		if (document == null)
			return "";
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(out));
			return out.toString();
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
