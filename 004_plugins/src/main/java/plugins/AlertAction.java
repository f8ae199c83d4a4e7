package plugins;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An alert action of the monitor config (email, systemlog, popup, vivaldilog) and its
 * parameters, each a list of values.
 */
public class AlertAction {
	private String name;
	private Hashtable params = new Hashtable();

	public AlertAction(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns null for a parameter the action does not have.
	 */
	public ArrayList getParam(String paramName) {
		return (ArrayList) params.get(paramName);
	}

	public void setParam(String paramName, ArrayList values) {
		params.put(paramName, values);
	}

	public Enumeration getParams() {
		return params.keys();
	}
}
