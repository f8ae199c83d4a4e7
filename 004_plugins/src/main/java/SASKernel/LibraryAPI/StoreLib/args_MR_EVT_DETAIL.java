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

	public ArgsBitmap_MR_EVT_DETAIL getArgsBitmap()
	{
		return new ArgsBitmap_MR_EVT_DETAIL(data, offset);
	}
}
