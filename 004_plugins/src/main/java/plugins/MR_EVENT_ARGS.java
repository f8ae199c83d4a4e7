package plugins;

/**
 * What the arguments of a controller event (MR_EVT_DETAIL.getargType()) hold.
 */
public interface MR_EVENT_ARGS
{
	/** No arguments. */
	int MR_EVT_ARGS_NONE = 0;
	/** A virtual drive's target id (int). */
	int MR_EVT_ARGS_LD = 1;
	/** A physical drive's device id (unsigned short). */
	int MR_EVT_ARGS_PD = 2;
	/** A bitmap of virtual drives (8 bytes). */
	int MR_EVT_ARGS_BITMAP = 3;
	/** A time in seconds since 1970 (int). */
	int MR_EVT_ARGS_TIME = 4;
}
