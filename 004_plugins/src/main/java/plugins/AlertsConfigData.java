/*
 * Holds one monitor configuration: a host, actions keyed by name, one global action set per
 * severity value, and event details keyed by event id. The writer and the editing code read the
 * maps through key enumerations and then look up each value.
 */
package plugins;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlertsConfigData {
	private String theHost ;
	/**
	 * Keys are given by callers of addAction and need not equal the action's own getName.
	 */
	private Hashtable /*<String<->AlertAction>*/ ActionsMap;
	/**
	 * Keyed by Integer severity value, because AlertSeverity only overloads equals and so cannot
	 * serve as a Hashtable key.
	 */
	private Hashtable /*<AlertSeverity:Integer<->AlertGlobalConfig>*/ GlobalsMap;
	private Hashtable /*<id:Integer<->AlertEventDetails>*/ AlertEventsMap;

	public AlertsConfigData () {
		this.ActionsMap = new Hashtable();
		this.GlobalsMap  = new Hashtable();
		this.AlertEventsMap = new Hashtable();
	}

	/**
	 * The maps are new, but the values put into them are the same objects, so adding or removing
	 * entries in the copy leaves this object alone, while edits to a shared AlertEventDetails,
	 * AlertAction or AlertsGlobalConfig show in both.
	 */
	public AlertsConfigData getDepthCopy(){
		AlertsConfigData other = new AlertsConfigData();
		other.theHost = this.theHost;
		other.AlertEventsMap = new Hashtable() ;
		other.ActionsMap = new Hashtable();
		other.GlobalsMap = new Hashtable();

		Enumeration enum1 = getAlertEvents();
		while (enum1.hasMoreElements()) {
			int evtid = ((Integer)(enum1.nextElement())).intValue();
			AlertEventDetails originalObject  = getAlertEvent(evtid);
			other.AlertEventsMap.put(new Integer(evtid), originalObject);
		}
			
		enum1 = getActions();
		while (enum1.hasMoreElements()) {
			String actname = (enum1.nextElement()).toString();
			AlertAction originalObject = getAction (actname);
			other.ActionsMap.put (actname, originalObject);
		}
		
		enum1 = getGlobals();
		while (enum1.hasMoreElements()) {
			int sevIntegerVal = ((Integer)(enum1.nextElement())).intValue();
			AlertSeverity sev = new AlertSeverity(sevIntegerVal);
			AlertsGlobalConfig originalObject = getGlobal(sev);
			other.GlobalsMap.put (new Integer(sev.getValue()), originalObject);
		}
		
		return other;
	}

	public void addAction(AlertAction action, String actname) {
		ActionsMap.put(actname, action);
	}
	
	public AlertAction getAction(String actname) {
		 return((AlertAction)ActionsMap.get(actname));
	}
	
	public int getActionsCount(){
		return(ActionsMap.size());
	}

	/**
	 * Holds at most one global config per severity value; adding another for the same severity
	 * replaces the earlier one.
	 */
	public void addGlobal(AlertsGlobalConfig glb, AlertSeverity sev) {
		GlobalsMap.remove(new Integer(sev.getValue())) ;
		GlobalsMap.put(new Integer(sev.getValue()), glb);
	}
	
	public AlertsGlobalConfig getGlobal(AlertSeverity sev){
		return((AlertsGlobalConfig)GlobalsMap.get(new Integer(sev.getValue())));
	}
	
	public int getGlobalsCount() {
		return(GlobalsMap.size());
	}

	/**
	 * Holds at most one event per id; a later event with the same id replaces the earlier one.
	 */
	public void addAlertEvent(AlertEventDetails details){
		AlertEventsMap.remove(new Integer(details.getId())) ;
		AlertEventsMap.put(new Integer(details.getId()), details);
	}
		
	public AlertEventDetails getAlertEvent(int id){
		return ((AlertEventDetails)AlertEventsMap.get(new Integer(id)) );
	}
	public int getAlertEventsCount() {
		return (AlertEventsMap.size());
	}
	
	public String getHost() {
		return theHost;
	}
	
	public void setHost(String host) {
		this.theHost = host;
	}
	
	/**
	 * Returns null when no action is stored under that key. Otherwise it returns the action's
	 * value list for sectionName, exactly as getParam returns it.
	 */
	public ArrayList getSection(String andAction, String sectionName){
		AlertAction action=getAction (andAction);
		if (action == null) {
			return null;
		}
		return (action.getParam(sectionName));
	}

	public Enumeration getActions() {
		return this.ActionsMap.keys();
	}

	public Enumeration getGlobals() {
		return this.GlobalsMap.keys();
	}
	
	public Enumeration getAlertEvents() {
		return this.AlertEventsMap.keys();
	}

	/**
	 * The new map holds the same AlertEventDetails objects, so only adding or removing entries in
	 * it is independent of this object.
	 */
	public Hashtable getAlertsEventsMapClone() {
		Hashtable newEMap = new Hashtable();
		Enumeration enum1 = getAlertEvents();
		while (enum1.hasMoreElements()) {
			int evtid = ((Integer)(enum1.nextElement())).intValue();
			AlertEventDetails originalObject  = getAlertEvent(evtid);
			newEMap.put(new Integer(evtid), originalObject);
		}
		return newEMap;
	}

	/**
	 * Returns the live map itself, so changes the caller makes to it change this configuration.
	 */
	public Hashtable getAlertsEventsMap() {
		return AlertEventsMap;
	}
	
	/**
	 * The given table is kept by reference and becomes the event map, so the caller's later edits
	 * to it take effect here.
	 */
	public void updateConfig(Hashtable inputEvents){
		this.AlertEventsMap=inputEvents;
	}
}
