/*
 * Holds what the monitor keeps of one controller. The constructor fetches the controller
 * information once, through a ProcessCommand built from the given WWNs and CIMOM details. The
 * lists and the e-mail details are stored later through the setters. fetchControllerInfo is shared
 * with EmailContent, which calls it again to read the current firmware versions.
 */
package plugins;

import Framework.FrameworkInterface;

import SASKernel.LibraryAPI.StoreLib.MR_CTRL_INFO;
import SASKernel.LibraryAPI.StoreLib.MR_ENCL_LIST;
import SASKernel.LibraryAPI.StoreLib.MR_PD_LIST;
import SASKernel.LibraryAPI.StoreLib.MR_SAS_CONNECTORS;
import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;

/**
 * What the monitor keeps of one controller: its information (storelib command 1/1, fetched on
 * construction), drive, enclosure and connector lists, and the controller details for e-mail.
 */
public class AdapterInfo
{
	private MR_CTRL_INFO m_ctrlInfo = null;
	private MR_PD_LIST m_pdList = null;
	private MR_ENCL_LIST m_enclList = null;
	private MR_SAS_CONNECTORS m_connectors = null;
	private EmailContent m_emailContent = null;

	public AdapterInfo(int ctrlID, String senderWWN, String storeLibWWN, FrameworkInterface objFramework, ManageCIMOMServer cimomDetails, boolean isCimomServer)
	{
		// If the fetch fails, m_ctrlInfo stays null and getMR_CTRL_INFO returns null;
		// EventXMLFormation then writes an empty controller name.
		m_ctrlInfo = fetchControllerInfo(ctrlID, new ProcessCommand(senderWWN, storeLibWWN, objFramework, cimomDetails, isCimomServer));
	}

	/**
	 * Returns null when the command fails.
	 */
	static MR_CTRL_INFO fetchControllerInfo(int ctrlID, ProcessCommand command)
	{
		// fireStorelibCommand returns null both when the command cannot be delivered and when its
		// status is not 0, so both cases reach the null branch.
		byte[] reply = command.fireStorelibCommand(1, 1, ctrlID, MR_CTRL_INFO.SIZE);
		if (reply == null)
		{
			System.out.println("AdapterInfo: no controller information for " + ctrlID);
			return null;
		}
		// The reply keeps the storelib packet header in front, so the structure is read from
		// HEADER_SIZE on.
		return new MR_CTRL_INFO(reply, SimpleCommandPacket.HEADER_SIZE);
	}

	public MR_CTRL_INFO getMR_CTRL_INFO()					{ return m_ctrlInfo; }
	public EmailContent getEmailContent()					{ return m_emailContent; }
	public void setEmailContent(EmailContent emailContent)	{ m_emailContent = emailContent; }
	public void setPDList(MR_PD_LIST pdList)				{ m_pdList = pdList; }
	public void setEnclList(MR_ENCL_LIST enclList)			{ m_enclList = enclList; }
	public void setConnectors(MR_SAS_CONNECTORS connectors)	{ m_connectors = connectors; }
}
