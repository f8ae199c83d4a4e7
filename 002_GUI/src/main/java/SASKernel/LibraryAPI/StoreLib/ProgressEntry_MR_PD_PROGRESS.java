package SASKernel.LibraryAPI.StoreLib;

/**
 * One operation's progress: percent done @0, seconds elapsed @4, seconds still to go @8.
 */
public class ProgressEntry_MR_PD_PROGRESS extends StorelibStructure
{
	public ProgressEntry_MR_PD_PROGRESS(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getprogress()			{ return intAt(0); }
	public int getelapsedSecs()		{ return intAt(4); }
	public int getEstimatedSecs()		{ return intAt(8); }
}
