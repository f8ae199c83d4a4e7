/*
 * Monitors CIMOM servers for clients and turns their storage events into alert actions.
 * processCommand dispatches on the command code. A manage request caches the server under its IP
 * and maps the requesting client's IP to that server. A callback from a cached server refreshes
 * its adapter data for some event codes, builds event XML, localizes it, appends it to the
 * server's log file and runs the email, system-log or popup actions that its alert configuration
 * selects. An application request reads or rewrites that configuration, or sends a test mail;
 * startupOperations must run before the first callback, and preShutdown and shutdown release
 * servers and the popup thread.
 */
package plugins;

import Framework.ClientManagers.ClientInfo;
import Framework.ClientManagers.ClientManager;
import Framework.FrameworkInterface;
import Framework.PluginManagers.PluginDataInfo;
import Framework.PluginManagers.PluginInfo;
import Framework.PluginManagers.PluginInterface;

import KernelExceptions.VKOperationFailedException;

import SASKernel.LibraryAPI.StoreLib.MR_ENCL_LIST;
import SASKernel.LibraryAPI.StoreLib.MR_EVT_LOG_INFO;
import SASKernel.LibraryAPI.StoreLib.MR_PD_LIST;
import SASKernel.LibraryAPI.StoreLib.SL_EVENT_DETAIL_T;
import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;

import Services.CommonConstants;
import Services.LogXMLParser;
import Services.NetworkDataPacket;
import Services.NetworkPacket;
import Services.NetworkToJavaConverter;
import Services.WWNExtractor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import org.w3c.dom.Node;

import plugins.Utils.PluginsWWN;

/**
 * Instance fields hold the server caches and per-request scratch state that processCommand
 * reassigns on each call, while the framework, the last decoded event and the adapter array are
 * static and shared by every instance.
 */
public class CIMOMMonitorService implements PluginInterface, CommonConstants, MR_EVENT_ARGS{
//-------------------- Version Major Group Minor Group -------------------
private static final int majorGroup = 0;
/**
 * The group numbers, version and description are copied into pluginInfo by init; the description
 * is built from version once, when the class loads.
 */
private static final int minorGroup = 11;
private static final String version = "1.10";
private static final String description = "CIMMOM Monitor Plugin version: " + version;

/**
 * Filled in by init and handed out by getPluginInfo; before init it holds only what a fresh
 * PluginInfo holds.
 */
private PluginInfo pluginInfo = new PluginInfo();
/**
 * Set by init and used for every outbound ProcessCommand call, so it is null until init has run.
 */
public static FrameworkInterface m_objFramework = null;
/**
 * Overwritten on each callback with the event XML, which the log file and popup action receive.
 */
private String m_xmlString = "";
/**
 * Overwritten on each callback with the localized message, which the email and system-log actions
 * receive.
 */
private String m_localizedStr = "";
/**
 * The request being handled; replies are written back into its buffer, and alertActionSysLog
 * passes it on.
 */
private PluginDataInfo m_pluginDataInfo = null ;
/**
 * The most recently decoded event; getCtrlID, getSeqNum and the other accessors read it, so they
 * depend on a callback having run first.
 */
public static SL_EVENT_DETAIL_T  m_slObject = null;

/**
 * Adapter array of the server whose callback is being handled, indexed by the result of
 * getControllerIndex.
 */
public static AdapterInfo[] m_ctrlInfo = null;

/**
 * Created by startupOperations; the callback branch dereferences it, so that call has to come
 * first.
 */
public EventXMLFormation m_evtDesc = null ;
/**
 * Popup thread object, replaced by alertActionPopup whenever popup delivery fails and cleared by
 * shutdown.
 */
public AlertActionPopup m_popupobj =null;

/**
 * One configuration shared by all servers; each callback reloads it from the sender's file, and
 * monitor-config or test-mail replace it.
 */
private AlertsConfigData m_alertConfig;

//to retrive info related to manage CIMOM Server
private ManageCIMOMServer m_mangecimmom  = null;
//Map to store cimom objects <IPAddressOfCIMOMServer, ManageCImmomServerObj>
private Hashtable m_cimomHash = new Hashtable();
//to have client IpAddress mapping CIMOMserver IpAddress
private Hashtable m_cimomClientHash = new Hashtable();
//to store cimmom server objects in List
private  ArrayList< ManageCIMOMServer> m_cimomList = new ArrayList< ManageCIMOMServer> ();

/**
 * Holding file for popup text that could not be delivered, placed in the working directory by
 * init.
 */
private String m_qualified_popup_log_file_name = null;

/**
 * Newest sequence number seen by storeLatestSequenceNumber; 0 means none seen yet, and one value
 * is shared by every server and controller.
 */
private int m_OldSequenceNum = 0;

public PluginInfo getPluginInfo(){
    return pluginInfo;
}

/**
 * Stores the framework and fills pluginInfo from the constants and the given WWN; it always
 * returns true.
 */
public boolean init(String pluginWWN, FrameworkInterface objFramework)
{
    System.out.println("Inside CIMMOMMonitor init");

    m_objFramework = objFramework;
    pluginInfo.setMajorGroup(majorGroup);
    pluginInfo.setMinorGroup(minorGroup);
    pluginInfo.setVersion(version);
    pluginInfo.setWWN(pluginWWN);
    pluginInfo.setDescription(description);
    m_qualified_popup_log_file_name  = System.getProperty("user.dir") + File.separator + "popinit.logfrmboot";        
    System.out.println("CIMMOMMonitor init over");
    return true;
}



/**
 * Every path through this method returns true; a result or an error for the caller goes into the
 * request buffer instead.
 */
@Override
public  boolean processCommand(PluginDataInfo pluginDataInfo)
{

    // Kept in a field so that alertActionSysLog and the reply writes below work on the same
    // request.
    this.m_pluginDataInfo = pluginDataInfo;
    int reqType = this.m_pluginDataInfo.getCmd();
    switch(reqType)
    {
    
	  //Manage CIMOM Server
        case 276:
        {
            System.out.println("Inside MANAGE_CIMMOM_MONITOR");
            // The server description is parsed from the request buffer; its trimmed IP becomes the
            // cache key.
            ManageCIMOMServer cimmomServerObj = new ManageCIMOMServer(m_pluginDataInfo.getBuffer());
            //to get IpAddress of CIMOM Server
            String ipAddressOfCIMOM = new String(cimmomServerObj.getCIMMOMIP()).trim();
            System.out.println("IpAddress in manageCIMOM = " + ipAddressOfCIMOM);
            // Checked before any change, so the decision to start and cache the server reflects
            // the state before this request.
            boolean isNotSameCachedCIMOM = !m_cimomHash.containsKey(ipAddressOfCIMOM);
            // Every client that asks is mapped to the server, whether it is managed already or not.
            {
                // The sender IP is built from the WWN's IP parts, with a dot between each pair of
                // parts and none before the first; the same loop appears in the other cases.
                String senderIp = "";
                WWNExtractor tmpSenderWWNExtractor = new WWNExtractor(m_pluginDataInfo.getSenderWWN());
                int[] ipstr = tmpSenderWWNExtractor.getIP();
                for ( int i=0; i<ipstr.length; i++)
                {
                    if ( i != 0 )
                        senderIp+=".";
                    senderIp += ipstr[i];
                }
                System.out.println("CIMOMMonitorService.processCommand() senderIP "+senderIp);
                // Overwrites any earlier entry for this client, so a client maps to the last
                // server it asked to manage; the application case looks servers up through this
                // map.
                m_cimomClientHash.put(senderIp, ipAddressOfCIMOM);
            }
            // The reply is always a 4-byte status of zero, written before caching, whether or not
            // the server was new.
            int errCode = 0;
            byte[] errCodeB = new byte[4];
            NetworkToJavaConverter.intToByteArray(errCode,errCodeB);
            this.m_pluginDataInfo.setBuffer(errCodeB);

            if(isNotSameCachedCIMOM){
            
            //store the object into the CIMOM hash with IP Address of CIMOM server as key
            System.out.println("mangecimmom obj added in Hash");
            // Started only for a server not already in the hash, so a repeated manage request does
            // not start a second time.
            CIMOMStartups startUpObj = new CIMOMStartups(cimmomServerObj, m_objFramework);
            System.out.println("mangecimmom obj Startuo started");
            // The hash gives lookup by IP for callbacks; the list gives preShutdown an ordered set
            // to stop.
            m_cimomHash.put(ipAddressOfCIMOM, cimmomServerObj);
            //storing the manageCIMOM objects in List
            m_cimomList.add(cimmomServerObj);
            }else{
                System.out.println("CIMOMMonitorService.processCommand() already managing this server");
            }
            
            return true;
        }

        // CIM plugin callback
        case 4100:
        {
            System.out.println("PLUGIN_CIM_CALLBACK");
		// The event is decoded from offset 0 of the buffer and replaces the static event from the
		// previous callback.
		byte[] b = this.m_pluginDataInfo.getBuffer();
		m_slObject = new SL_EVENT_DETAIL_T(b, 0);
            System.out.println("slObject created properly");
            String senderIp = "";
            WWNExtractor tmpSenderWWNExtractor = new WWNExtractor(m_pluginDataInfo.getSenderWWN());
            int[] ipstr = tmpSenderWWNExtractor.getIP();
            for ( int i = 0; i < ipstr.length; i++)
            {
                if ( i != 0 )
                    senderIp+=".";
                senderIp += ipstr[i];
            }
            // For a callback the sender is the server itself, so its IP is looked up directly in
            // the server hash, not through the client map.
            System.out.println("CIMOM Server IPAddress = " + senderIp);
            m_mangecimmom = (ManageCIMOMServer) m_cimomHash.get(senderIp);
            //checking whether the server ip is register
            if(m_mangecimmom == null) {
                // Events from a server that was never managed are dropped with a true result.
                System.out.println("mangecimmom is nnull can't handle this event");
                return true;
            }

            m_ctrlInfo = (AdapterInfo[]) m_mangecimmom.getArrayOfAdapterInfo();

            if ( m_slObject == null )
            {
                System.out.println("mrObject||  slObject is nnull can't handle this event");
                return true;
            }
            
            // The configuration is reparsed from the server's file on every event, so edits
            // written by monitor-config take effect on the next event; a read error is printed and
            // the parser's result is still used.
            XMLParser alertCfgParserObj = new XMLParser();
            try{
                alertCfgParserObj.parse(new FileInputStream(m_mangecimmom.getConfigFileName()));
            }catch(IOException e){
                System.out.println("I/O Exception while loading config file");
                e.printStackTrace();
            }
            //store the configuartion in allertconfig obj
            m_alertConfig = alertCfgParserObj.getConfig();
            
            // A missing configuration ends handling before the log file write and any alert
            // action.
            if(m_alertConfig == null)
            {
                System.out.println("Config is Null");
                return true;
            }

            // Email settings are pushed into the server object before any action reads them.
            m_mangecimmom.updateEmailCfg(m_alertConfig);

            //to hold the controller indexes
            ArrayList ctrlIndexes = m_mangecimmom.getControllerList();

		// An unknown controller ID yields index 0, so its data is written to the first adapter
		// entry.
		int ctrlIndex = getControllerIndex(m_slObject.getctrlId(), ctrlIndexes);

            // Only the listed codes refresh cached lists; any other code goes straight to
            // formatting with the adapter data unchanged.
            switch(m_slObject.getevtDetail().getcode())
            {
                // events that refresh both the enclosure list and the drive list
                case 91:
                case 112:
                case 166:
                case 167:
                {
                    //////--------------------------------------------------------------------------------------////////
					
					if(storeLatestSequenceNumber())
					{
						// m_OldSequenceNum was just set to the controller's newest number, so this
						// compares the event against it.
						if(getSeqNum() >= m_OldSequenceNum){
							MR_ENCL_LIST tmp = null;
					            try{
								// Fetched through the framework with this plugin as sender and the
								// CIM plugin as receiver; if the fetch throws, setEnclList is
								// never reached and the cached enclosure list stays as it was.
								tmp = new EnclosureList( m_slObject.getctrlId(), PluginsWWN.getCIMOMMonitorWWN(),PluginsWWN.getCIMPluginWWN(), m_objFramework,m_mangecimmom, true).getMR_ENCL_LIST();
								m_ctrlInfo[ctrlIndex].setEnclList(tmp);
	                        	} catch(VKOperationFailedException e){
									System.out.println("Exception at getting EnclList once got MR_EVT_ENCL_COMMUNICATION_LOST | MR_EVT_ENCL_COMMUNICATION_Restored Event");
								}
                            
						   		//PDList
							MR_PD_LIST tmp_d = null;
							try{
	
							// Fetched in its own try block, so a failed enclosure fetch does not
							// stop the drive-list refresh.
							tmp_d = new PhysicalDeviceList(  m_slObject.getctrlId(), PluginsWWN.getCIMOMMonitorWWN(),PluginsWWN.getCIMPluginWWN(), m_objFramework, m_mangecimmom,true).getMR_PD_LIST();
							m_ctrlInfo[ctrlIndex].setPDList(tmp_d);
							}catch(VKOperationFailedException e){
								System.out.println("Exception at getting PDList once got MR_EVT_ENCL_COMMUNICATION_LOST | MR_EVT_ENCL_COMMUNICATION_Restored Event");
							}
						}

					}else {
						   MR_ENCL_LIST tmp = null;
							try{
								// Same enclosure refresh as above, run when the controller's
								// newest number is unchanged.
								tmp = new EnclosureList( m_slObject.getctrlId(), PluginsWWN.getCIMOMMonitorWWN(),PluginsWWN.getCIMPluginWWN(), m_objFramework,m_mangecimmom, true).getMR_ENCL_LIST();
								m_ctrlInfo[ctrlIndex].setEnclList(tmp);
							} catch(VKOperationFailedException e){
								System.out.println("Exception at getting EnclList once got MR_EVT_ENCL_COMMUNICATION_LOST | MR_EVT_ENCL_COMMUNICATION_Restored Event");
							}

							//PDList
							MR_PD_LIST tmp_d = null;
							try{
	
							// Same drive-list refresh as above for the unchanged-number branch.
							tmp_d = new PhysicalDeviceList(  m_slObject.getctrlId(), PluginsWWN.getCIMOMMonitorWWN(),PluginsWWN.getCIMPluginWWN(), m_objFramework, m_mangecimmom,true).getMR_PD_LIST();
							m_ctrlInfo[ctrlIndex].setPDList(tmp_d);
							}catch(VKOperationFailedException e){
								System.out.println("Exception at getting PDList once got MR_EVT_ENCL_COMMUNICATION_LOST | MR_EVT_ENCL_COMMUNICATION_Restored Event");
							}
					}
			//////--------------------------------------------------------------------------------------////////
                    m_mangecimmom.updtaeArrayOfAdapterInfo(m_ctrlInfo);
                }
                break;
                
                // events that refresh only the drive list
                case 141:
                case 161:
                {
                    //////--------------------------------------------------------------------------------------////////
					
					if(storeLatestSequenceNumber())
					{
						// For these codes only the drive list is refreshed; the enclosure list
						// keeps its cached value.
						if(getSeqNum() >= m_OldSequenceNum){
							MR_PD_LIST tmp = null;
						   	try{
		
								tmp = new PhysicalDeviceList(  m_slObject.getctrlId(), PluginsWWN.getCIMOMMonitorWWN(),PluginsWWN.getCIMPluginWWN(), m_objFramework, m_mangecimmom,true).getMR_PD_LIST();
								m_ctrlInfo[ctrlIndex].setPDList(tmp);
							}catch(VKOperationFailedException e){
								System.out.println("Exception at getting PDList once got a Event");
							}

						}
					}else {
						   MR_PD_LIST tmp = null;
							try{
	
							// Same drive-list refresh for the branch where the newest number did
							// not change.
							tmp = new PhysicalDeviceList(  m_slObject.getctrlId(), PluginsWWN.getCIMOMMonitorWWN(),PluginsWWN.getCIMPluginWWN(), m_objFramework, m_mangecimmom,true).getMR_PD_LIST();
							m_ctrlInfo[ctrlIndex].setPDList(tmp);
							}catch(VKOperationFailedException e){
								System.out.println("Exception at getting PDList once got a Event");
							}
					}
			//////--------------------------------------------------------------------------------------////////
                    m_mangecimmom.updtaeArrayOfAdapterInfo(m_ctrlInfo);

                }
                break;
                
            }//Switch over
          
            //Setting AdapterInformation in EventXML
		m_evtDesc.setAdapterInformation(m_ctrlInfo);
            // Tells the formatter which adapter entry belongs to the event, matching the index
            // used for the refreshes.
            m_evtDesc.setControllerIndex(ctrlIndex);
            // get event string into XML
            m_xmlString=m_evtDesc.getEventXMLFormat(true, senderIp, m_slObject);

            //get the event in localized format
            m_localizedStr = getEventinLocFormat(m_xmlString);

            //Default category of the evt
            AlertEventDetails eventDetail;
            //find the cat of the evt
            try{
                // An event code without an alert entry ends handling here, before the log file
                // write, so such events are neither logged nor acted on.
                int eventCode = m_slObject.getevtDetail().getcode();
                eventDetail = m_alertConfig.getAlertEvent(eventCode);
            }
            catch(Exception e){
                System.out.println("Don't have a alert Event");
                return true;
            }
            
            
            // The class is read as a byte, so it can be negative and is range-checked below.
            byte evtClass = m_slObject.getevtDetail().getcl().geteventClass();
            //writing events in a Log file
            String evtDetail = m_xmlString;
            //logic to write in a file
            PrintWriter evtLog = null;
            // The file is opened in append mode for each event, giving one line of XML per event.
            try{
                evtLog = new PrintWriter(new BufferedWriter(new FileWriter(m_mangecimmom.getLogFileName(),true)));
                evtLog.println(evtDetail);
                evtLog.close();
            }catch(IOException e){
                System.out.println("IOException in CIMOM Monitor Service -> SlCallback write a event in a file");
            }
		    // Classes outside 0 to 4 are printed and then handled as class 0.
		    if(evtClass < 0 || evtClass > 4 )
            {
			System.out.println("Severity = "+evtClass +" Seq Num = "+ m_slObject.getevtDetail().getseqNum()); 
                //adding with debug severity
             	evtClass = 0;
            }

            //Perform Alert Action
            try{
                // A global event takes its actions from the configuration for its severity;
                // otherwise it uses the event's own action list.
                if(eventDetail.usesGlobal())
                {
                    System.out.println("using global");
                    AlertSeverity alertSev = new AlertSeverity(evtClass);
                    AlertsGlobalConfig global = m_alertConfig.getGlobal(alertSev);
                    if(global != null)
                     {
                        // A vivaldilog action is matched but does nothing.
                        if(global.hasAction("vivaldilog"))
                        {
                            // logging to the vivaldi log is disabled
                        }
                        if(global.hasAction("email"))
                        {
                            alertActionEmail(m_localizedStr);
                        }
                        if(global.hasAction("systemlog"))
                        {
                            alertActionSysLog(m_localizedStr,evtClass);
                        }
                        // Popup runs last and returns at once; it gets the XML, while email and
                        // system log get the localized text.
                        if(global.hasAction("popup"))
                        {
                            alertActionPopup(m_xmlString);
                            return true;
                        }
                    }
                }else{ // not using global
                    System.out.println("not using global");
                    int actionCount = eventDetail.getActionsCount();
                    System.out.println("action Count ->" + actionCount);

                    if(eventDetail != null)
                    {
                        if(eventDetail.hasAction("vivaldilog")==true)
                        {
                            // logging to the vivaldi log is disabled
                        }
                        if(eventDetail.hasAction("email"))
                        {
                            alertActionEmail(m_localizedStr);
                        }
                        if(eventDetail.hasAction("systemlog"))
                        {
                            alertActionSysLog(m_localizedStr,evtClass);
                        }
                        // Same order as the global branch: email, then system log, then popup.
                        if(eventDetail.hasAction("popup"))
                        {
                            alertActionPopup(m_xmlString);
                            return true;
                        }
                    }
                }

            }catch(Exception e){
                System.out.println("Don't have a alert Action");
                return true;
            }
            return true;
        } //OVER FOR PLUGIN_CIM_CALLBACK


//---------------------- CONFIG --------------------------------------------------------------------------------------------------------
        case 6:
        {
            // The buffer is read as an int, but no case matches, so control falls to the trailing
            // printouts.
            switch(NetworkToJavaConverter.byteArrayToInt(this.m_pluginDataInfo.getBuffer()))
            {
                
            }//Switch Over
            
        }//CASE OVER
        break;
        
		// An application request carries XML; its action name picks the operation, and every
		// branch replies with text, mostly a monitorcontrol done or error element.
		case 2:
        {
            byte[] buffer = this.m_pluginDataInfo.getBuffer();
            String command = new String(buffer);
            ParseXMLString parseXMLObj = new ParseXMLString();
            String operation = parseXMLObj.getAction(command);
                        
            System.out.println(operation);
                        
	    String senderIp = "";
            WWNExtractor tmpSenderWWNExtractor = new WWNExtractor(m_pluginDataInfo.getSenderWWN());
            int[] ipstr = tmpSenderWWNExtractor.getIP();
            for ( int i = 0; i < ipstr.length; i++)
            {
                if ( i != 0 )
                    senderIp+=".";
                senderIp += ipstr[i];
            }
            System.out.println("CIMOMMonitorService.processCommand() senderIP "+senderIp);
	    
            // Two lookups: client IP to server IP, then server IP to server. A client that never
            // sent a manage request gives null here.
            m_mangecimmom = (ManageCIMOMServer) m_cimomHash.get(m_cimomClientHash.get(senderIp));
            // With no mapped server, config-request fails inside the try below and replies with
            // the error element.
            if (operation.equalsIgnoreCase("config-request"))
            {
                try
                {
                    FileInputStream fis = new FileInputStream(m_mangecimmom.getConfigFileName());
                    DataInputStream dis = new DataInputStream(fis);
                    BufferedReader in = new BufferedReader(new InputStreamReader(dis));
                    
                    String strLine = "";
                    String fileBuffer = "";
                    
                    // Lines are joined with no separator, so the reply is the file's text without
                    // line breaks.
                    while((strLine = in.readLine()) != null)
                        fileBuffer += strLine;
                        
                    dis.close();
                    
                    m_pluginDataInfo.setBuffer(fileBuffer.getBytes());
                }
                catch(Exception e)
                {
                    // Any failure in reading, including a missing server, yields the error
                    // element.
                    m_pluginDataInfo.setBuffer(new String("<monitorcontrol><error/></monitorcontrol>").getBytes());
                    System.err.println("File read Error: " + e.getMessage());
                }
            }
            else if(operation.equalsIgnoreCase("monitor-config"))
            {
                Node SubTreeAlertConfNode = parseXMLObj.getNode(command);
                
                //parse
                XMLParser parser = new XMLParser();
                // The received subtree replaces the shared configuration, is written to this
                // server's config file and updates its email settings before the done reply.
                parser.treatConfig(SubTreeAlertConfNode);

                m_alertConfig = parser.getConfig();
                AlertConfigWriter refinedCfgObj = new AlertConfigWriter(m_mangecimmom.getConfigFileName());
                refinedCfgObj.write(m_alertConfig);
                m_mangecimmom.updateEmailCfg(m_alertConfig);

                String output = "<monitorcontrol><done/></monitorcontrol>";
                this.m_pluginDataInfo.setBuffer(output.getBytes());
               
            }
            else if(operation.equalsIgnoreCase("test-mail"))
            {
                
                // The test-mail subtree is saved exactly as in monitor-config, so the mail uses
                // the settings just received.
                Node SubTreeAlertConfNode = parseXMLObj.getChildNode(command);
                System.out.println("Test monitorCFG length ->" + SubTreeAlertConfNode.getChildNodes().getLength());
                
                
                //parse
                XMLParser parser = new XMLParser();
                parser.treatConfig(SubTreeAlertConfNode);

                m_alertConfig = parser.getConfig();
                AlertConfigWriter refinedCfgObj = new AlertConfigWriter(m_mangecimmom.getConfigFileName());
                refinedCfgObj.write(m_alertConfig);
                m_mangecimmom.updateEmailCfg(m_alertConfig);

                AlertActionEmail testMailObj = new AlertActionEmail();
                testMailObj.setServerName(m_mangecimmom.getEmailServerName()); //Ip Address of the mail server
                testMailObj.setSenderName(m_mangecimmom.getSenderMail());
                testMailObj.setTargetName(m_mangecimmom.getTarget());
                testMailObj.setUserName(m_mangecimmom.getUserName());
                testMailObj.setPassword(m_mangecimmom.getPassword());
                testMailObj.msgBody = "This is the Test e-mail";
                String sOutput = "";
                // The reply reports done or error according to the result of sendTestMail.
                if(testMailObj.sendTestMail()){
                    System.out.println("Mail delivered successfully");
                    sOutput = "<monitorcontrol><done/></monitorcontrol>";
                }
                else{
                    System.out.println("Exception @ sending test email");
                    sOutput = "<monitorcontrol><error/></monitorcontrol>";
                }
                this.m_pluginDataInfo.setBuffer(sOutput.getBytes());
            }
            else if(operation.equalsIgnoreCase("stop"))
            {
                // Stop only acknowledges; nothing is stopped here.
                String output = "<monitorcontrol><done/></monitorcontrol>";
                this.m_pluginDataInfo.setBuffer(output.getBytes());
            }
            else
            {
               // Unrecognized operations get the error element.
               System.out.println("no cfg related operation");
                String output = "<monitorcontrol><error/></monitorcontrol>";
                this.m_pluginDataInfo.setBuffer(output.getBytes());
            }
            return true;
	 }//case appln
	  
        // The config code and unknown codes end up at the printouts below.
        default:
            break;
    }
            
    System.out.println("Default Command frm Monitor");
    System.out.println("Req Type-> "+ reqType);
    return true;
}//processCommand

/**
 * Linear search that returns the index of the first entry whose controller ID matches, or 0 when
 * none match or the list is empty. Example: entries (ID 3, index 0) and (ID 7, index 1); ID 7
 * gives 1, ID 9 gives 0.
 */
public int getControllerIndex(int paramCnlrId, ArrayList ctrlIndexes){
	int ctrlIdIndex = 0;
	for(int i=0;i<ctrlIndexes.size();i++){
		AdapterDetails tmpAdapterInfo   =(AdapterDetails) ctrlIndexes.get(i);
		int controllerId  = tmpAdapterInfo.getControllerID();
		if(paramCnlrId == controllerId) {
			ctrlIdIndex = tmpAdapterInfo.getControllerIndex();
			break;
		}

	}
	return ctrlIdIndex;	

}

/**
 * Builds a new mailer for each alert from the current server's settings and sends the text through
 * sendTestMail; the result is ignored.
 */
private void alertActionEmail(String xmlString)
{
    System.out.println("Do Email");
    AlertActionEmail emailObj = new AlertActionEmail();
    emailObj.setServerName(m_mangecimmom.getEmailServerName());
    emailObj.setSenderName(m_mangecimmom.getSenderMail());
    emailObj.setTargetName(m_mangecimmom.getTarget());
    emailObj.setUserName(m_mangecimmom.getUserName());
    emailObj.setPassword(m_mangecimmom.getPassword());
    emailObj.msgBody = xmlString;
    emailObj.sendTestMail();        

}

/**
 * Sends the text as command 1 to the logger plugin through the framework; the status is discarded,
 * and a WWN failure is only printed.
 */
private void alertActionMSMLog(String Text)
{
    byte[] byteData = Text.getBytes();
 
    System.out.println("do msm log");
    PluginDataInfo fLog_PData = new PluginDataInfo();
    fLog_PData.setBuffer(byteData);
    fLog_PData.setCmd(1);
    try{
        fLog_PData.setReceiverWWN(PluginsWWN.getLoggerWWN());
        fLog_PData.setSenderWWN(PluginsWWN.getCIMOMMonitorWWN());
        boolean pStatus = m_objFramework.ProcessCommand(1, fLog_PData);
    }
    catch(VKOperationFailedException e){
        System.out.println("Error - assigning Logger WWN as receiver in Monitorplugin");
    }
}

/**
 * When a popup is marked started, the XML goes as command 2 to the popup client; otherwise it is
 * appended to the holding file.
 */
private void alertActionPopup(String Text)
{
  byte[] byteData = Text.getBytes();
  System.out.println("Do Pop Up");
  PluginDataInfo fLog_PData = new PluginDataInfo();
  fLog_PData.setBuffer(byteData);
  boolean pStatus = false;
  fLog_PData.setCmd(2);
  try
  {
      if(AlertActionPopup.isPopupStarted){        
		    fLog_PData.setReceiverWWN(getPopupWWN());
		    fLog_PData.setSenderWWN(PluginsWWN.getMonitorWWN());
		    pStatus =  m_objFramework.ProcessCommand(2, fLog_PData);
	} else {
		try{
		        // Counts the file write as success, so the failure branch below does not write the
		        // same text a second time.
		        pStatus =true;
			PrintWriter evtLog_popstarted = new PrintWriter(new BufferedWriter(new FileWriter(m_qualified_popup_log_file_name,true)));
			evtLog_popstarted.println(Text);
			evtLog_popstarted.close();
			System.out.println("Event writted in m_qualified_popup_log_file_name file");
		}catch(IOException e){
			System.out.println("IOException in Monitor Service -> DOPopUp write a event in a file");
		}
	}
	
	// Failed delivery clears the started flag, keeps the text in the holding file, and starts a
	// new popup thread unless one is inside a popup.
	if(!pStatus){
		AlertActionPopup.isPopupStarted = false;
			try{
				PrintWriter evtLog_popstarted = new PrintWriter(new BufferedWriter(new FileWriter(m_qualified_popup_log_file_name,true)));
				evtLog_popstarted.println(Text);
				evtLog_popstarted.close();
			}catch(IOException ee){
				System.out.println("IOException in CIMOMMonitor Service -> DOPopUp write a event in a file");
			}
			
		if(!AlertActionPopup.isInsidePopup)
			{		m_popupobj =null;
					m_popupobj = new AlertActionPopup();
					m_popupobj.start();
			}
	}
  }catch(VKOperationFailedException e){
		e.printStackTrace();
		AlertActionPopup.isPopupStarted = false;
		AlertActionPopup.isInsidePopup = false;
		
			try{
				PrintWriter evtLog_popstarted = new PrintWriter(new BufferedWriter(new FileWriter(m_qualified_popup_log_file_name,true)));
				evtLog_popstarted.println(Text);
				evtLog_popstarted.close();
			}catch(IOException ee){
				System.out.println("IOException in CIMOMMonitor Service -> DOPopUp write a event in a file");
			}
			
		if(!AlertActionPopup.isInsidePopup)
			{		m_popupobj =null;
					m_popupobj = new AlertActionPopup();
					m_popupobj.start();
			}
		}
  
}

/**
 * Delegates to StorelibPlugin.doSystemLog with the current request, the text and the severity,
 * which the callback has already clamped to 0 to 4.
 */
private void alertActionSysLog(String xml,int severity)
{
    //alerts specific syslog
    StorelibPlugin.doSystemLog(m_pluginDataInfo, xml, severity);

}

/**
 * Must run before any callback, because processCommand calls m_evtDesc without a null check.
 */
public void startupOperations() {
        m_evtDesc = new EventXMLFormation();

}

/************************************************************************************************************************************
 *
 * Function   		: 		storeLatestSequenceNumber
 *
 * Description	: 		To take latest seq num
 *
 *
 ************************************************************************************************************************************/
public boolean storeLatestSequenceNumber()
{
    	// Asks the controller of the current event for its newest sequence number through the CIM
    	// plugin. It returns false when the framework call fails or when the newest number equals
    	// the nonzero stored one. It returns true on first use, on a change, on a nonzero status
    	// and on any exception.
    	Object MRGetSequenceDataObj = null;
	SimpleCommandPacket MRGetSequenceObj = null;
	int REG_SEQ_INFO = 6;
       int MONITOR_EVENT_SUCCESS = 0;
	
       short seq_num = 20;
       NetworkDataPacket MonitorEvent = null;
       byte byRSCOpcode = 7;	//Event Class
       byte byResClass = 0;	//Resource
    
	MR_EVT_LOG_INFO reginfo = null;
       	// START - Sequence Info
       	MRGetSequenceObj = new SimpleCommandPacket(byRSCOpcode,byResClass,getCtrlID(),seq_num);
       	MonitorEvent = new NetworkDataPacket(MRGetSequenceObj.getByteArray());
    	try{
       	
       	// Header layout: command int at byte 0, sender WWN in bytes 4 to 27, receiver WWN in bytes
       	// 28 to 51, and buffer length at byte 56, within 60 bytes.
       	byte[] m_monitor_desc = new byte[60];

       	//setting command
       	NetworkToJavaConverter.intToByteArray(REG_SEQ_INFO,m_monitor_desc,0);

       	//setting sender
       	byte[] byConvertedWWN = NetworkPacket.convertWWNStringToByteArray(PluginsWWN.getCIMOMMonitorWWN());
       	System.arraycopy(byConvertedWWN,0,m_monitor_desc,4,24);

       	//setting receiver
       	byConvertedWWN = NetworkPacket.convertWWNStringToByteArray(PluginsWWN.getCIMPluginWWN());
       	System.arraycopy(byConvertedWWN,0,m_monitor_desc,28,24);
       	
       	//setting data buffer length
       	int buflen = MonitorEvent.getDataBuffer().length;

       		NetworkToJavaConverter.intToByteArray(buflen,m_monitor_desc,56);

       	// Sequence Info
       	int pRQ = 4098;
       	PluginDataInfo pluginData = null;
       	boolean pStatus = false;

       	byte[] byteData = MonitorEvent.getDataBuffer();
       	pluginData = new PluginDataInfo(PluginsWWN.getCIMOMMonitorWWN(),PluginsWWN.getCIMPluginWWN(),byteData);
       	// Sent as request 4098 to the CIM plugin; the status and log info are then read from
       	// MonitorEvent's data buffer.
       	pStatus = m_objFramework.ProcessCommand(pRQ, pluginData);

       	if(!pStatus)
       	{
       		return false;
       	}
       	
       	byte[] byteBuffer  = MonitorEvent.getDataBuffer();
	// The first 4 bytes are the status; a nonzero status is printed in hex and returns true, so
	// the caller still refreshes.
	int iStatus = NetworkToJavaConverter.byteArrayToInt(byteBuffer);
		
       	if(iStatus != MONITOR_EVENT_SUCCESS)
       	{
       		System.out.println("Failed to get Sequence Info, Status="+Integer.toHexString(iStatus));
       		return true;
       	}

    	// The event log info is read from offset 44 of the same buffer.
    	reginfo = new MR_EVT_LOG_INFO(byteBuffer,44);
    
    	//Compare now----------------------------------------------------------------/
    	if( m_OldSequenceNum == 0){
		m_OldSequenceNum = reginfo.getnewestSeqNum();
		return true;
    	} else if(m_OldSequenceNum != reginfo.getnewestSeqNum()){
		m_OldSequenceNum = reginfo.getnewestSeqNum();
		return true;
    	}
	return false;
	}catch(Exception e){
		System.out.println("AEN registration failed (Sequence Info Exception)");
        	e.printStackTrace();
        	return true;
	}
}//Over

	/**
	 * This accessor and the ones below read the static event, so calling them before any callback
	 * throws NullPointerException.
	 */
	public int getCtrlID(){
       	 return m_slObject.getctrlId();	
    	}//Over

    	public int getSeqNum(){
       	 return m_slObject.getevtDetail().getseqNum();	
    	}//Over

    	public int getEventCode(){
		return m_slObject.getevtDetail().getcode();
    	}//OVER

   	 public int getEventClass(){
		return m_slObject.getevtDetail().getcl().geteventClass();

    	}//Over

    	public int getargType(){
       	 return m_slObject.getevtDetail().getargType();
    	}//Over


/**
 * Builds a Localization from the default locale, cutting the country to two bytes or padding it
 * with zero bytes. It then looks up the message for the XML's id tag and parameters. Only the
 * message is returned; the tags set on the parser object are not.
 */
public String getEventinLocFormat(String xml)
{
    LogXMLParser aObj = new LogXMLParser(xml);
    byte[] langByte = Locale.getDefault().getLanguage().getBytes();
    byte[] countryByte = new byte[2];
    
    byte[] temp =  Locale.getDefault().getCountry().getBytes();
    System.arraycopy(temp,0,countryByte,0,Math.min(countryByte.length,temp.length));
    String lang = new String(langByte);
    String country = new String(countryByte);
    Localization locObj = new Localization(lang, country);
    aObj.setTagValue("languageCode", locObj.getLanguage());
    String eventid = aObj.getTagValue("id").trim();
    String ParamValue =aObj.getParams();
    String str = locObj.getLocalizedStringWithoutUnicodeConversion(eventid, ParamValue);
    aObj.setTagValue("localizedMessage", str);
    return str;
}


/**
 * Layout is a 4-byte count followed by the clients' records, each copied with the length of the
 * first client's bytes. Example: three clients of 512 bytes each give 4 + 1536 = 1540 bytes; no
 * clients give a 4-byte zero count.
 */
public static byte[] getClientList()
{
	Object[] listClient = ClientManager.getClientList();
	
	byte [] clientBuf = null;
	int lenInt = 4;
	int lenInt1 = 0;
	
	if(listClient.length != 0)
	{
		clientBuf = ((ClientInfo)(listClient[0])).getBytes();
		lenInt1 = clientBuf.length;
	}

	byte[] buffer = new byte[(listClient.length * lenInt1) + lenInt];
	int pos = 0;
	
	NetworkToJavaConverter.intToByteArray(listClient.length, buffer);
	
	if(listClient.length == 0)
		return buffer;
		
	pos = lenInt; 
	System.arraycopy(clientBuf, 0, buffer, pos, lenInt1);
	pos += clientBuf.length;

	for(int i=1;i<listClient.length;i++)
	{
		System.arraycopy(((ClientInfo)listClient[i]).getBytes(), 0, buffer, pos, lenInt1);
    		pos += lenInt1;
	}
	return buffer;
}

/**
 * Reads the count, then records at a 512-byte stride after the 4-byte count. It returns the WWN of
 * the first client with major 0 and minor 10, or throws VKOperationFailedException when none
 * matches.
 */
private String getPopupWWN() throws VKOperationFailedException
 	    {
	        byte[] buffer = getClientList();
	        ClientInfo[] clientInfo = new ClientInfo[NetworkToJavaConverter.byteArrayToInt(buffer)];
	        
	        for (int i = 0; i< clientInfo.length; i++)
	        {
	            clientInfo[i] = new ClientInfo(buffer, i*512 + 4);
	            System.out.println("Client Minor number: " + clientInfo[i].getMinorNumber());
	        }
		 
	        for (ClientInfo ci: clientInfo)
	        {
	            if (ci.getMajorNumber() == 0 && 
	                ci.getMinorNumber() == 10)
	                return ci.getWWN();
	        }
	        
	        System.out.println("Error - assigning Popup WWN as receiver in CIMOMMonitorplugin");
	        
	       // throw exception if no popup client found
	        throw new VKOperationFailedException(4096);
	        
	    }



/**
 * For each cached server, in the order they were added, stops its time-sync thread and then
 * unregisters for AEN; an exception ends the loop, so later servers are skipped.
 */
public void preShutdown(){
  System.out.println("CIMOMMonitorService.preShutdown() Inside ");
  try{
     for(int i=0;i<m_cimomList.size(); i++){
        ManageCIMOMServer  tmpCIMOMObj =m_cimomList.get(i) ;
        tmpCIMOMObj.stopTimeSyncThread();
        tmpCIMOMObj.UnRegisterForAEN();
     }
    }catch(Exception e){
      e.printStackTrace();
      System.out.println("CIMOMMonitorService.preShutdown() Exception @ "); 
    }
}

/**
 * Stops the popup object if isAlive reports true and drops the reference; an exception is printed
 * and shutdown still reports completion.
 */
public void shutdown(){
	    try{
	     if(m_popupobj!=null){
		        if(m_popupobj.isAlive())
			   m_popupobj.stop();
		        m_popupobj = null;
	     }
        }catch(Exception e){
           System.out.println("CIMOMMonitorService.shutdown() Exception @");
           e.printStackTrace(); 
        }	
	  System.out.println("CIMOMMonitor plugin shutdown");

    }

}//Class Over
