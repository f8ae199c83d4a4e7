/*
 * Maps alert severity between the names INFO, WARNING, CRITICAL and FATAL and the integers 0 to 3,
 * using -1 for an unknown severity.
 */
package plugins;

public class AlertSeverity {

	private static String nameArray []={"INFO", "WARNING", "CRITICAL", "FATAL"};
	private int value;

	public AlertSeverity() {
		value=-1;
	}

	/**
	 * Any value outside 0 to 3, including the -1 default, gives null.
	 */
	public String getName() {
		if ((value >=0) && (value < 4)) {
			return (nameArray[value]);
		}
		else {
			return null;
		}
	}

	/**
	 * The match ignores case, so "warning" gives 1; any unrecognised string gives -1.
	 */
	public AlertSeverity(String sevstring) {
		if (sevstring.equalsIgnoreCase("INFO")) {
			value = 0;
		}
		else if (sevstring.equalsIgnoreCase("WARNING")) {
			value = 1;
		}
		else if (sevstring.equalsIgnoreCase("CRITICAL")) {
			value = 2;
		}
		else if (sevstring.equalsIgnoreCase("FATAL")) {
			value = 3;
		}
		else {
			value = -1;
		}
	}
	
	public int getValue() {
		return (value);
	}

	/**
	 * The integer is stored without a range check, so for example 7 is kept and getName then
	 * returns null.
	 */
	public AlertSeverity(int sevint) {
		value = sevint;
	}

	/**
	 * This overload takes an AlertSeverity, not Object, so Hashtable lookups never call it; that
	 * is why maps elsewhere are keyed by the Integer from getValue.
	 */
	boolean equals(AlertSeverity other) {
		System.out.println ("equal?");
		return (value == other.value);
	}
	
}
