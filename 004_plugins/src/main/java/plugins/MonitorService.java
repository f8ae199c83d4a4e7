/*
 * Receives commands from the plugin framework and turns controller event callbacks into logged and
 * alerted events. init stores the framework and the file paths, and startupOperations then
 * registers with the framework, loads the alert rules from the XML config file, caches
 * per-controller data in static arrays and starts the helper threads. Each event callback decodes
 * the event into the shared m_slObject and refreshes the cached lists that some event codes call
 * for. It then renders the event as XML, sends it to the logger, records its sequence number in a
 * per-adapter properties file and runs the email, system log and popup actions the rules select.
 * Other commands serve or replace the config, send a test mail, or return a summary of which
 * events carry the vivaldilog action. preShutdown unregisters the AEN thread and the framework
 * client, while shutdown stops the time sync and popup threads.
 */
package plugins;

import Framework.ClientManagers.ClientInfo;
import Framework.ClientManagers.ClientManager;
import Framework.FrameworkInterface;
import Framework.Network.VivaldiFrameworkProtocolErrorException;
import Framework.PluginManagers.PluginDataInfo;
import Framework.PluginManagers.PluginInfo;
import Framework.PluginManagers.PluginInterface;

import KernelExceptions.VKOperationFailedException;

import SASKernel.LibraryAPI.StoreLib.MR_CTRL_INFO;
import SASKernel.LibraryAPI.StoreLib.MR_ENCL_LIST;
import SASKernel.LibraryAPI.StoreLib.MR_EVT_LOG_INFO;
import SASKernel.LibraryAPI.StoreLib.MR_PD_LIST;
import SASKernel.LibraryAPI.StoreLib.MR_SAS_CONNECTORS;
import SASKernel.LibraryAPI.StoreLib.MR_TIME_STAMP;
import SASKernel.LibraryAPI.StoreLib.SL_EVENT_DETAIL_T;
import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;

import Services.CommonConstants;
import Services.KernelConstants;
import Services.LogXMLParser;
import Services.NetworkDataPacket;
import Services.NetworkPacket;
import Services.NetworkToJavaConverter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

import org.w3c.dom.Node;

import plugins.Utils.PluginsWWN;
import plugins.Utils.Resource;

/**
 * Implementing the constant interfaces makes their constant names usable here without
 * qualification; PluginInterface is the contract the framework calls through init,
 * startupOperations, processCommand, preShutdown and shutdown.
 */
public class MonitorService implements PluginInterface, CommonConstants, MR_EVENT_ARGS{

    /**
     * majorGroup and minorGroup only reach PluginInfo in init; the registration record built in
     * registerWithFramework writes its own literal group values instead.
     */
    private static final int majorGroup = 0;
    private static final int minorGroup = 8;
    /**
     * version is used twice: in PluginInfo, and in the registration record, where it is copied
     * into a 32-byte field.
     */
    private static final String version = "1.10";
    private static final String description = "Monitor Plugin version: " + version;
    /**
     * Filled in init and handed out by getPluginInfo; its WWN is also the sender in
     * sendVivaldiCfgtoSLClients and the value used there to skip sending to itself.
     */
    private PluginInfo pluginInfo = new PluginInfo();
    /**
     * Static, so every instance and every static helper sends through the same framework object;
     * it stays null until init runs, and every outbound command in this class goes through it.
     */
    public static FrameworkInterface objFramework = null;
    //buffer storing xml format
    private String m_xmlString = "";
    //buffer storing the localized message
    private String m_localizedStr = "";
    /**
     * Holds the command currently being handled; replies are written into its buffer, and
     * alertActionSysLog passes it on to StorelibPlugin.doSystemLog.
     */
    private PluginDataInfo m_pluginDataInfo = null;
    /**
     * The event decoded by the latest callback; getCtrlID, getSeqNum, getEventCode and the other
     * accessors read it, so they describe whichever event was decoded most recently.
     */
    public static SL_EVENT_DETAIL_T m_slObject = null;
    /**
     * Built in startupOperations; its getControllerIndex maps a controller ID to the slot used in
     * m_ctrlInfo and in the properties file name.
     */
    private SASAdapterList m_sasAdpList = null;
    /**
     * One AdapterInfo per adapter, filled by updateControllerInfo in discovery order and indexed
     * through getControllerIndex; the array has one slot more than the adapter count, and the loop
     * never fills that last slot.
     */
    public static AdapterInfo[] m_ctrlInfo = null;
    /**
     * Parallel to m_ctrlInfo; an entry is null when its controller does not report enclosure
     * enumeration support.
     */
    public EnclosureList[] m_enclList = null;
    /**
     * Parallel to m_ctrlInfo; each list's controller ID is set to its array index, not to the
     * hardware controller ID.
     */
    public PhysicalDeviceList[] m_pdList = null;
    /**
     * Parallel to m_enclList and filled or nulled under the same enclosure support check.
     */
    public ConnectorList[] m_sasConnectors = null;
    //storing XML Event
    public EventXMLFormation m_evtDesc = null;
    /**
     * Popup thread: created in startupOperations, replaced in alertActionPopup when a send to the
     * popup fails, and stopped in shutdown.
     */
    public AlertActionPopup m_popupobj = null;
    /**
     * AEN registration thread, started in startupOperations; preShutdown unregisters it before
     * stopping it.
     */
    private AdapterRegistration m_regAENObj = null;
    /**
     * Time synchronisation thread, started in startupOperations and stopped in shutdown.
     */
    private TimeSyncThread m_timeSyncObj = null;
    /**
     * Event log file under the working directory; logLineCount and getLogFileAsString read it, and
     * clearLog truncates it.
     */
    public static String m_qualified_log_file_name = null;
    /**
     * Line count taken by logLineCount and reset by clearLog; getLogFileAsString uses it to locate
     * the window of lines to return, so it must be current before that call.
     */
    private int m_lineCountInLogFile = 0;
    private static final String m_config_file_name = "config-current.xml";
    /**
     * Read at startup and on config-request, and rewritten by AlertConfigWriter on monitor-config
     * and test-mail.
     */
    private static String m_qualified_config_file_name = null;
    /**
     * Events that cannot be sent to the popup are appended here, one XML line each;
     * doPopupIntialLog replays them later.
     */
    public static String m_qualified_popup_log_file_name = null;
    /**
     * The six static lists hold the email action's parameters and are replaced together by
     * updateEmailCfg; only element 0 of each is used, except the target list, which is passed
     * whole. They stay null until a config with an email action has been loaded.
     */
    public static ArrayList m_serverName = null;
    public static ArrayList m_target = null;
    public static ArrayList m_sender = null;
    public static ArrayList m_userName = null;
    public static ArrayList m_password = null;
    public static ArrayList m_autentication = null;
    
    /**
     * Parsed alert rules, loaded at startup and replaced by the monitor-config and test-mail
     * commands; processCommand and getVivaldiConfig look up events and global severity actions in
     * it.
     */
    private AlertsConfigData m_alertConfig;
    /**
     * Newest event log sequence number seen by storeLatestSequenceNumber; 0 means it has not been
     * fetched yet.
     */
    private int m_OldSequenceNum = 0;
    /**
     * Created in startupOperations before registration, which stores the WWN the framework
     * assigns; unRegisterWithFramework does nothing while it is still null.
     */
    public ClientInfo m_monitorClientInfo; 
    
    /**
     * Does no setup; the framework is expected to call init and then startupOperations.
     */
    public MonitorService(){
        
        System.out.println("Monitor constructor");                
    }
    
    /**
     * Records the framework, fills PluginInfo and computes the three file paths; it always returns
     * true.
     */
    public boolean init(String wwn, FrameworkInterface obj_frame){
        
        System.out.println("Inside Monitor init");
        //assign Framework object to point to the passed object
        MonitorService.objFramework =  obj_frame;

        this.pluginInfo.setMajorGroup(majorGroup);

        this.pluginInfo.setMinorGroup(minorGroup);

        this.pluginInfo.setVersion(version);

        this.pluginInfo.setWWN(wwn);

        this.pluginInfo.setDescription(description);                        

        //assigning the log file, config file and popup log file paths
        m_qualified_log_file_name = System.getProperty("user.dir") + 
                File.separator +
                "aaskfdjvuosd.dhdkhsc";
        // Relative path, so it is resolved against the process's current directory at the time
        // each file is opened.
        m_qualified_config_file_name = ".." + File.separator + "MegaMonitor" + File.separator + m_config_file_name;
        m_qualified_popup_log_file_name = System.getProperty("user.dir") + File.separator + "popinit.logfrmboot";
        
        System.out.println("Monitor init over");
        
        return true;
    }    
    
    /**
     * Counts every line of the event log into m_lineCountInLogFile. The count is reset only after
     * the file has opened, so a missing file keeps the previous count, while an I/O error part way
     * through leaves the number of lines read so far. It shares the object lock with
     * getLogFileAsString and clearLog, so a count cannot interleave with a read or a truncation.
     */
    private synchronized void logLineCount() {
        BufferedReader     reader=null;
        try {
            reader = new BufferedReader(new FileReader(m_qualified_log_file_name));                                          
            m_lineCountInLogFile = 0;
            while (reader.readLine() != null) {
                m_lineCountInLogFile++;
            }
            reader.close();
        } catch (FileNotFoundException e) {
            System.out.println("qualified_log_file_name not found");
        } catch (IOException e) {
            System.out.println("qualified_log_file_name have I/O Exception");
        }
    }
    
    /**
     * Runs the startup steps in an order the later steps depend on: client info, then
     * registration, directory, config, email settings, event formatter, adapters, controller data
     * and threads. An exception escaping any step below jumps to the outer catch and skips
     * everything after it, so, for example, a failing adapter discovery leaves no threads running.
     */
    public void startupOperations(){
        
        try{                    

            // Must exist before registerWithFramework, which writes the assigned WWN into it.
            m_monitorClientInfo = new ClientInfo();
            
            registerWithFramework();

        	try {
        		// Created next to the working directory, not inside it; failure to create it is
        		// only logged.
        		File monitorPluginDir = new File(".." + File.separator + "MonitorPlugin");                
        		if (!monitorPluginDir.exists()) {
        			if (monitorPluginDir.mkdir()) {
        				System.out.println("MonitorService.startupOperations() MonitorPlugin directory created");
        			}
        			else {
        				System.out.println("MonitorService.startupOperations() MonitorPlugin directory not created");
        			}          
        		} else {
        			System.out.println("MonitorService.startupOperations() MonitorPlugin exists");
        		}		
        	}catch (Exception e) {
        		System.out.println("MonitorService.startupOperations() exception @ creation MoniotorPlug-in directory");
        		e.printStackTrace();
        	}
        	
        	XMLParser parser=new XMLParser();

            // An unreadable config file is logged and not fatal; startup continues with whatever
            // getConfig then returns.
            try{
        	parser.parse(new FileInputStream(m_qualified_config_file_name));  
            }
            catch(IOException e){			
            	System.out.println("I/O Exception");
                    e.printStackTrace();
            }
            
            m_alertConfig = parser.getConfig();
            
            // With no config the email setup is skipped, so the static email lists remain null and
            // any email action would fail later.
            if(m_alertConfig == null){
                System.out.println("Config is Null");
            }
            else{
                updateEmailCfg();
            }
            // Must exist before the first event callback, which calls setAdapterInformation and
            // getEventXMLFormat on it.
            this.m_evtDesc = new EventXMLFormation();        
            m_sasAdpList = new SASAdapterList(objFramework); 	
            // Adapters are created before updateControllerInfo and before the adapter lists are
            // read, because both threads below are given those lists.
            m_sasAdpList.createSASAdapters();
            // Fills m_ctrlInfo and the parallel arrays; event callbacks index these arrays, so
            // they must be ready before the AEN thread starts.
            updateControllerInfo();
            ArrayList adapterList = m_sasAdpList.getAdapterList();
            ArrayList adapterTypeList = m_sasAdpList.getAdapterTypeList();
            m_regAENObj = new AdapterRegistration(objFramework, adapterList, adapterTypeList, null, false);	                                               
            m_regAENObj.start();  
            
            // Receives the same adapter ID and type lists as the AEN thread.
            m_timeSyncObj = new TimeSyncThread(objFramework, adapterList, adapterTypeList, null, false);
            m_timeSyncObj.start();
            
            // The popup thread runs independently; alertActionPopup checks
            // AlertActionPopup.isPopupStarted to decide whether events can be sent to it or must
            // go to the popup log.
            m_popupobj = new AlertActionPopup();
            m_popupobj.start();
        }catch (Exception e) {
            System.out.println("Exception while doing startup operations in Monitor Plugin");
            e.printStackTrace();
        }
    }
   
    /**
     * Builds the 512-byte registration record, sends it as command 268 to the framework and stores
     * the returned WWN in m_monitorClientInfo. The fields sit at offsets 0, 4, 8, 40 and 44; the
     * description field ends at 44 + 256 = 300, so bytes 300 to 511 stay zero.
     */
    private void registerWithFramework() throws IOException, VivaldiFrameworkProtocolErrorException {
        
        // The port is a fixed value, not probed for availability.
        int free_port = 3071;
        System.out.println("MonitorService.registerWithFramework() Free port = "+free_port);
        byte[] data = new byte[512];
        
        // registration record: major group, minor group, version, port, description
        int offset = 0;
        
        // The two-argument form writes the first field at the start of the buffer; the later
        // fields pass an explicit offset.
        NetworkToJavaConverter.intToByteArray(0,data);
        offset  += 4;
        
        NetworkToJavaConverter.intToByteArray(9,data,offset);
        offset  += 4;
        
        byte[] minorGroupVersion = version.getBytes();
        // The copy is capped at the 32-byte field; "1.10" takes 4 bytes and the other 28 stay
        // zero.
        System.arraycopy(minorGroupVersion,0,data,offset,(minorGroupVersion.length >= 32 ? 32 : minorGroupVersion.length));
        offset += 32;
        
        NetworkToJavaConverter.intToByteArray(free_port,data,offset);
        offset  += 4;
        
        byte[] descriptionBytes = description.getBytes();
        // The description is 28 bytes here ("Monitor Plugin version: 1.10"), well within its
        // 256-byte field.
        System.arraycopy(descriptionBytes,0,data,offset,(descriptionBytes.length >= 256 ? 256 : descriptionBytes.length));
        
        NetworkDataPacket networkDataPacket = new NetworkDataPacket(data);
        PluginDataInfo inputOutputCommand = null;
        try {
            // If building the command fails, the stack trace is printed and registration is
            // skipped, which leaves the client WWN unset.
            inputOutputCommand = new PluginDataInfo(PluginsWWN.getMonitorWWN(), objFramework.getFrameworkInfo().getFrameworkWWN(), networkDataPacket.getDataBuffer());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        if (inputOutputCommand != null) {
            //here it'll call the Register's Process Command
            objFramework.ProcessCommand(268, inputOutputCommand);
            
            // The framework's reply is read back from the same PluginDataInfo after ProcessCommand
            // returns, and its buffer is converted into the WWN string.
            m_monitorClientInfo.setWWN(NetworkPacket.convertByteArrayToWWNString(inputOutputCommand.getBuffer()));
            
            System.out.println("Monitor Client WWN = "+m_monitorClientInfo.getWWN());
            
        }
        
    }
    
    /**
     * Sends the WWN assigned at registration back to the framework as command 258; the result is
     * only logged, with no retry.
     */
    private void unRegisterWithFramework(){
        
        if(m_monitorClientInfo == null){
            return;
        }
        
        // The payload is just the WWN bytes; there is no header, unlike the registration record.
        byte[] data = NetworkPacket.convertWWNStringToByteArray(m_monitorClientInfo.getWWN());
        boolean returnValue = false;
        NetworkDataPacket networkDataPacket = new NetworkDataPacket(data);
        PluginDataInfo inputOutputCommand = null;
        try {
            inputOutputCommand = new PluginDataInfo(PluginsWWN.getMonitorWWN(), objFramework.getFrameworkInfo().getFrameworkWWN(), networkDataPacket.getDataBuffer());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        if (inputOutputCommand != null) {
            returnValue = objFramework.ProcessCommand(258, inputOutputCommand);                  
        }
        
        
        System.out.println("MonitorService.unRegisterWithFramework() Unregister "+m_monitorClientInfo.getWWN()+"= "+returnValue);
        
    }
    
    /* Method to return the properties of the Object
     *         
     */
    public PluginInfo getPluginInfo() {
        
        return this.pluginInfo;
    }
    
    /**
     * Dispatches on the command code: 4098 is the event callback, 6 is a query whose subcode is
     * the first int of the buffer, 2 is an XML control message, and anything else is only logged.
     * Replies are written into the buffer of the passed object. It returns false only when an
     * exception escapes, so unknown commands and events without alert rules still return true.
     */
    public boolean processCommand(PluginDataInfo pluginDataInfo) {
       
        try{
            // Kept in a field so alertActionSysLog can hand the current command to
            // StorelibPlugin.doSystemLog.
            this.m_pluginDataInfo = pluginDataInfo ;

            int m_request_type = m_pluginDataInfo.getCmd();

            switch(m_request_type){
                
                case 4098:
                    System.out.println("STORELIB_CALLBACK");
                    //parsing the SL data into respective class

                    m_slObject = new SL_EVENT_DETAIL_T(m_pluginDataInfo.getBuffer(), 0);

                    // Event codes 91, 112, 166 and 167 refresh both the enclosure list and the PD
                    // list, code 1 rebuilds the email content, codes 141 and 161 refresh only the
                    // PD list, and all other codes refresh nothing.
                    switch(getEventCode()){
                        
                        case 91:
                        case 112:
                        case 166:
                        case 167:
                        { 
                            // When storeLatestSequenceNumber reports a change, the lists are
                            // refreshed only if this event is not older than the newest logged
                            // event. For example, if the newest number moves to 105, an event
                            // numbered 103 refreshes nothing while one numbered 105 does. When it
                            // reports no change, the else branch refreshes unconditionally.
                            if(storeLatestSequenceNumber()){
                                if(getSeqNum() >= m_OldSequenceNum){
                                    MR_ENCL_LIST mr_encllist = null;
                                    try {
                                        // The fresh enclosure list replaces the one cached in the
                                        // AdapterInfo for this controller; a failure is logged and
                                        // the PD refresh below is still tried.
                                        mr_encllist = new EnclosureList(getCtrlID(), PluginsWWN.getMonitorWWN(), getReceiverWWN(getCtrlID()), objFramework, null, false).getMR_ENCL_LIST();        	 
                                        m_ctrlInfo[m_sasAdpList.getControllerIndex(getCtrlID())].setEnclList(mr_encllist);
                                    } catch (VKOperationFailedException e1) {
                                        System.out.println("Exception at getting EnclList once got MR_EVT_ENCL_COMMUNICATION_LOST | MR_EVT_ENCL_COMMUNICATION_Restored Event");
                                    }            	 
                                    MR_PD_LIST mr_pdlist = null;
                                    try {
                                        mr_pdlist = new PhysicalDeviceList(getCtrlID(), PluginsWWN.getMonitorWWN(), getReceiverWWN(getCtrlID()), objFramework, null, false).getMR_PD_LIST();
                                        m_ctrlInfo[m_sasAdpList.getControllerIndex(getCtrlID())].setPDList(mr_pdlist);
                                    } catch (VKOperationFailedException e2) {
                                        System.out.println("Exception at getting PDList once got MR_EVT_ENCL_COMMUNICATION_LOST | MR_EVT_ENCL_COMMUNICATION_Restored Event");
                                    }    
                                }
                            }
                            else{
                                // Same refresh as above, without the sequence number comparison.
                                MR_ENCL_LIST mr_encllist = null;
                                try {
                                    mr_encllist = new EnclosureList(getCtrlID(), PluginsWWN.getMonitorWWN(), getReceiverWWN(getCtrlID()), objFramework, null, false).getMR_ENCL_LIST();        	 
                                    m_ctrlInfo[m_sasAdpList.getControllerIndex(getCtrlID())].setEnclList(mr_encllist);
                                } catch (VKOperationFailedException e1) {
                                    System.out.println("Exception at getting EnclList once got MR_EVT_ENCL_COMMUNICATION_LOST | MR_EVT_ENCL_COMMUNICATION_Restored Event");
                                }            	 
                                MR_PD_LIST mr_pdlist = null;
                                try {
                                    mr_pdlist = new PhysicalDeviceList(getCtrlID(), PluginsWWN.getMonitorWWN(), getReceiverWWN(getCtrlID()), objFramework, null, false).getMR_PD_LIST();
                                    m_ctrlInfo[m_sasAdpList.getControllerIndex(getCtrlID())].setPDList(mr_pdlist);
                                } catch (VKOperationFailedException e2) {
                                    System.out.println("Exception at getting PDList once got MR_EVT_ENCL_COMMUNICATION_LOST | MR_EVT_ENCL_COMMUNICATION_Restored Event");
                                }                                     
                            }
                            break;
                        }    		  
                        case 1:
                        {               
                            // Rebuilds the email content from the controller's cached MR_CTRL_INFO
                            // and replaces the cached copy that alertActionEmail reads the driver
                            // and image details from.
                            EmailContent notificationDetails = new EmailContent(getCtrlID(), PluginsWWN.getMonitorWWN(), getReceiverWWN(getCtrlID()), objFramework, null, false, m_ctrlInfo[m_sasAdpList.getControllerIndex(getCtrlID())].getMR_CTRL_INFO());
                            m_ctrlInfo[m_sasAdpList.getControllerIndex(getCtrlID())].setEmailContent(notificationDetails);
                            break;
                        }
                        case 141:
                        case 161:
                        {                            
                            // Same gate as for the enclosure events, but only the PD list is
                            // refreshed.
                            if(storeLatestSequenceNumber()){
                                if(getSeqNum() >= m_OldSequenceNum){
                                    MR_PD_LIST pdlist = null;
                                    try {
                                        pdlist = new PhysicalDeviceList(getCtrlID(), PluginsWWN.getMonitorWWN(), getReceiverWWN(getCtrlID()), objFramework, null, false).getMR_PD_LIST();        	 
                                        m_ctrlInfo[m_sasAdpList.getControllerIndex(getCtrlID())].setPDList(pdlist);
                                    } catch (VKOperationFailedException e) {
                                        System.out.println("Exception at getting PDList once got a Event");
                                    }
                                }
                            }
                            else{
                                MR_PD_LIST pdlist = null;
                                try {
                                    pdlist = new PhysicalDeviceList(getCtrlID(), PluginsWWN.getMonitorWWN(), getReceiverWWN(getCtrlID()), objFramework, null, false).getMR_PD_LIST();        	 
                                    m_ctrlInfo[m_sasAdpList.getControllerIndex(getCtrlID())].setPDList(pdlist);
                                } catch (VKOperationFailedException e) {
                                    System.out.println("Exception at getting PDList once got a Event");
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    /* To update the XML format for the coming event.*/
                    m_evtDesc.setAdapterInformation(m_ctrlInfo);
                    m_evtDesc.setControllerIndex(m_sasAdpList.getControllerIndex(getCtrlID()));
                    m_xmlString = m_evtDesc.getEventXMLFormat(false, "", m_slObject);

                    AlertEventDetails alertevent;
                    try {
                        // An event with no alert rule throws here, and the break inside the catch
                        // leaves the outer command switch, so that event is neither logged,
                        // recorded in the properties file nor acted on.
                        alertevent  = m_alertConfig.getAlertEvent(getEventCode());
                    }
                    catch (Exception e) {
                        System.out.println("Don't have a alert Event");
                        break;
                    }
                    
                    LogXMLParser parse_set_pri = new LogXMLParser(m_xmlString);
                    // The class tag is overwritten with the severity configured for the event, and
                    // getMessageClass then reads that value back as the severity used for email
                    // subjects and the system log.
                    parse_set_pri.setTagValue("class",Integer.toString(alertevent.getSeverity().getValue()));
                    m_xmlString = parse_set_pri.getXML();
                    // The localized text is built from the XML after the severity override; it
                    // feeds email and system log, while the popup receives the XML itself.
                    m_localizedStr = getEventinLocFormat(m_xmlString);
                    int severity = parse_set_pri.getMessageClass();
                    
                    /* For Normal MSM Log  */			
                    byte[] byteArray = m_xmlString.getBytes();
        		  
                    System.out.println("do msm log");
                    // The logger receives every event that has an alert rule, independently of the
                    // vivaldilog checks below, whose branches take no action.
                    PluginDataInfo loggerDataInfo=new PluginDataInfo();
                    loggerDataInfo.setBuffer(byteArray);
                    loggerDataInfo.setCmd(1);
                    
                    try {
                        loggerDataInfo.setReceiverWWN(PluginsWWN.getLoggerWWN());
                        loggerDataInfo.setSenderWWN(PluginsWWN.getMonitorWWN());
                        objFramework.ProcessCommand(1, loggerDataInfo);
                    } catch (VKOperationFailedException ex1) {
                        System.out.println("Error - assigning Logger WWN as receiver in Monitorplugin");
                    }
                    
                    int controller_id = getCtrlID();
                    Properties properties = new Properties();
                    try{
                     // One properties file per adapter slot, named from the shared base name plus
                     // the controller index; slot 0 ends in "0.properties".
                     File propertyFile = new File(CommonConstants.MONITOR_PLUGIN_TEMP_FOLDER_FW + AdapterRegistration.m_stdAdpPropertyFileName + m_sasAdpList.getControllerIndex(controller_id) + ".properties");               
                        if(propertyFile.exists()){
                            try (FileInputStream in = new FileInputStream(propertyFile)) { properties.load(in); }
                            // A file without ADAPTER_ID gets all three keys. If the stored ID
                            // matches this controller, only the sequence number is updated. If it
                            // differs, the slot now belongs to another controller and all three
                            // keys are rewritten.
                            if(properties.getProperty("ADAPTER_ID") == null){
                                properties.setProperty("ADAPTER_INDEX", new Integer(m_sasAdpList.getControllerIndex(controller_id)).toString());
                                properties.setProperty("ADAPTER_ID", new Integer(controller_id).toString());
                                properties.setProperty("ADAPTER_LAST_SEQNUM", new Integer(m_slObject.getevtDetail().getseqNum()).toString());    
                            }else{	
                                int prp_file_cntrl_id = Integer.parseInt(properties.getProperty("ADAPTER_ID"));
                                if(prp_file_cntrl_id == controller_id){
                                    properties.remove("ADAPTER_LAST_SEQNUM");
                                    properties.setProperty("ADAPTER_LAST_SEQNUM", new Integer(m_slObject.getevtDetail().getseqNum()).toString());    
                                } 
                                else{
                                    properties.remove("ADAPTER_LAST_SEQNUM");
                                    properties.remove("ADAPTER_ID");
                                    properties.remove("ADAPTER_INDEX");
                                    properties.setProperty("ADAPTER_INDEX", new Integer(m_sasAdpList.getControllerIndex(controller_id)).toString());
                                    properties.setProperty("ADAPTER_ID", new Integer(controller_id).toString());
                                    properties.setProperty("ADAPTER_LAST_SEQNUM", new Integer(m_slObject.getevtDetail().getseqNum()).toString());                                     
                                }
                            }
                        }
                        else{
                            System.out.println("MonitorService.processCommand() file not found "+propertyFile.getName());
                            // A missing file is created empty and loaded, so it ends up with the
                            // same three keys as a new entry.
                            propertyFile.createNewFile();
                            try (FileInputStream in = new FileInputStream(propertyFile)) { properties.load(in); }
                            properties.setProperty("ADAPTER_INDEX", new Integer(m_sasAdpList.getControllerIndex(controller_id)).toString());
                            properties.setProperty("ADAPTER_ID", new Integer(controller_id).toString());
                            properties.setProperty("ADAPTER_LAST_SEQNUM", new Integer(m_slObject.getevtDetail().getseqNum()).toString());                                                                                                
                        }

                        // The properties are written back on every event, with no header comment;
                        // any failure here is printed and event handling continues.
                        try (FileOutputStream out = new FileOutputStream(propertyFile)) { properties.store(out, null); }
                        
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // Severities outside 0 to 4 are logged and treated as 0, for example 7 becomes
                    // 0, which getSeverityString shows as Information.
                    if(severity < 0 || severity > 4){
                        System.out.println("Severity = "+severity+" Seq Num = "+m_slObject.getevtDetail().getseqNum());  
                        severity = 0;
                    }
                    
                    try {
                        // A rule that uses the global settings takes its actions from the global
                        // entry for its severity; otherwise it takes them from the rule itself.
                        // The actions are tried in the order email, system log, popup.
                        if (alertevent.usesGlobal())
                        {
                            System.out.println("using global");
                            AlertSeverity alertSeverity = new AlertSeverity(severity);
                            AlertsGlobalConfig global = m_alertConfig.getGlobal(alertSeverity);

                            if (global != null) {
                                if (global.hasAction("vivaldilog")) {
                                }
                                if (global.hasAction("email")) {
                                    alertActionEmail(m_localizedStr,severity);
                                }
                                if (global.hasAction("systemlog")) {
                                    alertActionSysLog(m_localizedStr,severity);
                                }
                                if (global.hasAction("popup")) {
                                    alertActionPopup(m_xmlString);
                                }
                            }
                        }
                        else {
                            System.out.println("not using global");
                            int ac_count = alertevent.getActionsCount();
                            System.out.println("action Count ->"+ac_count);
                            if(alertevent != null)
                            {	                                                                                                      		                          
                                if (alertevent.hasAction("vivaldilog")) {
                                }
                                if (alertevent.hasAction("email")) {
                                    alertActionEmail(m_localizedStr,severity);
                                }
                                if (alertevent.hasAction("systemlog")) {
                                    alertActionSysLog(m_localizedStr,severity);
                                }
                                if (alertevent.hasAction("popup")) {
                                    alertActionPopup(m_xmlString);
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        System.out.println("Don't have a alert Action");
                    }
                    break;
              // The subcode is the first 4 bytes of the buffer; only subcode 9 gets a reply, the
              // config summary from getVivaldiConfig, and other subcodes leave the buffer
              // unchanged.
              case 6:{
                 switch(NetworkToJavaConverter.byteArrayToInt(pluginDataInfo.getBuffer())){
                    
                    case 9:
                        System.out.println("MonitorService.processCommand()"+"Inside GET_VIVALDI_LOG_CFG");
                        pluginDataInfo.setBuffer(getVivaldiConfig());    
                    break;
                    
                    default:
                    break;
                }
               }
                break;
            // The buffer holds XML text whose action decides the reply: the config file, a done or
            // error element, or the result of a test mail.
            case 2:
                
                byte[] inputBuffer = m_pluginDataInfo.getBuffer();
                
                String monitorString = new String(inputBuffer);
                
                ParseXMLString parseXMLString = new ParseXMLString();
                String xml_action = parseXMLString.getAction(monitorString);
                
                System.out.println(xml_action);
                
                if(xml_action.equalsIgnoreCase("config-request")){                    
                    
                    // Lines are concatenated without separators, so the reply is the config file
                    // with its line breaks removed; any failure replies with the error element.
                    try (FileInputStream Config = new FileInputStream(m_qualified_config_file_name)) {
                        DataInputStream in = new DataInputStream(Config);
                        
                        BufferedReader br = new BufferedReader(new InputStreamReader(in));
                        String strLine = "",text="";
                        
                        //Read File Line By Line
                        while((strLine = br.readLine()) != null)   {
                            text = text + strLine;
                          }
                        in.close();
                        m_pluginDataInfo.setBuffer(text.getBytes());
                    }catch (Exception e){//Catch exception if any
                        m_pluginDataInfo.setBuffer("<monitorcontrol><error/></monitorcontrol>".getBytes());
                        System.err.println("File read Error: " + e.getMessage());
                    }
                    
                }else if(xml_action.equalsIgnoreCase("monitor-config")) {
                    
                    // The new rules must be assigned before sendVivaldiCfgtoSLClients, which
                    // builds its summary from m_alertConfig; they are then saved to the config
                    // file and the email lists are reloaded from them.
                    Node node = parseXMLString.getNode(monitorString);
                    
                    XMLParser parser = new XMLParser();
                    
                    parser.treatConfig(node);
                    
                    m_alertConfig = parser.getConfig();
                    // To send VivaldiCfg to SL clients once Vivaldi GUI Sending E-mailCfg
                    sendVivaldiCfgtoSLClients();
                    
                    AlertConfigWriter writer = new AlertConfigWriter(m_qualified_config_file_name);
                    writer.write(m_alertConfig);
                    
                    updateEmailCfg();
                    
                    m_pluginDataInfo.setBuffer("<monitorcontrol><done/></monitorcontrol>".getBytes());
                    }
                else if(xml_action.equalsIgnoreCase("test-mail")){
                    
                    // Unlike monitor-config this takes the child node, but it goes through the
                    // same assign, push, save and reload steps before sending the mail.
                    Node node = parseXMLString.getChildNode(monitorString);
                    
                    System.out.println("Test monitorCFG length ->"+node.getChildNodes().getLength());
                    
                    XMLParser parser = new XMLParser();
                    
                    parser.treatConfig(node);
                    
                    m_alertConfig = parser.getConfig();
                    
                    // To send VivaldiCfg to SL clients once Vivaldi GUI Sending E-mailCfg
                    sendVivaldiCfgtoSLClients();
                    
                    AlertConfigWriter writer = new AlertConfigWriter(m_qualified_config_file_name);
                    writer.write(m_alertConfig);
                    
                    updateEmailCfg();
                    
                    // The test mail uses element 0 of each email list, which updateEmailCfg has
                    // just refreshed from the new rules.
                    AlertActionEmail alertActionEmail = new AlertActionEmail();
                    alertActionEmail.setServerName((String)m_serverName.get(0));
                    alertActionEmail.setSenderName((String)m_sender.get(0));
                    alertActionEmail.setTargetName(m_target);
                    alertActionEmail.setUserName(m_userName.get(0).toString().trim().getBytes());
                    alertActionEmail.setPassword(m_password.get(0).toString().trim().getBytes());
                    alertActionEmail.setAuthentication((String)m_autentication.get(0));
                    // Severity 0 gives a subject such as "Information | Event occured on: "
                    // followed by the host name.
                    alertActionEmail.setMailSubject(getMailSubject(0));
                    StringBuffer mailContent = new StringBuffer();
                    
                    mailContent.append(Resource.getString("test e-mail", "Testing the Email Configuration."));
                    mailContent.append("\n");
                    mailContent.append(Resource.getString("generate", "Generated On: "));
                    mailContent.append( new Date().toString());
                    alertActionEmail.setMailBody(new String(mailContent));
                    
                    String m_buffer = "";
                    
                    // The reply depends only on whether sendTestMail reports delivery.
                    if(alertActionEmail.sendTestMail()){
                        System.out.println("Mail delivered successfully");
                        
                        m_buffer = "<monitorcontrol><done/></monitorcontrol>";
                        
                    }else{
                        System.out.println("Exception @ sending test email");
                        m_buffer = "<monitorcontrol><error/></monitorcontrol>";
                    }
                    
                   m_pluginDataInfo.setBuffer(m_buffer.getBytes());
                  
                                                           
                }else if(xml_action.equalsIgnoreCase("stop")) {
                    
                    // Only acknowledged; no thread or registration is stopped here.
                    m_pluginDataInfo.setBuffer("<monitorcontrol><done/></monitorcontrol>".getBytes());
                }else{
                    System.out.println("no cfg related operation");
                    m_pluginDataInfo.setBuffer("<monitorcontrol><error/></monitorcontrol>".getBytes());
                }
                break;
                
            default:
                System.out.println("Default Command frm Monitor");
                System.out.println("Req Type-> "+m_request_type);
            }
        }catch (Exception e) {
            System.out.println("Exception while handling eveny in Monitor Plugin");
            e.printStackTrace();
            return false;
        }
        return true;	 
    }     
    
    /**
     * Queries the controller's event log info and keeps the newest sequence number in
     * m_OldSequenceNum. It returns false when the send fails, when the newest number is unchanged,
     * or on an exception, and true on the first fetch, on a change, or when the controller status
     * is nonzero. In that last case m_OldSequenceNum is left as it was.
     */
    public boolean storeLatestSequenceNumber(){
        MR_EVT_LOG_INFO mr_EVT_LOG_INFO = null;
        byte[] getPropertiesBuffer = null;
        SimpleCommandPacket sCommandPacket = new SimpleCommandPacket ((byte)0x07, (byte)0x00, getCtrlID(), 0x14);
        NetworkDataPacket packet = new NetworkDataPacket(sCommandPacket.getByteArray());         
        try{
            // Layout of this 60-byte header: int 6 at 0, the monitor WWN in 24 bytes at 4, the
            // receiver WWN in 24 bytes at 28, and the packet length at 56; 56 + 4 = 60.
            getPropertiesBuffer = new byte[60];
            NetworkToJavaConverter.intToByteArray(6, getPropertiesBuffer, 0);
            System.arraycopy(NetworkPacket.convertWWNStringToByteArray(PluginsWWN.getMonitorWWN()), 0, getPropertiesBuffer, 4, 24);          
            System.arraycopy(NetworkPacket.convertWWNStringToByteArray(getReceiverWWN(getCtrlID())), 0, getPropertiesBuffer, 28, 24);
            NetworkToJavaConverter.intToByteArray(packet.getDataBuffer().length, getPropertiesBuffer, 56);  
            
            byte[] sCommandPacketBytes =  packet.getDataBuffer();
            PluginDataInfo pluginDataInfo_propertiesBuffer = new PluginDataInfo(PluginsWWN.getMonitorWWN(), getReceiverWWN(getCtrlID()), sCommandPacketBytes);                               
            // The command goes to the Storelib plugin that getReceiverWWN picks for the controller
            // type.
            boolean cmd_send_status = objFramework.ProcessCommand(4098, pluginDataInfo_propertiesBuffer);
            if(!cmd_send_status) { 
                return false;
            } else {
                // The status and the log info are read from the packet's own buffer after the
                // call, so the reply is expected in place, with the status in its first 4 bytes.
                sCommandPacketBytes =  packet.getDataBuffer();                                        
                int StorelibCommandStatus = NetworkToJavaConverter.byteArrayToInt(sCommandPacketBytes);  
                if(StorelibCommandStatus != 0){
                    System.out.println("Failed to get Sequence Info, Status="+Integer.toHexString(StorelibCommandStatus));
                    return true;
                }else{
                    // The log info structure starts after the command packet header.
                    mr_EVT_LOG_INFO = new MR_EVT_LOG_INFO(sCommandPacketBytes, SimpleCommandPacket.HEADER_SIZE);                    
                    // 0 stands for not yet fetched, so a controller whose newest number really is
                    // 0 takes this first-fetch path on every call.
                    if(m_OldSequenceNum == 0){
                        m_OldSequenceNum = mr_EVT_LOG_INFO.getnewestSeqNum();
                        return true; 
                    }else if(m_OldSequenceNum == mr_EVT_LOG_INFO.getnewestSeqNum()){
                        return false;                    
                    }else{
                        m_OldSequenceNum = mr_EVT_LOG_INFO.getnewestSeqNum();
                        return true;
                    }
                }
            }   	            
        }catch (Exception e) {
            System.out.println("getting Sequence Info Exception)");
            e.printStackTrace();
            mr_EVT_LOG_INFO = null;
        }                             
        
        return false;              
    }
    
    /**
     * Builds and sends one alert mail. The subject comes from the severity and the host name; the
     * body holds the localized message, the event time, the driver detail lines, a blank line and
     * the image detail lines. It needs updateEmailCfg to have filled the static lists, and the
     * send result is not checked.
     */
    private void alertActionEmail(String messageString,int severity)
    {             
        System.out.println("Do Email");
        AlertActionEmail alertActionEmail = new AlertActionEmail();
        alertActionEmail.setServerName((String)m_serverName.get(0));
        alertActionEmail.setSenderName((String)m_sender.get(0));
        alertActionEmail.setTargetName(m_target);
		alertActionEmail.setUserName(m_userName.get(0).toString().trim().getBytes());
        alertActionEmail.setPassword(m_password.get(0).toString().trim().getBytes());
        alertActionEmail.setAuthentication((String)m_autentication.get(0));
        alertActionEmail.setMailSubject(getMailSubject(severity));
        StringBuffer messageToSend = new StringBuffer();
        messageToSend.append(messageString);
        messageToSend.append("\n");
        String generatedOnString = Resource.getString("generate", "Generated On: ");
        messageToSend.append(generatedOnString);
        
        // The timestamp is converted from the event's raw value; the Date constructor takes years
        // since 1900 and zero-based months, hence the two adjustments, so month 1 becomes 0.
        MR_TIME_STAMP date = KernelConstants.getTimeStamp(m_slObject.getevtDetail().gettimeStamp());
        messageToSend.append(new Date(date.getyear() - 1900, date.getmonth() - 1, date.getday(), date.gethour(), date.getmin(), date.getsec()).toString());
        
        messageToSend.append("\n\n");
        // The email content is looked up by the event's controller index, so it is the copy built
        // in updateControllerInfo or rebuilt by an event with code 1.
        EmailContent emailContent = m_ctrlInfo[m_sasAdpList.getControllerIndex(m_slObject.getctrlId())].getEmailContent();
        for(int i = 0; i < emailContent.getDriverDetails().size();i++){
            messageToSend.append((String)emailContent.getDriverDetails().get(i));
            messageToSend.append("\n");
        }
        messageToSend.append("\n");
        for(int i = 0; i < emailContent.getImageDetails().size();i++){
            messageToSend.append((String)emailContent.getImageDetails().get(i));
            messageToSend.append("\n");
        }
        alertActionEmail.setMailBody(new String(messageToSend));
        alertActionEmail.sendTestMail();
    }
    
    /**
     * Replaces the six email lists with the parameters of the email action. If the config has no
     * email action, the lists keep their previous values rather than being cleared.
     */
    private void updateEmailCfg(){
        
        AlertAction alertaction = m_alertConfig.getAction("email");
        
        if(alertaction == null){			
            System.out.println("email Action is null");
        }else{
            m_serverName = alertaction.getParam("servername");
            m_target = alertaction.getParam("email-target");
		 	m_sender = alertaction.getParam("sender");
            m_userName = alertaction.getParam("username");
            m_password = alertaction.getParam("password");
            m_autentication = alertaction.getParam("authentication-type");
		}		 
		 if(m_target != null){
		 for(int i=0;i < m_target.size();i++)
	   		{
                System.out.println("target ["+i+"] = "+(String)m_target.get(i));
            }
		 }
    }
    
    /**
     * Sends the given text to the logger plugin as command 1, the same message processCommand
     * builds inline for each event.
     */
    private void alertActionMSMLog(String messageString)
    {
        byte[] byteArray = messageString.getBytes();
        
        System.out.println("do msm log");
        PluginDataInfo pluginDataInfo=new PluginDataInfo();
        pluginDataInfo.setBuffer(byteArray);
        pluginDataInfo.setCmd(1);
        
        try {
            pluginDataInfo.setReceiverWWN(PluginsWWN.getLoggerWWN());
            pluginDataInfo.setSenderWWN(PluginsWWN.getMonitorWWN());
            objFramework.ProcessCommand(1, pluginDataInfo);
        } catch (VKOperationFailedException ex1) {
            System.out.println("Error - assigning Logger WWN as receiver in Monitorplugin");
        }
        
    }
    
    /**
     * Delivers an event's XML to the popup client, falling back to appending it to the popup log.
     * If the popup thread is not marked started, the event is only appended and counts as
     * delivered. A failed send marks the popup as not started, appends the event and starts a new
     * popup thread unless one is inside a popup. A failed WWN lookup clears both flags, so a new
     * thread is always started.
     */
    private void alertActionPopup(String XMLContent)
    {
        byte[] messageBuffer = XMLContent.getBytes();
        System.out.println("Do Pop Up");		
        PluginDataInfo pluginDataInfo = new PluginDataInfo();
		pluginDataInfo.setBuffer(messageBuffer);
        boolean sendEvent_return_state = false;
		pluginDataInfo.setCmd(2);
        try{
            if(AlertActionPopup.isPopupStarted){
                pluginDataInfo.setReceiverWWN(getPopupWWN());
                pluginDataInfo.setSenderWWN(PluginsWWN.getMonitorWWN());
                sendEvent_return_state = objFramework.ProcessCommand(2, pluginDataInfo);              
            }else{
                try {
                    sendEvent_return_state = true;
                    // Appending keeps each event as one line, which doPopupIntialLog later replays
                    // line by line.
                    PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(m_qualified_popup_log_file_name, true)));
                    out.println(XMLContent);
                    out.close();
                    System.out.println("Event writted in m_qualified_popup_log_file_name file");
                } catch (IOException e) {
                    System.out.println("IOException in Monitor Service -> DOPopUp write a event in a file");
                }    
            }                                                
            if(sendEvent_return_state == false){
                AlertActionPopup.isPopupStarted = false;
                System.out.println("MonitorService.alertActionPopup() failure in sending event to popup");
                try {
                    PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(m_qualified_popup_log_file_name, true)));
                    out.println(XMLContent);
                    out.close();
                } catch (IOException e) {
                    System.out.println("IOException in Monitor Service -> DOPopUp write a event in a file");
                } 
                
                if(!AlertActionPopup.isInsidePopup){
                    m_popupobj = null;
                    m_popupobj = new AlertActionPopup();
                    m_popupobj.start();
                }
            }
        }catch(VKOperationFailedException e){
           e.printStackTrace();
           AlertActionPopup.isPopupStarted = false;
           AlertActionPopup.isInsidePopup = false;
            try {
                PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(m_qualified_popup_log_file_name, true)));
                out.println(XMLContent);
                out.close();
            } catch (IOException e1) {
                System.out.println("IOException in Monitor Service -> DOPopUp write a event in a file");
            }
            
            // isInsidePopup was cleared just above, so this check always starts a new popup
            // thread.
            if(!AlertActionPopup.isInsidePopup){
                m_popupobj = null;
                m_popupobj = new AlertActionPopup();
                m_popupobj.start();
            }
        
        }        
    }
    
    /**
     * Delegates to StorelibPlugin with the command currently being handled, the localized text and
     * the clamped severity.
     */
    private void alertActionSysLog(String messageString,int severity)
    {
        System.out.println("System Log Start");
        StorelibPlugin.doSystemLog(m_pluginDataInfo, messageString, severity);
        System.out.println("System Log End");            
    }    
    
    /**
     * Stops the time sync and popup threads and drops their references; the AEN thread and the
     * framework registration are handled in preShutdown instead.
     */
    public void shutdown(){
        try{
            if(m_timeSyncObj != null){
                if(m_timeSyncObj.isAlive()){
                    m_timeSyncObj.stop();
                }
                m_timeSyncObj = null;
            }                      
            if(m_popupobj != null){
                if(m_popupobj.isAlive()){            				
                    m_popupobj.stop();
                }
                m_popupobj = null;
            }             
        }catch (Exception e) {
            System.out.println("Exception while shutdown the Monitor Plugin");
            e.printStackTrace();
        }
        System.out.println("Monitor plugin shutdown");
    }
    
    /**
     * Builds a buffer holding the client count (4 bytes) followed by
     * the serialized data of every registered client.
     */ 
    public static byte[] getClientList(){
        
        Object[] clientList = ClientManager.getClientList();
        int availableClientCount = clientList.length;
        byte[] singleClientData = null;
        byte[] availableClientsData = null;
        int singleClientDataSize=0;
        
        if(availableClientCount!=0){
            singleClientData = ((ClientInfo)clientList[0]).getBytes();
            singleClientDataSize = singleClientData.length;
        }
        // Every client is assumed to serialize to the same length as the first; with 3 clients of
        // 512 bytes the buffer holds 4 + 3 × 512 = 1540 bytes.
        int availableClientsDataSize = singleClientDataSize * availableClientCount + 4;
        availableClientsData = new byte[availableClientsDataSize];
        int offset = 0;
        NetworkToJavaConverter.intToByteArray(availableClientCount, availableClientsData);        
        // With no clients the reply is only the 4-byte count of 0.
        if(availableClientCount == 0){
            return availableClientsData;
        }
        offset+=4;
        // the first client's data was already fetched above
        System.arraycopy(singleClientData, 0, availableClientsData, offset, singleClientDataSize);
        offset+=singleClientDataSize;
        for(int i = 1; i < clientList.length; i++){
            System.arraycopy(((ClientInfo)clientList[i]).getBytes(), 0, availableClientsData, offset, singleClientDataSize);
                        
            offset+=singleClientDataSize;            
        }        
        return availableClientsData;
    }    
    
    
  /** 
      * Looks up the popup client's WWN among the registered clients
      * by its major and minor number.
      * Throws VKOperationFailedException if no popup client is registered.
      */
    private String getPopupWWN() throws VKOperationFailedException{
      
        byte[] clientsData = getClientList();
        ClientInfo[] availableClients = new ClientInfo[NetworkToJavaConverter.byteArrayToInt(clientsData)];
        for (int i = 0; i < availableClients.length; i++) {            
            // Records are read at 4 + i × 512, so this relies on every client serializing to 512
            // bytes; the second client starts at byte 516.
            availableClients[i] = new ClientInfo(clientsData, (4 + (i * 512))); 
            System.out.println("Client Minor number: "+availableClients[i].getMinorNumber());
                      
        }
        
        // The first client with major number 0 and minor number 10 wins if several match.
        for (ClientInfo availableClient : availableClients) {
            if ((availableClient.getMajorNumber() == 0) && 
                (availableClient.getMinorNumber() == 10)) {
                return availableClient.getWWN();
            }
        }
        
      System.out.println("Error - assigning Popup WWN as receiver in Monitorplugin");
      throw new VKOperationFailedException(4096);
    }
    
/* get controllerID of the Storelib event */

    public int getCtrlID() {
        // The accessors below read m_slObject, so they throw a NullPointerException until a
        // callback has decoded an event.
        return m_slObject.getctrlId();
    }
    /* Get the Sequence number ofthe Storelib event */
    public int getSeqNum(){
        return m_slObject.getevtDetail().getseqNum();
    }
    /* Get the code of the Storelib event */
    public int getEventCode(){
        return m_slObject.getevtDetail().getcode();
    }
    /* Get the Class of the Storelib event */
    public int getEventClass(){
        return m_slObject.getevtDetail().getcl().geteventClass();
    }
    /* Get the Argument Type of the Storelib event */
    public int getargType(){
        return m_slObject.getevtDetail().getargType();
    }
    
    /* Localized Message of the Storelib */
    public String getEventinLocFormat(String eventinXMLFormat){
        
        // Builds the localized text of an XML event using the JVM's default locale.
        LogXMLParser parser = new LogXMLParser(eventinXMLFormat);		
        byte[] languageCode = Locale.getDefault().getLanguage().getBytes();		
        byte[] countryCode = new byte[2];
        byte[] countryCodeTemp = Locale.getDefault().getCountry().getBytes();
        // The country code is cut or padded to 2 bytes; a shorter code leaves zero bytes in the
        // rest.
        System.arraycopy(countryCodeTemp, 0, countryCode, 0, Math.min(countryCode.length, countryCodeTemp.length));		 
        String languageCodeString = new String(languageCode);		
        String countryCodeString = new String(countryCode);
        
        Localization localization = new Localization(languageCodeString, countryCodeString);
        parser.setTagValue("languageCode", localization.getLanguage());
        // The message is looked up by the trimmed id tag and the event's parameters; only this
        // string is returned, and the parser's updated XML is discarded.
        String localizedString = localization.getLocalizedStringWithoutUnicodeConversion(parser.getTagValue("id").trim(), parser.getParams());
        parser.setTagValue("localizedMessage", localizedString );
        return localizedString;
    }
    
    /**
     * Rebuilds all per-controller arrays from the adapter ID list. For each adapter it creates the
     * AdapterInfo, PD list and email content, and the enclosure and connector lists only when the
     * controller reports enclosure enumeration support. Everything is fetched through the
     * framework from the Storelib plugin that matches the controller type.
     */
    public void updateControllerInfo(){
        MR_CTRL_INFO mr_ctrlinfo = null;
        MR_PD_LIST mr_pdlist = null;
        MR_SAS_CONNECTORS mr_connectors = null;
        MR_ENCL_LIST mr_encllist =null;
        SASAdapterList adapterList = new SASAdapterList();
        ArrayList adapterIDDetailList = adapterList.getAdapterIDDetailList();		
        // Each array gets one slot more than the adapter count; index i always refers to the i-th
        // adapter in the list.
        m_ctrlInfo = new AdapterInfo[adapterIDDetailList.size()+1];
        m_enclList = new EnclosureList[adapterIDDetailList.size()+1];
        m_pdList = new PhysicalDeviceList[adapterIDDetailList.size()+1];
        m_sasConnectors = new ConnectorList[adapterIDDetailList.size()+1];
        for(int i=0;i<adapterIDDetailList.size();i++){
            AdapterDetails adptDetails = (AdapterDetails)adapterIDDetailList.get(i);
            Integer controllerID = adptDetails.getControllerID();
            String recieverWWN = getReceiverWWN(controllerID);
            // Reset on every pass so the enclosure check below cannot use the previous adapter's
            // info if this adapter's fetch fails.
            mr_ctrlinfo = null;
            try {
                m_ctrlInfo[i] = new AdapterInfo(controllerID, PluginsWWN.getMonitorWWN(), recieverWWN, objFramework, null, false);
                mr_ctrlinfo = m_ctrlInfo[i].getMR_CTRL_INFO();
                m_pdList[i] = new PhysicalDeviceList(controllerID, PluginsWWN.getMonitorWWN(), recieverWWN, objFramework, null, false);
                mr_pdlist = m_pdList[i].getMR_PD_LIST();
                m_ctrlInfo[i].setPDList(mr_pdlist);;
                // The list records its array index, not the controller ID.
                m_pdList[i].setControllerID(i);	
                EmailContent emailContent = new EmailContent(controllerID, PluginsWWN.getMonitorWWN(), recieverWWN, objFramework, null, false, mr_ctrlinfo);
                m_ctrlInfo[i].setEmailContent(emailContent);
            } catch (VKOperationFailedException e) {
                System.out.println("Exception in MonitorService while assi ctrlInfo and PDList");
                e.printStackTrace();
            }
            
            //Polled the supportEnclEnumeration property and updating the encl list and connectors list            
            if(mr_ctrlinfo != null && mr_ctrlinfo.getadapterOperations_MR_CTRL_INFO().getsupportEnclEnumeration() == 1){ 
                try {
                    m_enclList[i] = new EnclosureList(controllerID, PluginsWWN.getMonitorWWN(), recieverWWN, objFramework, null, false);
                    mr_encllist = m_enclList[i].getMR_ENCL_LIST();
                    m_ctrlInfo[i].setEnclList(mr_encllist);
                    m_enclList[i].setControllerID(i);		 
                    m_sasConnectors[i] = new ConnectorList(controllerID, PluginsWWN.getMonitorWWN(), recieverWWN, objFramework, null, false);
                    mr_connectors = m_sasConnectors[i].getMR_SAS_CONNECTORS();
                    m_ctrlInfo[i].setConnectors(mr_connectors);
                    m_sasConnectors[i].setControllerID(i);
               } catch (VKOperationFailedException e) {
                    System.out.println("Exception in MonitorService while assi connectors and EnclList");
                    e.printStackTrace();
                }
              }
            else{
                m_enclList[i] = null;
                m_sasConnectors[i] = null;
            }            
        }
                    
     }
    
    private synchronized boolean getLogFileAsString(PluginDataInfo pluginDataInfo){
        byte[] buffer = pluginDataInfo.getBuffer();
        
        int totalLines = NetworkToJavaConverter.byteArrayToInt(buffer, 4);
        int minLines = NetworkToJavaConverter.byteArrayToInt(buffer, 8);
        
        byte[] languageCode = new byte[2];
        System.arraycopy(buffer, 12, languageCode, 0, 2);

        byte[] countryCode = new byte[2];
        System.arraycopy(buffer, 14, countryCode, 0, 2);


        String languageCodeString = new String(languageCode);		
        String countryCodeString = new String(countryCode);
        Localization localization = new Localization(languageCodeString, countryCodeString);
        
        ArrayList lines = new ArrayList();        
        int lineCount = 0;
        BufferedReader     reader=null;
        try {
            reader = new BufferedReader(new FileReader(m_qualified_log_file_name));                                     
            int cnt=0;
			
            // Both loops compare against m_lineCountInLogFile, so the window is only correct if
            // logLineCount ran after the last write to the log.
            for (cnt=0; cnt<=m_lineCountInLogFile-totalLines-minLines;cnt++) {
                reader.readLine();
            }
            for (; cnt<=m_lineCountInLogFile-totalLines; cnt++) {
                try {
                    LogXMLParser parser = new LogXMLParser(reader.readLine());
                    parser.setTagValue("languageCode", localization.getLanguage());							
					
                    try{
                        parser.setTagValue("localizedMessage", localization.getLocalizedString(parser.getTagValue("id").trim(), parser.getParams()));                    
                    } catch(NullPointerException npe){
                        // A line whose id tag is missing is dropped and does not count toward the
                        // result.
                        continue;
                    }		
                    String line = parser.getXML();
                    
                    // drop the "amp;" part of escaped ampersands
                    String newLine = "";
                    // Removes every "amp;", so an escaped "&amp;" comes out as "&", for example "A
                    // &amp; B" becomes "A & B".
                    for(int i = 0; i<line.length();i++)
                    {
                        if (line.substring(i).startsWith("amp;")) i = i + 3;
                        else newLine = newLine + line.charAt(i);
                    }
                    
                    // Inserting at the front reverses file order, so the newest of the read lines
                    // comes first.
                    lines.add(0,newLine);
                    lineCount++;
                } catch (MissingResourceException e) {
                    
                }                                
            }
        } catch (Exception e) {
            try {
                reader.close();
            } catch (IOException ex) {
               ;
            }
        }
        byte[] logBuffer = null;
        int temp = 12;
        // Reply layout: status 0, total length, line count, then each line as a 4-byte length and
        // its text. Two lines of 5 and 7 characters give 12 + 2 × 4 + 12 = 32 bytes.
        if (lineCount != 0) {
            int logBufferLength = temp + (lines.size() * 4);
            for (int i = 0; i < lines.size(); i++) {
                logBufferLength = logBufferLength + ((String) lines.get(i)).length();
            }
            logBuffer = new byte[logBufferLength];
            int offset = 0;

            NetworkToJavaConverter.intToByteArray(0, logBuffer, offset);
            offset += 4;
            NetworkToJavaConverter.intToByteArray(logBufferLength, logBuffer, offset);
            offset += 4;
            NetworkToJavaConverter.intToByteArray((lines.size() >= minLines ? minLines : lines.size()), logBuffer, offset);
            offset += 4;
            
            for (int i = 0; (i < lines.size() && i < minLines); i++) {
                String str = (String) lines.get(i);
                NetworkToJavaConverter.intToByteArray(str.length(), logBuffer, offset);
                offset += 4;
                System.arraycopy(str.getBytes(), 0, logBuffer, offset, str.length());
                offset += str.length();
            }
        } else {
            // With no lines the reply is just the 12-byte header: status 0, length 12 and a count
            // of 0.
            logBuffer = new byte[temp];
            int offset = 0;
            //status
            NetworkToJavaConverter.intToByteArray(0, logBuffer, offset);
            offset += 4;
            //buffer length is 12 
            NetworkToJavaConverter.intToByteArray(temp, logBuffer, offset);
            offset += 4;
            //number of eleemts
            NetworkToJavaConverter.intToByteArray(0, logBuffer, offset);            
        }        
         pluginDataInfo.setBuffer(logBuffer);
         return true;        
     }
    
    /**
     * Truncates the event log and resets the line count; a missing file still returns true, and
     * only a write failure returns false.
     */
    private synchronized boolean clearLog(){        
        File logFile = new File(m_qualified_log_file_name);
         try{
        	 if (logFile.exists()) {        		 
        		 FileWriter fileWriter = new FileWriter(logFile);
		         fileWriter.write("");
		         fileWriter.close();                              
                 m_lineCountInLogFile = 0;
         	}
		    return true;
         }catch(Exception e){
        	 e.printStackTrace();
		    return false;  
          }                           
     }
    
    /**
     * Replays the popup log to the popup client as command 2, sending only lines that contain
     * "seqNum". It stops and returns false at the first failed send. A missing file or a file
     * without matching lines also gives false, and the file is not cleared afterwards.
     */
    public boolean doPopupIntialLog(){
      boolean sendEvent_return_state = false;
      PluginDataInfo pluginDataInfo = new PluginDataInfo();
      pluginDataInfo.setCmd(2);      
      try{
         // A failed WWN lookup is only logged, and the sends below still go ahead with the
         // receiver left unset.
         pluginDataInfo.setReceiverWWN(getPopupWWN());
         pluginDataInfo.setSenderWWN(PluginsWWN.getMonitorWWN()); 
        }catch(Exception e){
           System.out.println("Error at sending initial popup log to popup - assigning wwn");
        }        
      try (BufferedReader reader = new BufferedReader(new FileReader(m_qualified_popup_log_file_name))) { 
         String line = null;
         String eventIdString = "seqNum";	
         sendEvent_return_state = false;
         while((line = reader.readLine()) != null){                              
           if(line.indexOf(eventIdString) != -1){	
              pluginDataInfo.setBuffer(line.getBytes());
                                                 
              sendEvent_return_state = objFramework.ProcessCommand(2, pluginDataInfo);
               if(!sendEvent_return_state){
                  return sendEvent_return_state;
                }
              
            }		 
         }                        
	 }catch (Exception e) {
            System.out.println("Error at sending initial popup log to popup");
            e.printStackTrace();
           return false;
         }
        return sendEvent_return_state;
      }
                      
    /**
     * Picks the Storelib plugin for a controller: type 1 goes to the Storelib WWN, types 2 and 3
     * to the Storelib IR WWN, and any other type yields null, which callers pass on unchecked.
     */
    private String getReceiverWWN(int ctrlID){
        
        String reciverWWNstring =  null;
        SASAdapterList adapterList = new SASAdapterList();
        int controllerType = adapterList.getControllerType(ctrlID);
        try{
            switch(controllerType){
                case 1 : 
                    reciverWWNstring =  PluginsWWN.getStorelibWWN();               
                    break;

                case 2 :    
                case 3 : 
                    reciverWWNstring =  PluginsWWN.getStorelibIRWWN();               
                    break;

                default:
                    System.out.println("Invalid ctrl type");
                    break;

            }
        }catch(Exception e){
            System.out.println("Exception at assigning receiver WWN");
        }
         return reciverWWNstring;                
    }
    
    /**
     * Unregisters the AEN thread before stopping it, then unregisters from the framework. An
     * exception from the AEN step skips the framework unregistration.
     */
    public void preShutdown(){
        System.out.println("MonitorService.preShutdown()"+"Inside");
            try{
                if(m_regAENObj != null){
                    m_regAENObj.unRegisterAEN(); 
                    if(m_regAENObj.isAlive()){
                        m_regAENObj.stop();
                    }                
                   m_regAENObj = null;                
                }
                
                unRegisterWithFramework();
            }catch(Exception e){
                System.out.println("Exception @ preshutdown in MonitorService");
            }
    }
    
    
    /**
     * Mail Subject bulider method
     */
    private String getMailSubject(int severity){
        
        String severityString = getSeverityString(severity);
        String subjectText = Resource.getString("desc", "Event occured on: ");
        String hostName= "";
        
        try{
            InetAddress iadd = InetAddress.getLocalHost();
            hostName = iadd.getHostName();
        }catch(Exception e){
            System.out.println("MonitorService.getMailSubject() exception while getting hostname");
        }                    
        return severityString+" | "+subjectText+hostName;        
    }
    
    /**
     * Maps severities 0 to 4 to resource strings with English fallbacks; any other value,
     * negatives included, falls back to Information.
     */
    public String getSeverityString(int severityCode){
        String severityString = Resource.getString("INFO", "Information");
        
        if(severityCode == 0){
            severityString = Resource.getString("INFO", "Information");
        }else if(severityCode == 1){
            severityString = Resource.getString("WARN", "Warning");
        }else if(severityCode == 2){
            severityString = Resource.getString("CRTL", "Critical");
        }else if(severityCode == 3){
            severityString = Resource.getString("FATAL", "Fatal");
        }else if (severityCode == 4){              
            severityString = Resource.getString("TITLE_DRIVES_SPIN_UP_PROGRESS","Progress");
        }
       return severityString;
    }
    
    /**
     * Builds a summary of every configured event as "id=enabled;severity", where enabled is 1 when
     * the vivaldilog action applies through the global entry or the event's own actions. The reply
     * is status 0, total size, entry count, then each entry as a 4-byte length and its text. One
     * entry "5=1;2" gives 12 + 4 + 5 = 21 bytes.
     */
    private byte[] getVivaldiConfig(){
        ArrayList vivaldiConfig = new ArrayList();
        String data; 
        ArrayList events = new ArrayList(); 
        
        Enumeration enumeration = m_alertConfig.getAlertEvents();
        
        while (enumeration.hasMoreElements()) {
            Integer key = (Integer) enumeration.nextElement();
            events.add(new Integer(key)); 
       }
        
        System.out.println("MonitorService.processCommand()"+"events count = "+events.size());
        
        int enabledEvents = 0;        
        
        for(int i = 0;i < events.size(); i++){             
            try{
                // An event that fails here is skipped silently, so the summary can have fewer
                // entries than the config, which the size check below only reports.
                int eventID = Integer.parseInt(events.get(i).toString());
                AlertEventDetails eventDescription = m_alertConfig.getAlertEvent(Integer.parseInt(events.get(i).toString()));
                int severity = eventDescription.getSeverity().getValue();
                int isEnabled = 0;
                if (eventDescription.usesGlobal())
                {	
                    AlertSeverity alertSeverity = new AlertSeverity(severity);
                    /* Getting the alert action Associated with the Severity */
                    AlertsGlobalConfig global = m_alertConfig.getGlobal(alertSeverity);

                    if (global != null) {
                        if (global.hasAction("vivaldilog")) {    
                            isEnabled = 1;
                        }
                    }
                   }
                   else {
                       int ac_count = eventDescription.getActionsCount();
                       if(eventDescription != null)
                       {
                           if (eventDescription.hasAction("vivaldilog")) {
                               isEnabled = 1;    
                           }
                       }
                   }                
                data = eventID + "=" + isEnabled + ";" + severity;
                vivaldiConfig.add(data);
                // Counts entries built, enabled or not, so the 12-byte empty reply is used only
                // when no entry could be built at all.
                enabledEvents++;
            }catch(Exception e){
            }
        }
            

                    
       if(vivaldiConfig.size() == events.size()){
          System.out.println("MonitorService.processCommand()"+"- VivaldiCfg ArrayList filled properly");         
        }else{
          System.out.println("MonitorService.processCommand()"+"- VivaldiCfg ArrayList not filled properly");          
        }
        System.out.println("MonitorService.processCommand()"+" vivaldiConfig.size() "+vivaldiConfig.size());
        
       byte[] dataBuffer = null;
       
       if(enabledEvents != 0){
            int totalSize = 12 + ((vivaldiConfig.size() * 4));
            for(int i = 0 ;i < vivaldiConfig.size() ; i++){
                totalSize +=((String)vivaldiConfig.get(i)).length(); 
            }
            
            dataBuffer = new byte[totalSize];   
            int dataOffset = 0;
            NetworkToJavaConverter.intToByteArray(0, dataBuffer, dataOffset); 
            dataOffset+=4;
            NetworkToJavaConverter.intToByteArray(totalSize, dataBuffer, dataOffset);
            dataOffset+=4;
            NetworkToJavaConverter.intToByteArray(vivaldiConfig.size(), dataBuffer, dataOffset);
            dataOffset+=4;            
            /*write all the scenarios*/
            for(int i = 0;i <  vivaldiConfig.size(); i++){
                String scenarioString = (String)vivaldiConfig.get(i);
                NetworkToJavaConverter.intToByteArray(scenarioString.length(), dataBuffer, dataOffset);
                dataOffset+=4;
                System.arraycopy(scenarioString.getBytes(), 0, dataBuffer, dataOffset, scenarioString.length());
                dataOffset+=scenarioString.length();
            }                        
        }else{
            int totalSize = 4 + 4 + 4;            
            dataBuffer = new byte[totalSize];
            int dataOffset = 0;
            NetworkToJavaConverter.intToByteArray(0,dataBuffer,dataOffset);
            dataOffset+=4;
            NetworkToJavaConverter.intToByteArray(totalSize, dataBuffer, dataOffset);
            dataOffset+=4;
            NetworkToJavaConverter.intToByteArray(0, dataBuffer, dataOffset);            
        }                
       return dataBuffer;
    }
    
    /**
     * Pushes the current config summary as command 4101 to every Storelib client WWN except this
     * plugin's own. The same PluginDataInfo is reused, with only its receiver changed before each
     * send.
     */
    private void sendVivaldiCfgtoSLClients(){
        
        PluginDataInfo  pluginDataInfo = new PluginDataInfo();
        pluginDataInfo.setBuffer(getVivaldiConfig());
        pluginDataInfo.setSenderWWN(pluginInfo.getWWN());
        
        /*As we have the client wwn in configManager we r trying to get client list from that Hashtable*/
        Hashtable slClientsHt = StorelibPlugin.getClientList();           
        
        System.out.println("MonitorService.sendVivaldiCfgtoSLClients()"+"SL Clients Length = "+slClientsHt.size());
        Object[] tempObjects = slClientsHt.values().toArray();
        
        for(int i = 0;i < tempObjects.length;i++){
            
            // The table values are taken to be WWN strings; a match with this plugin's WWN,
            // ignoring case, is skipped.
            if(!pluginInfo.getWWN().equalsIgnoreCase((String)tempObjects[i])){
                System.out.println("MonitorService.processCommand()"+"recever of cfg = " + (String)tempObjects[i]);
                pluginDataInfo.setReceiverWWN((String)tempObjects[i]);
                objFramework.ProcessCommand(4101, pluginDataInfo );
            }            
        }                
    }
}
