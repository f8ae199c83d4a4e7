/*
 * Logs two messages and an exception for module MONITOR and two objects, then exits the trace
 * manager.
 */
package debuglog;

/**
 * Example: traces through the configuration "debuglog.xml" in the working directory.
 */
public class TraceExample {
	public static void main(String[] args)
	{
		TraceManager trace = new TraceManager();
		trace.log("controller 0 is online", "MONITOR", "info");
		trace.log("polling controller 0", "MONITOR", "debug");
		trace.log(new IllegalStateException("controller 1 did not answer"), "MONITOR", "error");
		trace.logObject(new ModuleParams(3), "debuglog.ModuleParams");
		// Names a class other than the object's own.
		trace.logObject(new ModuleParams(3), "java.lang.String");
		trace.exit();
	}
}
