/*
 * Holds one remote server's connection details, parsed from a fixed-layout byte block, together
 * with its controller list, per-controller inventory arrays, email alert settings and two
 * background threads that act on those controllers. setControllerList has to run before
 * updateControllerInfo, startTimeSyncThread and registerForAEN, because each of them reads the
 * AdapterDetails list it builds. updateControllerInfo passes this object to every query object it
 * creates, so their requests can carry its IP, port, user name and password. updateEmailCfg has to
 * run before the email getters, which read the first element of each stored parameter list.
 */
package plugins;

import KernelExceptions.VKOperationFailedException;

import SASKernel.LibraryAPI.StoreLib.MR_CTRL_INFO;
import SASKernel.LibraryAPI.StoreLib.MR_ENCL_LIST;
import SASKernel.LibraryAPI.StoreLib.MR_PD_LIST;
import SASKernel.LibraryAPI.StoreLib.MR_SAS_CONNECTORS;

import java.util.ArrayList;

import plugins.Utils.PluginsWWN;

public class ManageCIMOMServer
{
	/**
	 * These four arrays are parallel and indexed by the controller's position in the list;
	 * updateControllerInfo sizes them one larger than the controller count, so the last slot stays
	 * null.
	 */
	public AdapterInfo[] 		m_ctrlInfo 		= null;
	public EnclosureList[] 		m_enclList 		= null;
	public PhysicalDeviceList[] m_pdList 		= null;
	public ConnectorList[] 		m_sasConnectors = null;
	
	private String 			m_configFileName = ""; 
	private String 			m_logFileName = "";
	
	//Email Alerts Configuration info
	private ArrayList 		m_serverName		= null;
	private ArrayList 		m_target			= null; 
	private ArrayList 		m_sender			= null;
	private ArrayList 		m_userName			= null;
	private ArrayList 		m_password			= null;
	private ArrayList 		m_authentication	= null;
	private AdapterRegistration 	m_adpreg	= null;
	private TimeSyncThread 	m_timesync 	= null;
	/**
	 * The fixed-width fields copied in the constructor; the getters hand out these same arrays
	 * without copying them.
	 */
	private byte[]			ip;
	private byte[]			port;
	private byte[]			userName;
	private byte[]			password;
	private ArrayList 		m_controllerList;

	ManageCIMOMServer()
	{	
	}

	
	/**
	 * Parses a 4-byte leading field, a 32-byte IP, a 4-byte port, a 256-byte user name and a
	 * 256-byte password, 552 bytes in all; a shorter array makes System.arraycopy throw. For
	 * example, the user name starts at 4 + 32 + 4 = 40 and the password at 40 + 256 = 296.
	 */
	ManageCIMOMServer(byte[] m_cimmomDetails)
	{
		int cursor = 0;
		// skip the leading 4-byte field
		cursor += 4;
		ip = new byte[32];
		System.arraycopy(m_cimmomDetails, cursor, ip, 0, ip.length);
		cursor += ip.length;
		port = new byte[4];
		System.arraycopy(m_cimmomDetails, cursor, port, 0, port.length);
		cursor += port.length;
		userName = new byte[256];
		System.arraycopy(m_cimmomDetails, cursor, userName, 0, userName.length);
		cursor += userName.length;
		password = new byte[256];
		System.arraycopy(m_cimmomDetails, cursor, password, 0, password.length);
	}
	public byte[] getCIMMOMIP(){
		return ip;
	}
	public byte[] getCIMMOMPort(){
		return port;
	}
	public byte[] getCIMMOMUserName(){
		return userName;
	}
	public byte[] getCIMMOMPassword(){
		return password;
	}

	/**
	 * Returns this object when the given IP matches the stored one ignoring case, else null. All
	 * 32 stored bytes become the String, so any padding bytes after the address are part of the
	 * comparison.
	 */
	public ManageCIMOMServer getInstance(String m_ip) {
		ManageCIMOMServer myManageCIMOMSrvr=null;

		if(m_ip.equalsIgnoreCase(new String(getCIMMOMIP()))) {
			myManageCIMOMSrvr=this;
		}
		return myManageCIMOMSrvr;
	}

	/**
	 * Wraps each controller ID in an AdapterDetails whose index is its list position and whose
	 * type is fixed at 4. A null input gives an empty list rather than null, so later loops over
	 * it still work.
	 */
	public void setControllerList(ArrayList controllerList)
	{
		ArrayList adpList 		= new ArrayList();

		System.out.println("ManageCIMOMServer.setControllerList() controller count = " + (controllerList != null ? controllerList.size() : 0));

		if(controllerList != null)
		{
			for(int i=0; i<controllerList.size(); i++)
			{
				Integer currentCtrl = (Integer)controllerList.get(i);
				Integer	currentCtrlType = 4;
				AdapterDetails adpIDDetail = new AdapterDetails();
				adpIDDetail.setControllerIndex(i);
				adpIDDetail.setControllerID(currentCtrl);
				adpIDDetail.setControllerType(currentCtrlType);
				adpList.add(adpIDDetail);
			}
		}
		m_controllerList = adpList;

		System.out.println("ManageCIMOMServer.setControllerList() adpList size = " + m_controllerList.size());
	}

	public AdapterInfo[]getArrayOfAdapterInfo() {
		return m_ctrlInfo;
		
	}
	public void updtaeArrayOfAdapterInfo(AdapterInfo[] m_ctrlInfo) {
		this.m_ctrlInfo = m_ctrlInfo;
	}

	public ArrayList getControllerList()
	{
		return m_controllerList;
	}

	/**
	 * Queries each controller in list order. Adapter info, the physical drive list and the email
	 * content come first; enclosures and connectors follow only when the adapter info allows it.
	 * Failures are printed and the loop moves on to the next controller.
	 */
	public void updateControllerInfo()
	{
		MR_CTRL_INFO				tmpCtrlInfo = null;
		MR_ENCL_LIST				tmpEnclList = null;
		MR_PD_LIST					tmpPDList 	= null;
		MR_SAS_CONNECTORS			tmpSASConn 	= null;
		EmailContent 				tmpMailCnter 		= null;
		// If the lookup fails, the message is printed and the initial value is passed on as the
		// sending WWN.
		String sendingWWN = "";
		try {
			sendingWWN = PluginsWWN.getCIMPluginWWN();
		} catch (VKOperationFailedException e) {
			System.out.println("Exception @ ManageCIMMOMServer assign CIMWWN");
		}
		
		ArrayList controllerList = getControllerList();
		
		// New arrays replace the old ones on every call, so entries from an earlier run are
		// dropped.
		m_ctrlInfo = new AdapterInfo[controllerList.size()+1];
		m_enclList = new EnclosureList[controllerList.size()+1];
		m_pdList = new PhysicalDeviceList[controllerList.size()+1];
		m_sasConnectors = new ConnectorList[controllerList.size()+1];
		
		for(int i=0; i<controllerList.size(); i++)
		{
			AdapterDetails ctrl = (AdapterDetails)controllerList.get(i);
			// Reset on each pass, so a controller whose adapter info failed skips the enclosure
			// step instead of reusing the previous controller's info.
			tmpCtrlInfo = null;

			try {
				m_ctrlInfo[i] = new AdapterInfo(ctrl.getControllerID(), PluginsWWN.getCIMOMMonitorWWN(), sendingWWN,
						CIMOMMonitorService.m_objFramework, this, true);
				tmpCtrlInfo = m_ctrlInfo[i].getMR_CTRL_INFO();
				System.out.println("i===" + i);
				System.out.println("PDList size " + m_pdList.length);
				m_pdList[i] = new PhysicalDeviceList(ctrl.getControllerID(), PluginsWWN.getCIMOMMonitorWWN(), sendingWWN,
						CIMOMMonitorService.m_objFramework, this, true);
				tmpPDList = m_pdList[i].getMR_PD_LIST();
				m_ctrlInfo[i].setPDList(tmpPDList);
				m_pdList[i].setControllerID(ctrl.getControllerID());
				
				tmpMailCnter = new EmailContent(ctrl.getControllerID(), PluginsWWN.getCIMOMMonitorWWN(), sendingWWN,
						CIMOMMonitorService.m_objFramework, this, true, tmpCtrlInfo);
				
				m_ctrlInfo[i].setEmailContent(tmpMailCnter);
				
			}catch (VKOperationFailedException emE) {
				System.out.println("Exception in MonitorService while assi ctrlInfo and PDList");
				emE.printStackTrace();
			}

			// Enclosure and connector queries run only when enclosure enumeration support reads
			// exactly 1; otherwise both slots are set to null.
			if (tmpCtrlInfo != null && tmpCtrlInfo.getadapterOperations_MR_CTRL_INFO().getsupportEnclEnumeration() == 1) { 
				try {
					m_enclList[i] = new EnclosureList(ctrl.getControllerID(), PluginsWWN.getCIMOMMonitorWWN(), sendingWWN,
								CIMOMMonitorService.m_objFramework, this, true);
					tmpEnclList = m_enclList[i].getMR_ENCL_LIST();
						  
					m_ctrlInfo[i].setEnclList(tmpEnclList);
							
					System.out.println(" ==> ManageCIMOMServer.updateControllerInfo() enclosure count = "+tmpEnclList.getcount());
							  	 
					m_enclList[i].setControllerID(ctrl.getControllerID());
				   
				   
					m_sasConnectors[i] = new ConnectorList(ctrl.getControllerID(), PluginsWWN.getCIMOMMonitorWWN(), sendingWWN,
								CIMOMMonitorService.m_objFramework, this, true);
					tmpSASConn = m_sasConnectors[i].getMR_SAS_CONNECTORS();
					   
					m_ctrlInfo[i].setConnectors(tmpSASConn);
						   
					int connectorCount = tmpSASConn.getCount();
					System.out.println(" ==> ManageCIMOMServer.updateControllerInfo() connector count = " +connectorCount);		  
					   
					m_sasConnectors[i].setControllerID(ctrl.getControllerID());
									
				} catch (VKOperationFailedException emE) {
					System.out.println("Exception in MonitorService while assi connectors and EnclList");
					emE.printStackTrace();
				}
			} else {
				m_enclList[i] = null;
				m_sasConnectors[i] = null;
			}
	    }
	     
	}

	
	/**
	 * Copies six parameters from the "email" action. When that action is missing, earlier values
	 * stay in place, and only a target list set by an earlier call is printed.
	 */
	public void updateEmailCfg(AlertsConfigData alertConfig)
	{
	
		AlertAction action = alertConfig.getAction("email");
		
		if(action == null)
			System.out.println("email Action is null");
		else
		{
			m_serverName 		= action.getParam("servername");
			m_target			= action.getParam("email-target"); 
			m_sender 			= action.getParam("sender");
			m_userName 			= action.getParam("username");
			m_password 			= action.getParam("password");
			m_authentication 	= action.getParam("authentication-type");
		}
		
		if(m_target != null)
		for(int count=0; count < m_target.size(); count++){
			System.out.println("target ["+count+"] = " + (String)m_target.get(count));
		}
		
			
	}
	
	public void setConfigFileName(String configFileName)
	{
		this.m_configFileName = configFileName;
	}
	
	public String getConfigFileName()
	{
		return m_configFileName;
	}
	
	public void setLogFileName(String logFileName)
	{
		this.m_logFileName = logFileName;
	}
	
	public String getLogFileName()
	{
		return m_logFileName;
	}

	/**
	 * Each of these getters takes element 0 of its list, so it needs updateEmailCfg to have found
	 * the email action with that parameter present and non-empty.
	 */
	public String getEmailServerName(){
		return (String)m_serverName.get(0);
	}
	public String getAuthenticationType(){
		return (String)m_authentication.get(0);
	}

	public String getSenderMail(){
		return (String)m_sender.get(0);
	}
	public ArrayList getTarget(){
		return m_target;
	}
	/**
	 * The first value is trimmed and encoded with the platform default charset.
	 */
	public byte[] getUserName(){
		return m_userName.get(0).toString().trim().getBytes();
	}
	public byte[] getPassword(){
		return m_password.get(0).toString().trim().getBytes();
	}
	/**
	 * Builds matching lists of controller IDs and the type 4 for each controller, then starts a
	 * new TimeSyncThread on them. Each call overwrites the stored reference.
	 */
	public void startTimeSyncThread()
	{

		ArrayList adpList 		= getControllerList();
		ArrayList tmpAdpList 	= new ArrayList();
		ArrayList tmpAdpType	= new ArrayList();

		for(int i=0; i<adpList.size(); i++)
		{
			AdapterDetails currentCtrl =(AdapterDetails) adpList.get(i);
			tmpAdpList.add(currentCtrl.getControllerID());
			tmpAdpType.add(4);
			
		}
		
		m_timesync = new TimeSyncThread(CIMOMMonitorService.m_objFramework, tmpAdpList, tmpAdpType, this, true);
		m_timesync.start();
	}

	/**
	 * Stops the thread only while it is alive, and always clears the reference so a later start
	 * creates a new one.
	 */
	public void stopTimeSyncThread()
	{
		if(m_timesync != null)
		{
			if (m_timesync.isAlive()){
				m_timesync.stop();
			}
			m_timesync = null;
		}
	}

	/**
	 * Builds the same ID and type lists as startTimeSyncThread and starts an AdapterRegistration
	 * on them; UnRegisterForAEN later works through that stored object.
	 */
	public void registerForAEN(){

		ArrayList adpList 		= getControllerList();
		ArrayList tmpAdpList 	= new ArrayList();
		ArrayList tmpAdpType	= new ArrayList();

		for(int i=0; i<adpList.size(); i++)
		{
			AdapterDetails currentCtrl =(AdapterDetails) adpList.get(i);
			tmpAdpList.add(currentCtrl.getControllerID());
			tmpAdpType.add(4);
			
		}
		
		m_adpreg = new AdapterRegistration(CIMOMMonitorService.m_objFramework, tmpAdpList, tmpAdpType, this, true);
		m_adpreg.start();
	}
	
	/**
	 * Any exception is printed and swallowed, including the one raised when registerForAEN never
	 * ran and m_adpreg is still null.
	 */
	public void UnRegisterForAEN(){
		try{
			m_adpreg.unRegisterAEN();
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("ManageCIMOMServer.UnRegisterForAEN() Exception @ ");
		}
	}
}
