/*
 * Holds the ordered list of actions for one severity level. The severity is fixed when the object
 * is built, and actions are found or removed by their getName value.
 */
package plugins;

import java.util.ArrayList;

public class AlertsGlobalConfig {
	private AlertSeverity theSeverity;
	private ArrayList theActions;

	/**
	 * The copy gets its own list, but it holds the same AlertAction objects and the same severity
	 * object.
	 */
	public Object clone() {
		AlertsGlobalConfig gl = new AlertsGlobalConfig(this.theSeverity);

		int i=this.theActions.size();
		for (int j=0; j<i; j++) {
			gl.addAction ((AlertAction)this.theActions.get(j));
		}
		return (gl);
	}
	
	public AlertsGlobalConfig(AlertSeverity sev) {
		theActions = new ArrayList();

		theSeverity = sev;
	}
	


	public AlertAction getAction (int i) {
		return((AlertAction)theActions.get(i));
	}


	public int getActionsCount() {
		return (theActions.size());
	}

	public void addAction (AlertAction actname) {
		theActions.add(actname );
	}

	/**
	 * Only the first action whose name matches is removed; an unknown name changes nothing.
	 */
	public void removeAction(String actname) {
		AlertAction actTmp;
		int acount=theActions.size();
		for (int i=0; i<acount; i++) {
			actTmp=(AlertAction) theActions.get(i);
			if (actTmp.getName().equals(actname)) {
				theActions.remove(i);
				return;
			}
		}
	}

	public boolean hasAction(String actname) {
		boolean res=false;		
		AlertAction actTmp;
		int acount=theActions.size();
		for (int i=0; i<acount; i++) {
			actTmp=(AlertAction) theActions.get(i);
			if (actTmp.getName().equals(actname)) {
				return (true);
			}
		}
		return (res);
	}

	public AlertSeverity getSeverity() {
		return (theSeverity);
	}


}
