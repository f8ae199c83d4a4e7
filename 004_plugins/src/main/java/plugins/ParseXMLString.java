package plugins;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads a monitorcontrol request from a client:
 * &lt;monitorcontrol&gt;&lt;ACTION&gt;...&lt;/ACTION&gt;&lt;/monitorcontrol&gt;, where the action is
 * config-request, monitor-config (the new config itself), test-mail (holding a monitor-config)
 * or stop.
 */
public class ParseXMLString
{
	/**
	 * The action's name, or "" when the request cannot be read.
	 */
	public String getAction(String xml)
	{
		Node action = getNode(xml);
		return action == null ? "" : action.getNodeName();
	}

	/**
	 * The action element under the root.
	 */
	public Node getNode(String xml)
	{
		try
		{
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml.trim())));
			return firstElement(document.getDocumentElement());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * The first element inside the action element.
	 */
	public Node getChildNode(String xml)
	{
		Node action = getNode(xml);
		return action == null ? null : firstElement(action);
	}

	private static Node firstElement(Node parent)
	{
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
			if (child.getNodeType() == Node.ELEMENT_NODE)
				return child;
		return null;
	}
}
