package debuglog;

import java.util.ArrayList;

/**
 * A traced module: the severities written for it (upper-case) and how many stack frames a
 * logged Throwable gets.
 */
public class ModuleParams {
	private final ArrayList severity = new ArrayList();
	private final int depth;

	public ModuleParams(int depth)
	{
		this.depth = depth;
	}

	public ArrayList getSeverity()	{ return severity; }
	public int getDepth()			{ return depth; }
}
