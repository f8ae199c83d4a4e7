/*
 * Fetches a controller's enclosure list once, in the constructor, through a fresh ProcessCommand;
 * it keeps the parsed result, or null when the command fails.
 */
package plugins;

import Framework.FrameworkInterface;

import SASKernel.LibraryAPI.StoreLib.MR_ENCL_LIST;
import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;

/**
 * A controller's enclosure list (storelib command 1/5), fetched on construction.
 */
public class EnclosureList
{
	private static final int MAX_ENCLOSURES = 32;

	private MR_ENCL_LIST m_mrEnclList = null;
	private int m_CtrlID;

	public EnclosureList(int ctrlID, String senderWWN, String storeLibWWN, FrameworkInterface objFramework, ManageCIMOMServer cimomDetails, boolean isCimomServer)
	{
		// The reply size is 4 bytes plus 16 for each of up to MAX_ENCLOSURES, here 4 + 16 * 32 =
		// 516 bytes.
		byte[] reply = new ProcessCommand(senderWWN, storeLibWWN, objFramework, cimomDetails, isCimomServer).fireStorelibCommand(1, 5, ctrlID, 4 + 16 * MAX_ENCLOSURES);
		// The parse starts at HEADER_SIZE because the reply begins with the packet header.
		if (reply != null)
			m_mrEnclList = new MR_ENCL_LIST(reply, SimpleCommandPacket.HEADER_SIZE);
	}

	/**
	 * Null when the command failed.
	 */
	public MR_ENCL_LIST getMR_ENCL_LIST()		{ return m_mrEnclList; }
	public void setControllerID(int ctrlID)		{ m_CtrlID = ctrlID; }
}
