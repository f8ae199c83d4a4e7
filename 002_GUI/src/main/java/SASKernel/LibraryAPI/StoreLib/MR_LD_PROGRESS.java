package SASKernel.LibraryAPI.StoreLib;

/**
 * A virtual drive's operations in progress: running @0 (bit 0 consistency check, 1 background
 * initialization, 2 foreground initialization, 3 reconstruction, 4 erase), paused @4 (the same
 * bits), the progress of the consistency check @8 and of the background initialization @20.
 */
public class MR_LD_PROGRESS extends StorelibStructure
{
	public MR_LD_PROGRESS(byte[] data, int offset)
	{
		super(data, offset);
	}

	public active_MR_LD_PROGRESS getactive_MR_LD_PROGRESS1()	{ return new active_MR_LD_PROGRESS(data, offset); }
	public active_MR_LD_PROGRESS getpause_MR_LD_PROGRESS1()	{ return new active_MR_LD_PROGRESS(data, offset + 4); }
	public ProgressEntry_MR_PD_PROGRESS getcc()				{ return new ProgressEntry_MR_PD_PROGRESS(data, offset + 8); }
	public ProgressEntry_MR_PD_PROGRESS getbgi()				{ return new ProgressEntry_MR_PD_PROGRESS(data, offset + 20); }
}
