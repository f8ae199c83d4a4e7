package SASKernel.LibraryAPI.StoreLib;

/**
 * The 96 argument bytes of an MR_EVT_DETAIL.
 */
public class args_MR_EVT_DETAIL extends StorelibStructure
{
	public args_MR_EVT_DETAIL(byte[] data, int offset)
	{
		super(data, offset);
	}

	/**
	 * The first argument as an int: a virtual drive's target id, a physical drive's device id
	 * or a time, by the event's argument type.
	 */
	public int getargValue()
	{
		return intAt(0);
	}

	public ArgsBitmap_MR_EVT_DETAIL getArgsBitmap()
	{
		return new ArgsBitmap_MR_EVT_DETAIL(data, offset);
	}
}
