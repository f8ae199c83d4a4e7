/*
 * Turns an AlertsConfigData into a DOM tree rooted at "monitor-config" with three children in a
 * fixed order: actions, global and events. write builds a fresh document, attaches that tree and
 * serializes it, indented, to a file. Every helper creates its nodes through the doc field, and
 * createXMLConfig sets that field, so the helpers can only run after it. Actions become elements
 * named after each action, with one child per parameter value. Global severities and events list
 * their actions as empty "do-<name>" elements.
 */
package plugins;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * AlertConfigWriter builds the "monitor-config" DOM element from an AlertsConfigData
 * and can write it out as an xml file.
 *
 */

public class AlertConfigWriter {
	/**
	 * Document that every helper creates its nodes in; it stays null until createXMLConfig assigns
	 * it.
	 */
	private Document doc;
	/**
	 * When this is null, write falls back to "test.xml" and stores that name here, so later writes
	 * reuse it.
	 */
	private String filename = null ;

	public AlertConfigWriter (){
	}

	public AlertConfigWriter (String name){
		this.filename = name; 
	}

	/**
	 * A null config is only reported; the helpers below still dereference it, so the call then
	 * ends in a NullPointerException.
	 */
	public Element createXMLConfig (Document document, AlertsConfigData theConfigDataObj ){
		doc = document;
		if (theConfigDataObj == null) {
			System.out.println ("no config");
		}
		Element monitorConfig = doc.createElement("monitor-config");

		Element al = getActionsElement (theConfigDataObj);
		Element gl = getGlobalsElement (theConfigDataObj);
		Element ae = getEventsElement (theConfigDataObj);

		// Children are always appended as actions, global, events, so the output keeps that order.
		monitorConfig.appendChild (al);
		monitorConfig.appendChild (gl);
		monitorConfig.appendChild (ae);
		return (monitorConfig);
	}
	
	/**
	 * If building the parser or running the transform throws, the method just returns, with no
	 * exception and no message, so a caller cannot tell whether the file was written.
	 */
	public void write (AlertsConfigData theConfigDataObj) {
		DocumentBuilder DBuilder;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DBuilder = factory.newDocumentBuilder();
		} catch (Exception ex) {
			return;
		}
		Document doc = DBuilder.newDocument();
		Element monitorConfig = createXMLConfig (doc, theConfigDataObj);
		doc.appendChild(monitorConfig);

		// The source is the doc field, which createXMLConfig has just set to this same document.
		Source source = new DOMSource(this.doc);
		if(filename == null) {
			filename = "test.xml";
		}
		Result result = new StreamResult(filename);

		try {
			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			xformer.setOutputProperty(OutputKeys.INDENT, "yes");
			xformer.transform(source, result);
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * Actions come out in the Hashtable's key enumeration order, not in the order they were added.
	 * Each key is printed to stdout and then resolved back to its AlertAction.
	 */
	private Element getActionsElement (AlertsConfigData data) {
		Element actions = doc.createElement("actions");
		Enumeration enum1 = data.getActions();
		String actionIter;
		while (enum1.hasMoreElements()) {
			actionIter = (String) enum1.nextElement();
			System.out.println (actionIter);
			Element actionx = getActionElement(data.getAction(actionIter));
			actions.appendChild(actionx);
		}
		return (actions);
	}

	/**
	 * The element takes the action's own name, not its map key. Each parameter name maps to a list
	 * of strings, and every value becomes its own child; for example, a parameter "to" with two
	 * values yields two sibling <to> elements.
	 */
	private Element getActionElement (AlertAction action) {
		Element actionx = doc.createElement(action.getName());
		Enumeration enum2 = action.getParams();		
		String paramsIter;
		ArrayList arr;
		Element param;
		while (enum2.hasMoreElements()) {
			paramsIter = (String) enum2.nextElement();
			arr = action.getParam(paramsIter);
			for (int i=0; i<arr.size(); i++) {
				param = doc.createElement(paramsIter);
				param.appendChild(doc.createTextNode((String)arr.get(i)));
				actionx.appendChild(param);
			}
		}
		return (actionx);
	}

	private Element getGlobalsElement (AlertsConfigData data){
		Element globals = doc.createElement("global");
		Enumeration enum1 = data.getGlobals();
		AlertsGlobalConfig glcfg ;
		while (enum1.hasMoreElements()) {
			// Global keys are Integer severity values, so each one is wrapped back into an
			// AlertSeverity to look up its config.
			glcfg = data.getGlobal((new AlertSeverity( ((Integer)(enum1.nextElement())).intValue())));
			Element globalx = getGlobalElement(glcfg);
			globals.appendChild(globalx);
		}
		return (globals);
	}
		
	/**
	 * The level attribute holds the severity name. Each action in the config's list becomes an
	 * empty "do-<name>" element, in list order.
	 */
	private Element getGlobalElement(AlertsGlobalConfig glcfg){
		Element glbl = doc.createElement("severity");
		Attr attr = doc.createAttribute("level");
		attr.setValue(glcfg.getSeverity().getName());
		glbl.setAttributeNode(attr);

		int actcount =  glcfg.getActionsCount();
		Element aRef;
		String actName ;
		AlertAction act ;
		for (int i = 0; i<actcount; i++) {
			act = glcfg.getAction(i);
			actName = act.getName();
			aRef = doc.createElement("do-"+actName);
			glbl.appendChild(aRef);
		}
		return (glbl);
	}
		

	private Element getEventsElement (AlertsConfigData data){
		Element Alerts = doc.createElement("events");
		Enumeration enum1 = data.getAlertEvents();
		while (enum1.hasMoreElements()) {
			AlertEventDetails details = data.getAlertEvent((Integer)(enum1.nextElement()));
			Element Alertx = getEventElement (details);
			Alerts.appendChild(Alertx);
		}
		return (Alerts);
	}

	/**
	 * The id and severity attributes come first. The "apply-global" marker, when usesGlobal is
	 * true, is appended before the "do-<name>" action references.
	 */
	private Element getEventElement(AlertEventDetails details) {
		Element evt = doc.createElement("event");

		Attr id = doc.createAttribute("id");
		Attr sev = doc.createAttribute("severity");
		id.setValue(Integer.toString(details.getId()));
		sev.setValue(details.getSeverity().getName());
		evt.setAttributeNode(id);
		evt.setAttributeNode(sev);

		if (details.usesGlobal()) {
			evt.appendChild (doc.createElement("apply-global"));
		}		
		int actcount = details.getActionsCount();
		Element aRef;
		String actName ;
		AlertAction act ;
		for (int i = 0; i<actcount; i++) {
			act = details.getAction(i);
			actName = act.getName();
			aRef = doc.createElement("do-"+actName);
			evt.appendChild(aRef);
		}
		return (evt);
	}
}
