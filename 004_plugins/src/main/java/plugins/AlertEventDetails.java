/*
 * Holds one alert event: its id, its severity, whether global actions apply, and an ordered list
 * of AlertAction objects. Actions are looked up and removed by comparing their getName values.
 */
package plugins;

import java.util.ArrayList;

public class AlertEventDetails {
	private int id;
	private AlertSeverity theSeverity;
	private boolean useGlobals;
	private ArrayList theActions;

	/**
	 * The copy gets a new list, but it holds the same AlertAction objects and the same severity
	 * object, so changing an action through the copy also changes it in the original.
	 */
	public Object clone() {
		AlertEventDetails aed = new AlertEventDetails(this.id, this.theSeverity);
		aed.useGlobals = this.useGlobals;

		int i=this.theActions.size();
		for (int j=0; j<i; j++) {
			aed.addAction((AlertAction)this.theActions.get(j));
		}
		return aed;
	}

	
	public AlertEventDetails(int id, AlertSeverity sev) {
		theActions = new ArrayList();
		this.id = id;
		this.theSeverity = sev;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return(this.id);
	}

	public void setSeverity(AlertSeverity sev) {
		theSeverity = sev;
	}

	public AlertSeverity getSeverity() {
		return(theSeverity);
	}

	public void addAction(AlertAction action) {
		theActions.add(action );
	}

	/**
	 * Removes every action from the list; the id, severity and global flag stay as they are.
	 */
	public void emptyChangedActions() {
		int acount=theActions.size();
		if ( theActions != null) {
			theActions.clear() ;
		}
	}

	/**
	 * Only the first action whose name matches is removed; later duplicates stay. An unknown name
	 * changes nothing.
	 */
	public void removeAction(String name) {
		AlertAction actTmp;
		int acount=theActions.size();
		for (int i=0; i<acount; i++) {
			actTmp=(AlertAction) theActions.get(i);
			if (actTmp.getName().equals(name)) {
				theActions.remove(i);
				return;
			}
		}
	}

	public boolean hasAction(String name) {
		boolean res=false;		
		AlertAction actTmp;
		int acount=theActions.size();
		for (int i=0; i<acount; i++) {
			actTmp=(AlertAction) theActions.get(i);
			if (actTmp.getName().equals(name)) {
				return (true);
			}
		}
		return (res);
	}



	/**
	 * The index must lie in 0 to getActionsCount()-1, otherwise ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public AlertAction getAction(int i) {		
		return((AlertAction)theActions.get(i));
	}

	public int getActionsCount() {
		return (theActions.size());
	}

	public void setUseGlobals(boolean flag) {
		this.useGlobals = flag;
	}

	public boolean usesGlobal() {
		return this.useGlobals;
	}
}
