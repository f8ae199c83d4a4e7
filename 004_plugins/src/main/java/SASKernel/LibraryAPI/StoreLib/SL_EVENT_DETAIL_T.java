package SASKernel.LibraryAPI.StoreLib;

/**
 * An event as the callback delivers it: controller id @0, registration id @8, the MR_EVT_DETAIL
 * from @12.
 */
public class SL_EVENT_DETAIL_T extends StorelibStructure
{
	public SL_EVENT_DETAIL_T(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getctrlId()
	{
		return intAt(0);
	}

	public MR_EVT_DETAIL getevtDetail()
	{
		return new MR_EVT_DETAIL(data, offset + 12);
	}
}
