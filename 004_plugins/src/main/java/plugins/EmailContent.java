package plugins;

import Framework.FrameworkInterface;

import SASKernel.LibraryAPI.StoreLib.MR_CTRL_INFO;

import java.util.ArrayList;

import plugins.Utils.Resource;

/**
 * The controller details an alert e-mail carries: the controller (from the information the
 * monitor holds) and its firmware images, read anew from the controller so that an update shows.
 */
public class EmailContent
{
	private ArrayList m_driverDetails = new ArrayList();
	private ArrayList m_imageDetails = new ArrayList();

	public EmailContent(int ctrlID, String senderWWN, String storeLibWWN, FrameworkInterface objFramework, ManageCIMOMServer cimomDetails, boolean isCimomServer, MR_CTRL_INFO ctrlInfo)
	{
		MR_CTRL_INFO current = AdapterInfo.fetchControllerInfo(ctrlID, new ProcessCommand(senderWWN, storeLibWWN, objFramework, cimomDetails, isCimomServer));
		if (current == null)
			current = ctrlInfo;
		if (ctrlInfo != null)
		{
			m_driverDetails.add(Resource.getString("controller", "Controller: ") + ctrlInfo.getproductName());
			m_driverDetails.add(Resource.getString("serial", "Serial Number: ") + ctrlInfo.getserialNo());
		}
		if (current != null)
		{
			m_imageDetails.add(Resource.getString("package", "Firmware Package Version: ") + current.getpackageVersion());
			m_imageDetails.add(Resource.getString("firmware", "Firmware Version: ") + current.getfwVersion());
			m_imageDetails.add(Resource.getString("bios", "BIOS Version: ") + current.getbiosVersion());
		}
	}

	public ArrayList getDriverDetails()	{ return m_driverDetails; }
	public ArrayList getImageDetails()	{ return m_imageDetails; }
}
