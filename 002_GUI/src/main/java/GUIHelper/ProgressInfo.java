package GUIHelper;

/**
 * An operation in progress on a device: its text, percent done, seconds elapsed and still to go,
 * the operation that suspends or resumes it, the one that aborts it (-1: none), and whether it
 * is suspended.
 */
public class ProgressInfo
{
    public String text;
    public int value;
    public int elapsedSecs;
    public int estimatedSecs;
    public int opCode;
    public int abortOpCode;
    public boolean state;
}
