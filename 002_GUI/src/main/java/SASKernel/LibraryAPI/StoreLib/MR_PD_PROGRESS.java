package SASKernel.LibraryAPI.StoreLib;

/**
 * A drive's operations in progress, 56 bytes: active flags @0 (bit 0 rebuild, 1 patrol read, 2
 * clear, 3 copyback, 4 erase), paused flags @4 (the same bits), then the progress of rebuild @8
 * (copyback uses it too), patrol read @20, clear @32 and erase @44.
 */
public class MR_PD_PROGRESS extends StorelibStructure
{
	public MR_PD_PROGRESS(byte[] data, int offset)
	{
		super(data, offset);
	}

	public active_MR_PD_PROGRESS getactive_MR_PD_PROGRESS1()	{ return new active_MR_PD_PROGRESS(data, offset); }
	public pause_MR_PD_PROGRESS getpause_MR_PD_PROGRESS1()	{ return new pause_MR_PD_PROGRESS(data, offset + 4); }
	public ProgressEntry_MR_PD_PROGRESS getrbld()				{ return new ProgressEntry_MR_PD_PROGRESS(data, offset + 8); }
	public ProgressEntry_MR_PD_PROGRESS getpatrol()			{ return new ProgressEntry_MR_PD_PROGRESS(data, offset + 20); }
	public ProgressEntry_MR_PD_PROGRESS getclear()			{ return new ProgressEntry_MR_PD_PROGRESS(data, offset + 32); }
	public ProgressEntry_MR_PD_PROGRESS getErase()			{ return new ProgressEntry_MR_PD_PROGRESS(data, offset + 44); }
}
