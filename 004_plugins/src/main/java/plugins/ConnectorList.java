/*
 * Fetches a controller's connector list once, in the constructor, through a fresh ProcessCommand;
 * it keeps the parsed result, or null when the command fails.
 */
package plugins;

import Framework.FrameworkInterface;

import SASKernel.LibraryAPI.StoreLib.MR_SAS_CONNECTORS;
import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;

/**
 * A controller's SAS connectors (storelib command 1/6), fetched on construction.
 */
public class ConnectorList
{
	private static final int MAX_CONNECTORS = 16;

	private MR_SAS_CONNECTORS m_connectors = null;
	private int m_CtrlID;

	public ConnectorList(int ctrlID, String senderWWN, String storeLibWWN, FrameworkInterface objFramework, ManageCIMOMServer cimomDetails, boolean isCimomServer)
	{
		// The reply size is 4 bytes plus 16 for each of up to MAX_CONNECTORS, here 4 + 16 * 16 =
		// 260 bytes.
		byte[] reply = new ProcessCommand(senderWWN, storeLibWWN, objFramework, cimomDetails, isCimomServer).fireStorelibCommand(1, 6, ctrlID, 4 + 16 * MAX_CONNECTORS);
		// The parse starts at HEADER_SIZE because the reply begins with the packet header.
		if (reply != null)
			m_connectors = new MR_SAS_CONNECTORS(reply, SimpleCommandPacket.HEADER_SIZE);
	}

	/**
	 * Null when the command failed.
	 */
	public MR_SAS_CONNECTORS getMR_SAS_CONNECTORS()	{ return m_connectors; }
	public void setControllerID(int ctrlID)			{ m_CtrlID = ctrlID; }
}
