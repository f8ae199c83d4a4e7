/*
 * Routes framework commands for one or more managed CIMOM servers and turns storage events from
 * those servers into alerts. Command 276 registers a server and the client that asked for it, and
 * that client can then read or replace the server's alert configuration through passthrough
 * requests (command 2) or ask for per-event log flags (command 277). An event callback (command
 * 4100) is matched to its server by the sender's IP and checked against that server's alert
 * configuration file. For some event codes it also refreshes cached enclosure and device lists,
 * then writes the event XML to the server's log file and runs the configured email, system log and
 * popup actions. Three hashtables link client IPs, client WWNs and server IPs, and several fields
 * keep the event and server being handled so the helper methods can read them. init must run
 * before any command, and startupOperations must run before the first event.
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
import SASKernel.LibraryAPI.StoreLib.MR_TIME_STAMP;
import SASKernel.LibraryAPI.StoreLib.SL_EVENT_DETAIL_T;
import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;

import Services.CommonConstants;
import Services.KernelConstants;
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
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Node;

import plugins.Utils.PluginsWWN;
import plugins.Utils.Resource;

public class CIMOMMonitorService implements PluginInterface, CommonConstants,MR_EVENT_ARGS
{
	/*
	 * Service Specific
	 */
	private static final int majorGroup = 0 ;
    /**
     * Together with majorGroup these identify the plugin to the framework; init copies them, the
     * version and the description into pluginInfo.
     */
    private static final int minorGroup = 11 ;
    private static final String version = "1.10" ;
    private static final String description = "CIMMOM Monitor Plugin version: " + version ;

    /**
     * Filled by init and returned as the same instance by getPluginInfo; its WWN is also the
     * sender of the configuration pushes made by sendVivaldiCfgtoCIMClients.
     */
    private PluginInfo pluginInfo = new PluginInfo();

    /**
     * Static, so every instance shares the handle passed to the most recent init; all
     * ProcessCommand calls to other plugins and clients go through it.
     */
    public static FrameworkInterface m_objFramework = null;
    /**
     * XML of the event being handled, after its class tag has been replaced with the configured
     * severity.
     */
    private String m_xmlString = "";
    /**
     * Localized message text of the current event; email and system log actions get this, while
     * the popup gets the XML.
     */
    private String m_localizedStr = "";
    /**
     * Request passed to the current processCommand call; getVivaldiConfig and
     * sendVivaldiCfgtoCIMClients read its sender WWN and alertActionSysLog hands it on, so they
     * depend on it having been set first.
     */
    private PluginDataInfo m_pluginDataInfo = null;
    /**
     * Decoded event from the latest callback buffer; getCtrlID, getSeqNum, the other small getters
     * and alertActionEmail all read it, so they are valid only after an event has arrived.
     */
    public static SL_EVENT_DETAIL_T m_slObject = null;
	/**
	 * Adapter array of the server that sent the current event, indexed by the controller index
	 * from getControllerIndex.
	 */
	public static AdapterInfo m_ctrlInfo[] = null;  
	/**
	 * Created by startupOperations; event handling uses it without a null check.
	 */
	public EventXMLFormation m_evtDesc = null;
	/**
	 * Popup thread that alertActionPopup creates again when the popup client cannot be reached;
	 * shutdown stops it.
	 */
	public AlertActionPopup m_popupobj = null;
	/**
	 * Replaced on every event by parsing the server's config file, and also by monitor-config and
	 * test-mail requests.
	 */
	private AlertsConfigData m_alertConfig ;
	/**
	 * Server whose event or client request is being handled; the email helpers read its mail
	 * settings.
	 */
	private ManageCIMOMServer m_mangecimmom = null; 
	/**
	 * Maps the trimmed server IP string to its ManageCIMOMServer; entries are only added, by
	 * command 276, and only once per IP.
	 */
	private Hashtable m_cimomHash = new Hashtable();
	/**
	 * Maps a client's dotted IP to the server IP it registered; a later registration from the same
	 * client IP replaces the earlier one.
	 */
	private Hashtable m_cimomClientHash = new Hashtable();
	/**
	 * Maps a client WWN to the server IP it registered; sendVivaldiCfgtoCIMClients uses it to pick
	 * receivers and drops WWNs whose push fails.
	 */
	private Hashtable m_cimomClientWWNHash = new Hashtable();
	/**
	 * Holds the same servers as m_cimomHash in registration order, so preShutdown can visit each
	 * one.
	 */
	private ArrayList m_cimomList = new ArrayList();
	/**
	 * Set by init to the working directory plus a fixed file name; popup events are appended here
	 * whenever the popup client cannot take them.
	 */
	private String m_qualified_popup_log_file_name = null;  
	/**
	 * Newest event log sequence number read by storeLatestSequenceNumber; 0 means no value has
	 * been read yet.
	 */
	private int m_OldSequenceNum = 0 ;
	/**
	 * 
	 * @return Info of the Plugin
	 */
	public PluginInfo getPluginInfo()
	{
		return pluginInfo;
	}

	/**
	 * 
	 * @param strPluginWWN : WWN allocated for the Plugin 
	 * @param obj framework handle
	 * @return boolean : success or failure
	 */
	public boolean init(String strPluginWWN, FrameworkInterface obj)
	{
	    System.out.println("Inside CIMMOMMonitor init");
	    // Stored before anything else because every later command sends through this handle.
	    m_objFramework = obj;
		pluginInfo.setMajorGroup(majorGroup);
		pluginInfo.setMinorGroup(minorGroup);
		pluginInfo.setVersion(version);
		pluginInfo.setWWN(strPluginWWN);
		pluginInfo.setDescription(description);
		// get the current working directory and attach it to popup file name.
		m_qualified_popup_log_file_name = System.getProperty("user.dir") + File.separator + "popinit.logfrmboot";
		System.out.println("CIMMOMMonitor init over");
		// Returns true in every case; the popup file path is only built here, not created.
		return true;
	}

	/**
	 * Processes the commands
	 * @param plgInfo
	 */

	public boolean processCommand(PluginDataInfo plgInfo)
	{
	    // Kept in a field so that helpers called later in this dispatch can read the sender WWN
	    // and write the reply buffer.
	    this.m_pluginDataInfo = plgInfo;
		int cmd = m_pluginDataInfo.getCmd();
		// Receives the final event XML, which is appended to the log file and passed to the popup
		// action.
		String xmlString = "";
		// Command numbers as labelled by the messages: 4100 an event callback, 276 register a
		// server, 277 a request for event log flags, 2 a client XML passthrough; anything else is
		// only printed.
		switch(cmd)
		{
			// on receiveing random event 
			case 4100: System.out.println("PLUGIN_CIM_CALLBACK"); 
								// The event is decoded from offset 0 of the buffer before the
								// server lookup, so m_slObject already holds this event even if
								// handling stops at a later check.
								m_slObject = new SL_EVENT_DETAIL_T(m_pluginDataInfo.getBuffer(),0);  
								System.out.println("slObject created properly");
								
								WWNExtractor wwn = new WWNExtractor(m_pluginDataInfo.getSenderWWN());
								String strIPAddr = "";
								int byIpVal[] = wwn.getIP();
								for ( int i = 0; i < byIpVal.length; i++)
								{
								 	if(i!=0)
								 			strIPAddr += ".";
								 	strIPAddr += byIpVal[i];
								}
								
								System.out.println("CIMOM Server IPAddress = "+strIPAddr);
								// Events are handled only for servers registered earlier through
								// command 276, whose key is the trimmed IP string stored there.
								m_mangecimmom = (ManageCIMOMServer)m_cimomHash.get(strIPAddr);
								if(m_mangecimmom == null)
									{
										System.out.println("mangecimmom is nnull can't handle this event");
										break;
									}
								/*** the Global ctrlInfo array ***/
								m_ctrlInfo = m_mangecimmom.getArrayOfAdapterInfo();
								if(m_slObject == null)
									{
										System.out.println("mrObject||  slObject is nnull can't handle this event");
										break;
									}
							   
								// The configuration is parsed again from the server's file on
								// every event, so changes written there by monitor-config or
								// test-mail requests apply to the next event.
								XMLParser parser = new XMLParser();
								try
								{
									// An I/O failure is only printed; the null check after
									// getConfig then decides whether handling goes on.
									parser.parse (new FileInputStream (m_mangecimmom.getConfigFileName()));
								}
								catch(IOException ioe)
								{
								    System.out.println("I/O Exception while loading config file");
								    ioe.printStackTrace();
								}

								m_alertConfig = parser.getConfig();
								
								if(m_alertConfig == null)
									{
										System.out.println("Config is Null");
										break;
									}
								
								// The server's email settings are refreshed from this
								// configuration before any email action reads them.
								m_mangecimmom.updateEmailCfg(m_alertConfig); 
								ArrayList controllerList = m_mangecimmom.getControllerList();
								// getControllerIndex gives 0 when the controller id is not in the
								// list, so an unknown controller is treated as the adapter at
								// index 0.
								int controllerIndex = getControllerIndex(m_slObject.getctrlId(),controllerList);
								
								// refresh the cached adapter data for events that change it
										switch(m_slObject.getevtDetail().getcode())
										{
										// The EmailContent stored on the adapter here is what
										// alertActionEmail later reads for its driver and image
										// lines; if building it throws, the adapter keeps its
										// earlier content.
										case 1:
										    EmailContent emailContent;// to invoke update fw version and set it to adapter info structure
											try
												{
															  emailContent = new EmailContent(m_slObject.getctrlId(),PluginsWWN.getCIMOMMonitorWWN(),PluginsWWN.getCIMPluginWWN(),m_objFramework,m_mangecimmom,true,m_ctrlInfo[controllerIndex].getMR_CTRL_INFO());// to invoke update fw version and set it to adapter info structure
															  m_ctrlInfo[controllerIndex].setEmailContent(emailContent);
												}
											catch(Exception eobj)
												{
													System.out.println("CIMOMMonitorService.processCommand() exception while updating the FW version");
													eobj.printStackTrace();
												}
												
												break;
										// Codes 91, 112, 166 and 167 refresh both the enclosure
										// list and the physical device list; codes 141 and 161
										// below refresh only the device list.
										case 91:
										case 112:
										case 166:
		                                case 167:
			                              	 // to avoide the outdated events checking with the sequence number
		                               	 	if(storeLatestSequenceNumber())
		                                		{
		                               		    	// Reached when storeLatestSequenceNumber reports a
		                               		    	// first or changed newest value, now held in
		                               		    	// m_OldSequenceNum. The refresh runs only if this
		                               		    	// event is not older: with newest 120, event 118 is
		                               		    	// skipped and event 120 refreshes. A false result
		                               		    	// (newest unchanged or the send failed) takes the
		                               		    	// else branch, which always refreshes.
		                               		    	if(getSeqNum() >= m_OldSequenceNum)// compare the latest sequence no with we are stored
		                               		    	 		{
																// not to check whether the response for Send command encl lis is success or not
																MR_ENCL_LIST mr_ENCL_LIST = null;
																try
																	{
																	// Each list comes from its own command; a failure is
																	// only printed, leaves the adapter's previous list
																	// in place and does not prevent the other fetch.
																	mr_ENCL_LIST = new EnclosureList(m_slObject.getctrlId(),PluginsWWN.getCIMOMMonitorWWN(),PluginsWWN.getCIMPluginWWN(),m_objFramework,m_mangecimmom,true).getMR_ENCL_LIST();// issue scsi command to get encl list once got a Event
																    m_ctrlInfo[controllerIndex].setEnclList(mr_ENCL_LIST);
																	}
																catch (VKOperationFailedException vkof) 
																	{
																	System.out.println("Exception at getting EnclList once got MR_EVT_ENCL_COMMUNICATION_LOST | MR_EVT_ENCL_COMMUNICATION_Restored Event");
																	}
																// not to check whether the response for Send command pdlist is success or not
																MR_PD_LIST mr_PD_LIST = null;
																try
																	{
																	mr_PD_LIST = new PhysicalDeviceList(m_slObject.getctrlId(),PluginsWWN.getCIMOMMonitorWWN(),PluginsWWN.getCIMPluginWWN(),m_objFramework,m_mangecimmom,true).getMR_PD_LIST();// issue scsi command to get Pd list once got a Event
																	m_ctrlInfo[controllerIndex].setPDList(mr_PD_LIST);
																	}
																catch (VKOperationFailedException vkof) 
																	{
																	System.out.println("Exception at getting PDList once got MR_EVT_ENCL_COMMUNICATION_LOST | MR_EVT_ENCL_COMMUNICATION_Restored Event");
																	}
																
		                               		    	 		}
		                                		}
		                               	 	else
		                               	 		{
		                               	 		// Same two fetches as above, without the sequence
		                               	 		// check.
		                               	 		MR_ENCL_LIST mr_ENCL_LIST = null;
														try
														{
											 			mr_ENCL_LIST   = new EnclosureList(m_slObject.getctrlId(),PluginsWWN.getCIMOMMonitorWWN(),PluginsWWN.getCIMPluginWWN(),m_objFramework,m_mangecimmom,true).getMR_ENCL_LIST();// issue scsi command to get encl list once got a Event
														m_ctrlInfo[controllerIndex].setEnclList(mr_ENCL_LIST);
														}
														catch (VKOperationFailedException vkof) 
														{
														System.out.println("Exception at getting EnclList once got MR_EVT_ENCL_COMMUNICATION_LOST | MR_EVT_ENCL_COMMUNICATION_Restored Event");
														}
														// not to check whether the response for Send command pdlist is success or not
														MR_PD_LIST mr_PD_LIST = null;
														try
														{
														mr_PD_LIST = new PhysicalDeviceList(m_slObject.getctrlId(),PluginsWWN.getCIMOMMonitorWWN(),PluginsWWN.getCIMPluginWWN(),m_objFramework,m_mangecimmom,true).getMR_PD_LIST();// issue scsi command to get Pd list once got a Event
														m_ctrlInfo[controllerIndex].setPDList(mr_PD_LIST);
														}
														catch (VKOperationFailedException vkof) 
														{
														System.out.println("Exception at getting PDList once got MR_EVT_ENCL_COMMUNICATION_LOST | MR_EVT_ENCL_COMMUNICATION_Restored Event");
														}
		                               	 		}
		                                		// The array, refreshed or not, is handed back to the
		                                		// server so its cached adapter data includes any new
		                                		// lists.
		                                		m_mangecimmom.updtaeArrayOfAdapterInfo(m_ctrlInfo);
		                                		break;
	                                	// Same sequence handling as the codes above, but only the
	                                	// physical device list is refreshed.
	                                	case 141:
	                                	case 161:
	                                		if(storeLatestSequenceNumber())
	                                		{
	                                		    // As above: an event older than the newest stored
	                                		    // sequence number leaves the cached list unchanged.
	                                		    if(getSeqNum() >= m_OldSequenceNum)// compare the latest sequence no with we are stored
	                                		    	{
					                                	// not to check whether the response for Send command pdlist is success or not
														MR_PD_LIST mr_PD_LIST = null;
														try
														{
														mr_PD_LIST	= new PhysicalDeviceList(m_slObject.getctrlId(),PluginsWWN.getCIMOMMonitorWWN(),PluginsWWN.getCIMPluginWWN(),m_objFramework,m_mangecimmom,true).getMR_PD_LIST();// issue scsi command to get Pd list once got a Event
													    m_ctrlInfo[controllerIndex].setPDList(mr_PD_LIST);
					                                	}
														catch (VKOperationFailedException vkof) 
														{
														System.out.println("Exception at getting PDList once got a Event");
														}
	                                		    	}
	                                			}
	                                		else
	                                			{
	                                			//not to check whether the response for Send command pdlist is success or not
													MR_PD_LIST mr_PD_LIST = null;
												try
													{
													mr_PD_LIST	= new PhysicalDeviceList(m_slObject.getctrlId(),PluginsWWN.getCIMOMMonitorWWN(),PluginsWWN.getCIMPluginWWN(),m_objFramework,m_mangecimmom,true).getMR_PD_LIST();// issue scsi command to get Pd list once got a Event
												    m_ctrlInfo[controllerIndex].setPDList(mr_PD_LIST);
						                          	}
												catch (VKOperationFailedException vkof) 
													{
													System.out.println("Exception at getting PDList once got a Event");
													}
	                                			}
	                                		// Handing the array back keeps the server's cached
	                                		// adapter data in step with the refreshed device list.
	                                		m_mangecimmom.updtaeArrayOfAdapterInfo(m_ctrlInfo);
	                                		
	                                		break;
										// Every other code leaves the cached adapter data as it is
										// and goes straight to alert handling.
										default:
										}
										
										
									// The formatter needs the adapter array and the index before
									// building the XML, since the index selects this controller's
									// entry.
									m_evtDesc.setAdapterInformation(m_ctrlInfo);
									m_evtDesc.setControllerIndex(controllerIndex);
									m_xmlString = m_evtDesc.getEventXMLFormat(true,strIPAddr,m_slObject);
									AlertEventDetails alertevent = null;
									// used for getting severity info from the config
									try
									{
										// Severity and actions come from the config entry for this
										// event code; if the lookup throws, handling ends before
										// anything is logged or alerted.
										alertevent = m_alertConfig.getAlertEvent(m_slObject.getevtDetail().getcode());
									}
									catch (Exception e) 
									{
									    System.out.println("Don't have a alert Event");break;
									}
									
									// The class tag is overwritten with the configured severity
									// value, and getMessageClass below reads that value back.
									LogXMLParser logObj = new LogXMLParser(m_xmlString);
									logObj.setTagValue("class",""+alertevent.getSeverity().getValue());
									m_xmlString = logObj.getXML();// passing to popup
									// Localization runs on the XML after the severity change, and
									// the localized text is what email and system log receive.
									m_localizedStr = getEventinLocFormat(m_xmlString);
									int severity = logObj.getMessageClass();
									xmlString = m_xmlString;
									// writing in to a file for a log purpose
									try
									{
										// Appended in append mode, one event XML per line, to the
										// log file of the server that sent the event.
										BufferedWriter bufWriter = new BufferedWriter( new FileWriter(m_mangecimmom.getLogFileName(),true));
										PrintWriter out = new PrintWriter(bufWriter);
										out.println(xmlString);
										out.close();
									}
									catch(IOException ioObj)
									{
										System.out.println("IOException in CIMOM Monitor Service -> SlCallback write a event in a file");
									}
									
									/*** to know the event is comes from Same controller or not (wrt ADAPTER ID,INDEX)
									 * ADAPTER_ID identifies the controller
									 * ADAPTER_INDEX is an instance id for that controller
									 ***/
									int ctrlId =  m_slObject.getctrlId();
									// The properties below record, per server and controller
									// index, which controller id last used that index and its last
									// sequence number.
									Properties props = new Properties();
									try
									{
									    File propfile = new File(MONITOR_PLUGIN_TEMP_FOLDER_FW + new String(m_mangecimmom.getCIMMOMIP()).trim() + '_' + AdapterRegistration.m_stdAdpPropertyFileName + controllerIndex + ".properties");
									    // The name includes text from the server registration, so
									    // a path that resolves outside the temp folder is
									    // rejected; the exception lands in the outer catch and no
									    // properties file is written.
									    if(!isInFolder(propfile, MONITOR_PLUGIN_TEMP_FOLDER_FW))
									    {
									        throw new IOException("Invalid adapter property file name: " + propfile.getName());
									    }
									    if(propfile.exists()==true)
									    {
									        try (FileInputStream in = new FileInputStream(propfile)) { props.load(in); }
											// A file without ADAPTER_ID gets all three keys, as
											// for a new file.
											if(props.getProperty("ADAPTER_ID")==null)
												{
										            props.setProperty("ADAPTER_INDEX",new Integer(controllerIndex).toString());
										            props.setProperty("ADAPTER_ID",new Integer(ctrlId).toString());
										            props.setProperty("ADAPTER_LAST_SEQNUM", new Integer(m_slObject.getevtDetail().getseqNum()).toString());
									            }
											else
												{
												// A non-numeric ADAPTER_ID makes parseInt throw; the
												// outer catch prints it and the file is left
												// unchanged.
												int contrIdinPropFile  = Integer.parseInt(props.getProperty("ADAPTER_ID"));
												if (contrIdinPropFile == ctrlId) // same controller
													{
													// Same controller as before: only the last sequence
													// number is replaced.
													props.remove("ADAPTER_LAST_SEQNUM");
													props.setProperty("ADAPTER_LAST_SEQNUM",new Integer(m_slObject.getevtDetail().getseqNum()).toString());
													}
												else // different controller
													{
									                // sequence no's has to be reset while the event comes from different controller
													props.remove("ADAPTER_LAST_SEQNUM");
													// keys are removed and set the adapter id and its index in prop file
													props.remove("ADAPTER_ID");
													props.remove("ADAPTER_INDEX");
									                props.setProperty("ADAPTER_INDEX",new Integer(controllerIndex).toString());
									                props.setProperty("ADAPTER_ID",new Integer(ctrlId).toString());
									                props.setProperty("ADAPTER_LAST_SEQNUM", new Integer(m_slObject.getevtDetail().getseqNum()).toString());
													}
												}
										}
									    else
									    {
									        System.out.println("CIMOMMonitorService.processCommand() file not found "+ propfile.getName());
									        // The new file is empty, so loading it leaves props
									        // empty before the three keys are set.
									        propfile.createNewFile(); // creating new file
									        try (FileInputStream in = new FileInputStream(propfile)) { props.load(in); }
									        props.setProperty("ADAPTER_INDEX",new Integer(controllerIndex).toString());
								            props.setProperty("ADAPTER_ID",new Integer(ctrlId).toString());
								            props.setProperty("ADAPTER_LAST_SEQNUM", new Integer(m_slObject.getevtDetail().getseqNum()).toString());
									    }
									   
									    // The whole property set is written back over the file
									    // after every event.
									    try (FileOutputStream out = new FileOutputStream(propfile)) { props.store(out,null); }
									}
									catch (Exception e) {
										e.printStackTrace();
									}
									
									// Anything outside 0 to 4 is sent to the actions as 0, e.g.
									// class 7 becomes 0, which getSeverityString shows as
									// Information.
									if (severity < 0 || severity >4)
										{
										System.out.println("Severity = "+severity+" Seq Num = "+m_slObject.getevtDetail().getseqNum());
										severity = 0;
										}
									
									try
									{
										
										// With usesGlobal the actions come from the global entry
										// for the severity, and a missing entry means no action;
										// otherwise the event's own actions apply. Actions run in
										// order email, system log, popup, and an exception from
										// one skips the ones after it.
										if(alertevent.usesGlobal())
										{
										    System.out.println("using global");
										    AlertSeverity sev = new AlertSeverity(severity);
										    AlertsGlobalConfig gconfig = m_alertConfig.getGlobal(sev);
										    if(gconfig != null)
										    {
										        // The vivaldilog action triggers nothing here; its
										        // setting reaches clients only through the flags
										        // built by getVivaldiConfig.
										        if(gconfig.hasAction("vivaldilog")){
										        // not used for Event determination
												}
										        
										        if(gconfig.hasAction("email")){
										           alertActionEmail(m_localizedStr,severity);
										        }
										        
										        if(gconfig.hasAction("systemlog")){
										            alertActionSysLog(m_localizedStr,severity);
										        }
										        
										        if(gconfig.hasAction("popup")) {
										            alertActionPopup(xmlString);
										        }
										    }
										}
										else
										{
										    System.out.println("not using global");
										    // The count is only printed; the hasAction checks
										    // below decide what runs.
										    int actioncount =  alertevent.getActionsCount() ;
										    System.out.println("action Count ->"+actioncount);
										    if(alertevent != null)
										    { 
										        if(alertevent.hasAction("vivaldilog")) {
											        // not used for Event determination
											    }
										        if(alertevent.hasAction("email")){
										            alertActionEmail(m_localizedStr,severity);
										        }
										        if(alertevent.hasAction("systemlog")){
										            alertActionSysLog(m_localizedStr,severity);
										        }
										        if(alertevent.hasAction("popup"))
										        	{
										            alertActionPopup(xmlString);
										            }
										    }
										}
									}
									catch (Exception e)
									{
									System.out.println("Don't have a alert Action");
									}
									break;
				// The registration buffer is parsed into a new server object even when that IP is
				// already managed; only the first one for an IP is kept.
				case 276 : System.out.println("Inside MANAGE_CIMMOM_MONITOR");	
														// get the IP address from the buffer
														ManageCIMOMServer mangecimmom = new ManageCIMOMServer(m_pluginDataInfo.getBuffer());
														// The trimmed IP is the key in all three maps, so
														// lookups from events and requests must produce the
														// same text.
														String strIpAddress = new String(mangecimmom.getCIMMOMIP()).trim();
														System.out.println("IpAddress in manageCIMOM = "+strIpAddress);
														WWNExtractor wwnAddr = new WWNExtractor(m_pluginDataInfo.getSenderWWN());
														String senderIPAddr = "";
														int byIpAdr[] = wwnAddr.getIP();
														for ( int i = 0; i < byIpAdr.length; i++)
														{
														 	if(i!=0)
														 			senderIPAddr += ".";
														 	senderIPAddr += byIpAdr[i];
														}
														System.out.println("CIMOMMonitorService.processCommand() senderIP "+senderIPAddr);
														// Both client maps are updated before the managed
														// check, so a second client registering an already
														// managed server still receives later configuration
														// pushes.
														m_cimomClientHash.put(senderIPAddr,strIpAddress);
														m_cimomClientWWNHash.put(m_pluginDataInfo.getSenderWWN(),strIpAddress);
														int clientNum = 0;// initilized to success
														// The reply is a 4-byte integer 0 that replaces the
														// request buffer, and it is sent whether or not the
														// server was new.
														byte bySuccess[] = new byte[4];
														NetworkToJavaConverter.intToByteArray(clientNum,bySuccess);
														m_pluginDataInfo.setBuffer(bySuccess);
														// start managing the CIMOM server only if it is not managed yet
														if(m_cimomHash.containsKey(strIpAddress) != true)
														{
															// Startup work for a new server is given the parsed
															// server and the framework handle; the object
															// reference is not kept here.
															CIMOMStartups objStartUp = new CIMOMStartups(mangecimmom,m_objFramework);
															System.out.println("mangecimmom obj Startup started");
															m_cimomHash.put(strIpAddress,mangecimmom);
															m_cimomList.add(mangecimmom);
														}
														else
														{
															System.out.println("CIMOMMonitorService.processCommand() already managing this server");
														}
														return true;
				// The request buffer is replaced with the encoded per-event log flags for the
				// server this client registered.
				case 277 : 
														System.out.println("CIMOMMonitorService.processCommand() Inside GET_CIMOM_VIVALDI_LOG_CFG");										
														m_pluginDataInfo.setBuffer(getVivaldiConfig());// Config req from Client so reading getting the stored config from Monitor Plugin
														return true;		
				// Request is an XML string whose action selects a branch; every branch answers
				// with XML in the buffer, and the resolved server becomes m_mangecimmom for later
				// helpers.
				case 2:	
														System.out.println("CIMOMMonitorService.processCommand() inside REQUEST_TYPE_CLIENT_PASSTHROUGH ");										
														byte buff[] = m_pluginDataInfo.getBuffer();
														String xmlreq = new String(buff);
														ParseXMLString xmlreqObj = new ParseXMLString();
														String strAction = xmlreqObj.getAction(xmlreq);
														System.out.println(strAction);
														WWNExtractor wwnExtract = new WWNExtractor(m_pluginDataInfo.getSenderWWN());
														String strIpAddr = "";
														int bynIpVal[] = wwnExtract.getIP();
														for ( int i = 0; i < bynIpVal.length; i++)
														{
														 	if(i!=0)
														 			strIpAddr += ".";
														 	strIpAddr += bynIpVal[i];
														}
														System.out.println("CIMOMMonitorService.processCommand() senderIP "+strIpAddr);
														// Two lookups: client IP to registered server IP,
														// then server IP to its manager; a client that never
														// registered gets the error reply.
														Object managedAddress = m_cimomClientHash.get(strIpAddr);
														m_mangecimmom = managedAddress == null ? null : (ManageCIMOMServer)m_cimomHash.get(managedAddress);
														if(m_mangecimmom == null)
														{
															m_pluginDataInfo.setBuffer("<monitorcontrol><error/></monitorcontrol>".getBytes());
															break;
														}
														if(strAction.equalsIgnoreCase("config-request")) // config request from the client 
															{ 
															// Lines are joined without separators, so the reply
															// is the stored config XML on a single line; any
															// read failure answers with the error XML.
															try (FileInputStream fstream = new FileInputStream(m_mangecimmom.getConfigFileName()))// reading the stored config file
															{
																// Get the object of DataInputStream
																DataInputStream in = new DataInputStream(fstream);
																BufferedReader br = new BufferedReader(new InputStreamReader(in));
																String strLine = "";
																String strCntnt= "";
																 //Read File Line By Line
																while ((strLine = br.readLine()) != null)   
																	{
																	strCntnt += strLine;
																	}
																//Close the input stream
																in.close();
																m_pluginDataInfo.setBuffer(strCntnt.getBytes());
																}
															catch (Exception e)
																{
																//Catch exception if any
																m_pluginDataInfo.setBuffer("<monitorcontrol><error/></monitorcontrol>".getBytes());
																System.err.println("File read Error: " + e.getMessage());
																}
															}
														else if(strAction.equalsIgnoreCase("monitor-config")) // new config from the client
															{
																// Order matters: the new flags are pushed to the
																// server's clients before the file is written and
																// the email settings are refreshed.
																Node root = xmlreqObj.getNode(xmlreq);
																XMLParser parserobj = new XMLParser();
																parserobj.treatConfig(root);
																m_alertConfig = parserobj.getConfig();
																sendVivaldiCfgtoCIMClients(parserobj.getConfig());// send the cim client event config if any changes occur in it
																AlertConfigWriter writerobj = new AlertConfigWriter(m_mangecimmom.getConfigFileName());
																writerobj.write(m_alertConfig);
																m_mangecimmom.updateEmailCfg(m_alertConfig);
																m_pluginDataInfo.setBuffer("<monitorcontrol><done/></monitorcontrol>".getBytes());
															}
														else if(strAction.equalsIgnoreCase("test-mail")) //email test
															{
																// Same save steps as monitor-config, using the
																// request's child node as the config, followed by a
																// test email built from the saved settings.
																Node monitorCFG = xmlreqObj.getChildNode(xmlreq);
																System.out.println("Test monitorCFG length ->"+monitorCFG.getChildNodes().getLength());
																XMLParser parserobj = new XMLParser();
																parserobj.treatConfig(monitorCFG);
																m_alertConfig = parserobj.getConfig();
																sendVivaldiCfgtoCIMClients(parserobj.getConfig());
																AlertConfigWriter writerobj = new AlertConfigWriter(m_mangecimmom.getConfigFileName());
																writerobj.write(m_alertConfig);
																m_mangecimmom.updateEmailCfg(m_alertConfig);
																AlertActionEmail mailobj = new AlertActionEmail();
																mailobj.setServerName(m_mangecimmom.getEmailServerName());
																mailobj.setSenderName(m_mangecimmom.getSenderMail());
																mailobj.setTargetName(m_mangecimmom.getTarget());
																mailobj.setUserName(m_mangecimmom.getUserName());
																mailobj.setPassword(m_mangecimmom.getPassword());
																mailobj.setAuthentication(m_mangecimmom.getAuthenticationType());
																// Severity 0 gives the Information subject text.
																mailobj.setMailSubject(getMailSubject(0));
																StringBuffer strBuff = new StringBuffer ();
																strBuff.append (Resource.getString ("test e-mail", "Testing the Email Configuration."));
																strBuff.append ("\n");
																strBuff.append (Resource.getString ("generate", "Generated On: "));
																strBuff.append (new Date ().toString());
																mailobj.setMailBody(new String(strBuff));
																String outMsg = "";
																// The reply reports done or error from the boolean
																// result of the send.
																if(mailobj.sendTestMail())
																{
																	System.out.println("Mail delivered successfully");
																	outMsg = "<monitorcontrol><done/></monitorcontrol>";
																}
																else
																{
																	System.out.println("Exception @ sending test email");
																	outMsg = "<monitorcontrol><error/></monitorcontrol>";
																}

																m_pluginDataInfo.setBuffer(outMsg.getBytes());
															}
										        	else if(strAction.equalsIgnoreCase("stop"))//stop reuest from the client
										        		{
										        		// Stop is only acknowledged; nothing is stopped in
										        		// this branch.
										        		m_pluginDataInfo.setBuffer("<monitorcontrol><done/></monitorcontrol>".getBytes());
										        		}
														else // unknown action from client
															{
															System.out.println("no cfg related operation");
															m_pluginDataInfo.setBuffer("<monitorcontrol><error/></monitorcontrol>".getBytes());
															}
				
														break;
				// Unknown commands are printed and still return true.
				default :
						System.out.println("Default Command frm Monitor");
						System.out.println("Req Type-> "+cmd);
						break;			
		}
		// Every path that breaks out of the switch returns true, including error replies, so a
		// failed request is visible only through the buffer content.
		return true;
	}
	/**
	 * Linear search by controller id returning the stored index of the first match, or 0 when
	 * nothing matches or the list is empty. With entries (id 5, index 0) and (id 9, index 1), id 9
	 * gives 1 and id 7 gives 0, the same as id 5.
	 */
	public int getControllerIndex(int ctrlId,ArrayList ctrlList)
	{
		AdapterDetails details;
		int controllerIndex = 0;
		for(int ctrl = 0 ; ctrl < ctrlList.size(); ctrl++)
			{
				details = (AdapterDetails)ctrlList.get(ctrl);
				if(ctrlId == details.getControllerID())
				{
					controllerIndex = details.getControllerIndex();
					break;
				}
			}
		
		return controllerIndex;
	}
	
	
	private static boolean isInFolder(File file, String folderPrefix) throws IOException
	{
		File folder = new File(folderPrefix + "x").getCanonicalFile().getParentFile();
		File parent = file.getCanonicalFile().getParentFile();
		return folder != null && folder.equals(parent);
	}
	
	/**
	 * Builds the mail from the current server's settings and the current event. The body holds the
	 * localized message, the event time, then the driver and image lines stored on the adapter by
	 * a code-1 event.
	 */
	private void alertActionEmail(String str,int severity)
	{
	    System.out.println("Do Email");
	    AlertActionEmail objAlertActionEmail = new AlertActionEmail();
	    objAlertActionEmail.setServerName(m_mangecimmom.getEmailServerName());
	    objAlertActionEmail.setSenderName(m_mangecimmom.getSenderMail());
	    objAlertActionEmail.setTargetName(m_mangecimmom.getTarget());
	    objAlertActionEmail.setUserName(m_mangecimmom.getUserName());
	    objAlertActionEmail.setPassword(m_mangecimmom.getPassword());
		objAlertActionEmail.setAuthentication(m_mangecimmom.getAuthenticationType());
		objAlertActionEmail.setMailSubject(getMailSubject(severity));
		StringBuffer strBuff = new StringBuffer ();
		strBuff.append (str);
		strBuff.append ("\n");
		strBuff.append (Resource.getString ("generate", "Generated On: "));
		MR_TIME_STAMP  timeStamp = KernelConstants.getTimeStamp(m_slObject.getevtDetail().gettimeStamp());
		// The deprecated Date constructor expects the year minus 1900 and a zero-based month, so
		// month 1 in the stamp becomes 0.
		strBuff.append (new Date (timeStamp.getyear() - 1900,timeStamp.getmonth() - 1,timeStamp.getday(),timeStamp.gethour(),timeStamp.getmin(),timeStamp.getsec()).toString());
		strBuff.append ("\n\n");
		ArrayList controllerList = m_mangecimmom.getControllerList();
		int controllerIndex = getControllerIndex(m_slObject.getctrlId(),controllerList);
		// Uses the same controller lookup as the event path, so an unknown controller id reads the
		// EmailContent of index 0.
		EmailContent emailContent = m_ctrlInfo[controllerIndex].getEmailContent();
		for(int cnt=0; cnt < emailContent.getDriverDetails().size(); cnt++)
			{
				strBuff.append((String)emailContent.getDriverDetails().get(cnt));
				strBuff.append("\n");
			}
		strBuff.append("\n");
		for(int cnt=0; cnt < emailContent.getImageDetails().size(); cnt++)
			{
			strBuff.append((String)emailContent.getImageDetails().get(cnt));
			strBuff.append("\n");
			}
	    objAlertActionEmail.setMailBody(new String(strBuff));
	    // Real alerts go out through the same send call as test mail, and its result is not
	    // checked here.
	    objAlertActionEmail.sendTestMail();
	}
	/**
	 * Sends the text to the logger plugin with command 1; if the logger WWN cannot be resolved the
	 * failure is only printed.
	 */
	private void alertActionMSMLog(String str)
	{
		byte[] byStr = str.getBytes ();
		System.out.println("do msm log");
		PluginDataInfo loggerDataInfo = new   PluginDataInfo ();
		loggerDataInfo.setBuffer (byStr);
		loggerDataInfo.setCmd (1);
		try
		{
			loggerDataInfo.setReceiverWWN (PluginsWWN.getLoggerWWN());
			loggerDataInfo.setSenderWWN (PluginsWWN.getCIMOMMonitorWWN ());
			m_objFramework.ProcessCommand (1,loggerDataInfo);
		}
		catch (VKOperationFailedException e) 
		{
			System.out.println ("Error - assigning Logger WWN as receiver in Monitorplugin");
		}
	}
	/**
	 * Delivers the event XML to the popup client when the popup is marked started. Otherwise, or
	 * when delivery fails, the XML is appended to the popup log file and a new popup thread may be
	 * started to take over.
	 */
	private void alertActionPopup(String str)
	{
		byte[] byStr = str.getBytes ();
		System.out.println("Do Pop Up");
		PluginDataInfo pluginDataInfo = new   PluginDataInfo ();
		pluginDataInfo.setBuffer (byStr);
		boolean bSuccess = false;
		pluginDataInfo.setCmd (2);
		try
		{
			// getPopupWWN throws when no popup client is registered, which sends control to the
			// catch below.
			if (AlertActionPopup.isPopupStarted)
			{
				pluginDataInfo.setReceiverWWN (getPopupWWN());
				pluginDataInfo.setSenderWWN (PluginsWWN.getMonitorWWN ());
				bSuccess = m_objFramework.ProcessCommand (2,pluginDataInfo);
			}
			else
			{
				try
					{
					// Set to true before writing, so a popup that is not running only gets the
					// file append and no restart from the check below.
					bSuccess = true;
					BufferedWriter bufWriter = new BufferedWriter( new FileWriter(m_qualified_popup_log_file_name,true));
					PrintWriter out = new PrintWriter(bufWriter);
					out.println(str);
					out.close();
					System.out.println("Event writted in m_qualified_popup_log_file_name file");
					}
				catch(IOException ioObj)
					{
					System.out.println("IOException in Monitor Service -> DOPopUp write a event in a file");
					}
			}
			// A failed send marks the popup as not started and saves the event to the file, so it
			// is not lost.
			if (!bSuccess)
			{
				// keep the event in the popup log file and restart the popup
				AlertActionPopup.isPopupStarted=false;
				try
				{
					BufferedWriter bufWriter = new BufferedWriter( new FileWriter(m_qualified_popup_log_file_name,true));
					PrintWriter out = new PrintWriter(bufWriter);
					out.println(str);
					out.close();
				}
				catch(IOException ioObj){
					System.out.println("IOException in CIMOMMonitor Service -> DOPopUp write a event in a file");
				}
				// A new AlertActionPopup thread is started only when isInsidePopup is false.
				if (AlertActionPopup.isInsidePopup==false){
					m_popupobj=null;
					m_popupobj=new AlertActionPopup();
					m_popupobj.start();
				}
			}
		}
		catch (VKOperationFailedException eobje)
		{
			eobje.printStackTrace();
			// Both flags are cleared here, so the isInsidePopup check below always passes and a
			// new popup thread is started.
			AlertActionPopup.isPopupStarted=false;
			AlertActionPopup.isInsidePopup=false;
			try
			{
				BufferedWriter bufWriter = new BufferedWriter( new FileWriter(m_qualified_popup_log_file_name,true));
				PrintWriter out = new PrintWriter(bufWriter);
				out.println(str);
				out.close();
			}
			catch(IOException ioObj){
				System.out.println("IOException in CIMOMMonitor Service -> DOPopUp write a event in a file");
			}
			if (AlertActionPopup.isInsidePopup==false){
				m_popupobj=null;
				m_popupobj=new AlertActionPopup();
				m_popupobj.start();
			}
		}
	}
	/**
	 * Hands the localized text and severity to StorelibPlugin together with the current request.
	 */
	private void alertActionSysLog(String str,int severity){
		StorelibPlugin.doSystemLog(m_pluginDataInfo,str,severity);
	}
	
	/**
	 * Must run before the first event command, because event handling calls m_evtDesc directly.
	 */
	public void startupOperations() 
	{
		m_evtDesc = new EventXMLFormation();
	}
	
	/**
	 * Asks the CIM plugin for the controller's event log info and updates m_OldSequenceNum. It
	 * returns false if the send fails or the newest number has not changed, and true after a first
	 * read or a change. Non-zero status or an exception also returns true. Stored 0 and newest 120
	 * stores 120 and returns true; newest 120 again returns false; 125 stores 125 and returns
	 * true.
	 */
	public boolean storeLatestSequenceNumber()
	{
		MR_EVT_LOG_INFO logInfo = null;
		// The controller comes from getCtrlID, so the current event must already be decoded.
		SimpleCommandPacket scp = new SimpleCommandPacket((byte)0x07, (byte)0x00, getCtrlID(), 20);
		int status;
		NetworkDataPacket ndpobj_eventlog = new NetworkDataPacket(scp.getByteArray());
		try
		{
			byte[] buffer = new byte[60];
			NetworkToJavaConverter.intToByteArray(6,buffer,0);		
			System.arraycopy(NetworkPacket.convertWWNStringToByteArray(PluginsWWN.getCIMOMMonitorWWN()),0,buffer,4,24);
			System.arraycopy(NetworkPacket.convertWWNStringToByteArray(PluginsWWN.getCIMPluginWWN()),0,buffer,28,24);
			NetworkToJavaConverter.intToByteArray(ndpobj_eventlog.getDataBuffer().length,buffer,12+44);
			
			
			byte[] bybuffLogInfo = ndpobj_eventlog.getDataBuffer();
			PluginDataInfo scsiCmdCallbackDetails = new PluginDataInfo(PluginsWWN.getCIMOMMonitorWWN () , PluginsWWN.getCIMPluginWWN () , bybuffLogInfo);			
			// Command 4098 carries the packet's data buffer to the CIM plugin.
			boolean success = m_objFramework.ProcessCommand(4098, scsiCmdCallbackDetails);
			if(!success)
			{
				return false;
			}
		    // The reply is read from the packet's data buffer after the call; its first 4 bytes
		    // are the status.
		    byte[] statusBuffer = ndpobj_eventlog.getDataBuffer();
		    status = NetworkToJavaConverter.byteArrayToInt(statusBuffer);
		     if (status != 0x0)
		    {
		        System.out.println("Failed to get Sequence Info, Status=" + Integer.toHexString(status));
		         
			}
		    else
		    {
		    	// The log info record starts right after the command header in the reply.
		    	logInfo = new MR_EVT_LOG_INFO(statusBuffer,SimpleCommandPacket.HEADER_SIZE);
		    	
			   // The first successful read only sets the baseline, and the caller then compares
			   // the event against it.
			   if(m_OldSequenceNum == 0)// while the plugin just started Sequence no set to the latest seq num
		    	{
		    	  m_OldSequenceNum = logInfo.getnewestSeqNum();
		    	  return true;
		    	}
			   if(m_OldSequenceNum == logInfo.getnewestSeqNum())// sequence numbers are same
		    	{
		    	return false;
			   	} 
				   m_OldSequenceNum = logInfo.getnewestSeqNum();
				   return true;
		   }
		}
		catch(Exception e)
		{
		    System.out.println("AEN registration failed (Sequence Info Exception)");
			e.printStackTrace();
		}
		// Reached on a non-zero status or an exception; callers then compare the event's sequence
		// number with the unchanged stored value.
		return true;
	}
	
	/**
	 * These getters read m_slObject, so they work only after an event callback has decoded one.
	 */
	public int getCtrlID()
	{
		return m_slObject.getctrlId(); 
	}
	
	public int getSeqNum()
	{
		return m_slObject.getevtDetail().getseqNum();	
	}
	
	public int getEventCode()
	{
		return m_slObject.getevtDetail().getcode();
	}
	
	public int getEventClass()
	{
		return m_slObject.getevtDetail().getcl().geteventClass();
	}
	
	public int getargType()
	{
		return m_slObject.getevtDetail().getargType();	
	}
	/**
	 * Looks up the localized text for the XML's id tag and parameters using the default locale,
	 * and returns only that message string.
	 */
	public String getEventinLocFormat(String localStr)
	{
		LogXMLParser log = new LogXMLParser(localStr);
		byte languageCode[] = Locale.getDefault().getLanguage().getBytes();
		byte countryCode[] = new byte[2];
		byte countryCodeTemp[] = Locale.getDefault().getCountry().getBytes();
		// The country code is copied into a fixed 2-byte array and cut to two bytes if longer,
		// e.g. "US" stays "US".
		System.arraycopy(countryCodeTemp,0,countryCode,0,Math.min(countryCode.length,countryCodeTemp.length));
		String strLang = new String(languageCode);
		String strCoun = new String(countryCode);
		Localization localObj = new Localization(strLang,strCoun);
		log.setTagValue("languageCode", localObj.getLanguage());
		String unicodeMessage = localObj.getLocalizedStringWithoutUnicodeConversion(log.getTagValue("id").trim(),log.getParams());
		log.setTagValue("localizedMessage",unicodeMessage);
		return unicodeMessage;
	}
	/**
	 * Layout is a 4-byte client count followed by each client's bytes, every slot sized by the
	 * first client's byte length. Three clients of 512 bytes give 4 + 3 × 512 = 1540 bytes; no
	 * clients give only the 4-byte count.
	 */
	public static byte[] getClientList()
	{
	    Object obj[] = ClientManager.getClientList();
		byte byClientListInfo[] = null;
		int len = 0;
		if(obj.length !=0)
			{
				ClientInfo cinfo = (ClientInfo)obj[0];
				len = cinfo.getBytes().length;
				byClientListInfo = cinfo.getBytes();
			}
		// len is the first client's size, so a later client with a longer byte array would overrun
		// the buffer in the copy below.
		byte client_list[] = new byte[4+(len * obj.length)];
		int offset = 0;
		NetworkToJavaConverter.intToByteArray(obj.length,client_list);
		offset = offset + 4 ;
		if(obj.length==0)
			{
			return client_list;
			}
		System.arraycopy(byClientListInfo,0,client_list,offset,len);
		offset = offset + len ;
		for(int i=1;i <obj.length ;i++)
		{
		ClientInfo cinfo = (ClientInfo)obj[i];
		byte byClientInfo[] = cinfo.getBytes();
		System.arraycopy(byClientInfo,0,client_list,offset,len);
		offset = offset + len ;
		}
		return client_list;
		
	}
	
	/* List through all registered Clients to find the popup client wwn
	 * Major Group = 0, MinorGroup = 10
	 */
	private String getPopupWWN() throws VKOperationFailedException
	{
	    	// The first 4 bytes of the list hold the client count used to size the array.
	    	byte[] clientListBuffer = getClientList();
	    	int size = NetworkToJavaConverter.byteArrayToInt(clientListBuffer);
	    	ClientInfo clientInfo[] = new ClientInfo[size];
	    	
	    	// now list the clients to see which is the popup client
	    	for(int i=0;i <clientInfo.length;i++)
		{
		    // Records are read at fixed 512-byte steps after the count, so the second client
		    // starts at offset 516.
		    clientInfo[i] = new ClientInfo(clientListBuffer,4 + (i * 512));
		    System.out.println("Client Minor number: "+ clientInfo[i].getMinorNumber());
		}
	    
	    for(ClientInfo info : clientInfo )
	    {
	        // The first client with major number 0 and minor number 10 is taken as the popup
	        // receiver.
	        if(info.getMajorNumber() == 0 && info.getMinorNumber() == 10)
	        {
	        	
			return info.getWWN();
	    }
	    }

		System.out.println ("Error - assigning Popup WWN as receiver in CIMOMMonitorplugin");
		// alertActionPopup catches this and falls back to the popup file and a new popup thread.
		throw new VKOperationFailedException(4096);
	}
	
		
	
	/**
	 * Visits servers in registration order, stopping each one's time sync thread and then
	 * unregistering it; one exception ends the loop for the remaining servers.
	 */
	public void preShutdown(){
		// stops the thread
		System.out.println("CIMOMMonitorService.preShutdown() Inside ");
		try
		{
		for(int i =0; i < m_cimomList.size(); i++)
			{
				ManageCIMOMServer objMngCIMOM = (ManageCIMOMServer)m_cimomList.get(i);
				objMngCIMOM.stopTimeSyncThread();
				objMngCIMOM.UnRegisterForAEN();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			System.out.println("CIMOMMonitorService.preShutdown() Exception @ ");
		}
		
	}
	public void shutdown()
	{ 
		try
		{
			if (m_popupobj != null){
				if (m_popupobj.isAlive()){
					// Thread.stop ends the popup thread directly; the reference is cleared either
					// way.
					m_popupobj.stop();//try to destry the thread
				}
				m_popupobj=null;
			}
		}
		catch (Exception e)
		{
			System.out.println("CIMOMMonitorService.shutdown() Exception @");
			e.printStackTrace();
		}
		System.out.println ("CIMOMMonitor plugin shutdown");
	}
	/**
	 * Builds "severity text | label + host name"; with the default texts severity 2 gives
	 * "Critical | Event occured on: " followed by the host.
	 */
	private String getMailSubject(int severity)
	{
		String strSubText = getSeverityString(severity);
	
		String strLabel = Resource.getString ("desc", "Event occured on: ");

		String strHostName = "";
		
		try 
		{
			strHostName = InetAddress.getLocalHost ().getHostName ();
		}
		catch(Exception ex)
		{
			System.out.println("MonitorService.getMailSubject() exception while getting hostname");
		}

		// A failed host name lookup leaves the name empty but still returns the subject.
		return strSubText + " | " + strLabel + strHostName;

		
	}
	/**
	 * Maps 0 Information, 1 Warning, 2 Critical, 3 Fatal, 4 Progress; any other value keeps the
	 * Information text set first.
	 */
	public String getSeverityString (int severity)
    {
		String strClass = Resource.getString ("INFO", "Information");
        if (severity == 0) 
        {
            strClass = Resource.getString ("INFO", "Information");
        } 
        else if (severity == 1) 
        {
            strClass = Resource.getString ("WARN", "Warning");
        } 
        else if (severity == 2) 
        {
            strClass = Resource.getString ("CRTL", "Critical");
        } 
        else if (severity == 3) 
        {
            strClass = Resource.getString ("FATAL", "Fatal");
        } 
        else if (severity == 4) 
        {
            strClass = Resource.getString ("TITLE_DRIVES_SPIN_UP_PROGRESS", "Progress");
        }
        return strClass;
    }
	/**
	 * Encodes the log flag of each configured event for the requesting client's server. Each
	 * record reads "code=flag;severity", with flag 1 when the global or the event's own actions
	 * include vivaldilog. For example, code 10 with severity 2 and the flag set gives "10=1;2".
	 */
	private byte[] getVivaldiConfig()
	{
		AlertEventDetails obj;
		ArrayList alVivaldiCfg = new ArrayList();
		ArrayList eventsList = new ArrayList();
		// to send the map back to client
		WWNExtractor wwnEAddr = new WWNExtractor(m_pluginDataInfo.getSenderWWN());
		String strIPEAddr = "";
		int byIpEVal[] = wwnEAddr.getIP();
		for ( int i = 0; i < byIpEVal.length; i++)
		{
		 	if(i!=0)
		 			strIPEAddr += ".";
		 	strIPEAddr += byIpEVal[i];
		}
		
		System.out.println("CIMOM getVivaldiConfig() Sender IPAddress = "+strIPEAddr);
		// Same two-step lookup as the passthrough branch: client IP to registered server IP, then
		// to its manager.
		String strIpAddress = ((String)m_cimomClientHash.get(strIPEAddr));
		ManageCIMOMServer mngCimmom = (ManageCIMOMServer)m_cimomHash.get(strIpAddress);
		// No manager means a 12-byte reply with result 0, length 12 and zero records.
		if(mngCimmom == null)
		{
			System.out.println("getVivaldiConfig() mangecimmom is nnull can't proceed");
			int offset = 0;
			byte[] buffer = new byte[12];				
			/* Response layout:
			 *   offset 0  (4 bytes): return code
			 *   offset 4  (4 bytes): total buffer length
			 *   offset 8  (4 bytes): number of records
			 */
			NetworkToJavaConverter.intToByteArray(0,buffer,offset);// result
			offset+=4; // int type
			NetworkToJavaConverter.intToByteArray(buffer.length,buffer,offset);// length
			offset+=4;// int type
			NetworkToJavaConverter.intToByteArray(0,buffer,offset);
			return buffer;
		}
		XMLParser parserobj = new XMLParser();
		try
		{
			// A missing or unreadable config file gets the same 12-byte empty reply.
			parserobj.parse (new FileInputStream (mngCimmom.getConfigFileName()));
		}
		catch(IOException e)
		{
			System.out.println("getVivaldiConfig() I/O Exception while loading config file");
		    e.printStackTrace();
		    int offset = 0;
			byte[] buffer = new byte[12];				
			/* Response layout:
			 *   offset 0  (4 bytes): return code
			 *   offset 4  (4 bytes): total buffer length
			 *   offset 8  (4 bytes): number of records
			 */
			NetworkToJavaConverter.intToByteArray(0,buffer,offset);// result
			offset+=4; // int type
			NetworkToJavaConverter.intToByteArray(buffer.length,buffer,offset);// length
			offset+=4;// int type
			NetworkToJavaConverter.intToByteArray(0,buffer,offset);
			return buffer;
		}

		// Event codes are collected into a list first so each one can be looked up in turn below.
		AlertsConfigData configData = parserobj.getConfig();
		Enumeration   alert   =   configData.getAlertEvents(); 
		while(alert.hasMoreElements())
			{
				 int event = ((Integer)alert.nextElement()).intValue();
				 eventsList.add((Integer)event);
			     
			 } 
		
		System.out.println("CIMOMMonitorService.processCommand()events count = "+eventsList.size());
		String strGlobalAction = "";
		int iEventCnt = 0;
		for(int i = 0; i < eventsList.size(); i++)
			{
			try
			{
			int event = Integer.parseInt(eventsList.get(i).toString());
			obj= configData.getAlertEvent(Integer.parseInt(eventsList.get(i).toString()));                      
			int severity = obj.getSeverity().getValue();
			int intGlobalFlag  = 0;
			// Same action choice as event handling: the global entry for the severity, or the
			// event's own actions.
			if(obj.usesGlobal()){
				System.out.println("using global");
				AlertsGlobalConfig gconfig = configData.getGlobal(new AlertSeverity(severity));
				if(gconfig != null)
					{
					if(gconfig.hasAction("vivaldilog"))
					{
						intGlobalFlag = 1;
				    }
				}
			}
			else
			{
				System.out.println("not using global");
				if(obj != null)
				{ 
				    if(obj.hasAction("vivaldilog")){
						intGlobalFlag = 1;
					}
				}
			}
			// An event whose lookup throws is skipped silently, so the record count can be lower
			// than the number of configured events.
			alVivaldiCfg.add(event+"="+intGlobalFlag+';'+severity);
			iEventCnt++;
			}
			catch (Exception e)
			{
			}
			}
		if(alVivaldiCfg.size() == eventsList.size())
			{
			System.out.println("CIMOMMonitorService.processCommand()- VivaldiCfg ArrayList filled properly");
			}
		else
			{
			System.out.println("CIMOMMonitorService.processCommand()- VivaldiCfg ArrayList not filled properly");
			}
		System.out.println("CIMOMMonitorService.processCommand() vivaldiConfig.size() "+alVivaldiCfg.size());
		byte[] buffer = null;
		int length = 0;
		if (iEventCnt != 0)
			{
			// Each record takes 4 length bytes plus its characters. "10=1;2" (6) and "113=0;0" (7)
			// give 12 + 10 + 11 = 33 bytes.
			length = 12+(alVivaldiCfg.size()*4);// adding the string length for alvivaldi
			for(int cnt = 0; cnt < alVivaldiCfg.size(); cnt++)
				{
				length += ((String)alVivaldiCfg.get(cnt)).length();
				}
			
					  buffer = new byte[length];				
					/* Response layout:
					 *   offset 0  (4 bytes): return code
					 *   offset 4  (4 bytes): total buffer length
					 *   offset 8  (4 bytes): number of records (event count)
					 *   offset 12 (variable): records, each a 4-byte length followed by the string
					 */
					int offset = 0;
					
					NetworkToJavaConverter.intToByteArray(0,buffer,offset);// result
					offset+=4; // int type for strings
					NetworkToJavaConverter.intToByteArray(buffer.length,buffer,offset);// length
					offset+=4;
					NetworkToJavaConverter.intToByteArray(alVivaldiCfg.size(),buffer,offset);
					offset+=4; // int type
					for(int cnt = 0 ; cnt < alVivaldiCfg.size(); cnt++)
						{
					
						String strValGlobal = (String)alVivaldiCfg.get(cnt);
						NetworkToJavaConverter.intToByteArray(strValGlobal.length(),buffer,offset);// length of the string
						offset+=4; // int type for strings
						// Records hold only digits, '=' and ';', so their byte count equals their
						// character count and length() is the right copy size.
						System.arraycopy(strValGlobal.getBytes(),0,buffer,offset,strValGlobal.length());// setting the string
						offset+=strValGlobal.length();
					}
			}
		else
			{
				buffer = new byte[12];				
				/* Response layout:
				 *   offset 0  (4 bytes): return code
				 *   offset 4  (4 bytes): total buffer length
				 *   offset 8  (4 bytes): number of records
				 */
				int offsetvalue = 0;
				NetworkToJavaConverter.intToByteArray(0,buffer,offsetvalue);// result
				offsetvalue += 4;
				NetworkToJavaConverter.intToByteArray(buffer.length,buffer,offsetvalue);// length
				offsetvalue += 4;
				NetworkToJavaConverter.intToByteArray(0,buffer,offsetvalue);

			}
		return buffer;
 
	}
	/**
	 * Same encoding as the method above, but for a configuration already in memory and without any
	 * sender lookup; sendVivaldiCfgtoCIMClients uses it.
	 */
	private byte[] getVivaldiConfig(AlertsConfigData configData)
	{
		AlertEventDetails obj;
		ArrayList alVivaldiCfg = new ArrayList();
		ArrayList eventsList = new ArrayList();
		Enumeration   alert   =   configData.getAlertEvents(); 
		while(alert.hasMoreElements())
			{
				 int event = ((Integer)alert.nextElement()).intValue();
				 eventsList.add((Integer)event);
			     
			 } 
		
		System.out.println("CIMOMMonitorService.processCommand()events count = "+eventsList.size());
		String strGlobalAction = "";
		int iEventCnt = 0;
		for(int i = 0; i < eventsList.size(); i++)
			{
			try
			{
			int event = Integer.parseInt(eventsList.get(i).toString());
			obj= configData.getAlertEvent(Integer.parseInt(eventsList.get(i).toString()));                      
			int severity = obj.getSeverity().getValue();
			int intGlobalFlag  = 0;
			if(obj.usesGlobal()){
				System.out.println("using global");
				AlertsGlobalConfig gconfig = configData.getGlobal(new AlertSeverity(severity));
				if(gconfig != null)
					{
					if(gconfig.hasAction("vivaldilog"))
					{
						intGlobalFlag = 1;
				    }
				}
			}
			else
			{
				System.out.println("not using global");
				if(obj != null)
				{ 
				    if(obj.hasAction("vivaldilog")){
						intGlobalFlag = 1;
					}
				}
			}
			alVivaldiCfg.add(event+"="+intGlobalFlag+';'+severity);
			iEventCnt++;
			}
			catch (Exception e)
			{
			}
			}
		if(alVivaldiCfg.size() == eventsList.size())
			{
			System.out.println("CIMOMMonitorService.processCommand()- VivaldiCfg ArrayList filled properly");
			}
		else
			{
			System.out.println("CIMOMMonitorService.processCommand()- VivaldiCfg ArrayList not filled properly");
			}
		System.out.println("CIMOMMonitorService.processCommand() vivaldiConfig.size() "+alVivaldiCfg.size());
		byte[] buffer = null;
		int length = 0;
		if (iEventCnt != 0)
			{
			length = 12+(alVivaldiCfg.size()*4);// adding the string length for alvivaldi
			for(int cnt = 0; cnt < alVivaldiCfg.size(); cnt++)
				{
				length += ((String)alVivaldiCfg.get(cnt)).length();
				}
			
					  buffer = new byte[length];				
					/* Response layout:
					 *   offset 0  (4 bytes): return code
					 *   offset 4  (4 bytes): total buffer length
					 *   offset 8  (4 bytes): number of records (event count)
					 *   offset 12 (variable): records, each a 4-byte length followed by the string
					 */
					int offset = 0;
					
					NetworkToJavaConverter.intToByteArray(0,buffer,offset);// result
					offset+=4; // int type for strings
					NetworkToJavaConverter.intToByteArray(buffer.length,buffer,offset);// length
					offset+=4;
					NetworkToJavaConverter.intToByteArray(alVivaldiCfg.size(),buffer,offset);
					offset+=4; // int type
					for(int cnt = 0 ; cnt < alVivaldiCfg.size(); cnt++)
						{
					
						String strValGlobal = (String)alVivaldiCfg.get(cnt);
						NetworkToJavaConverter.intToByteArray(strValGlobal.length(),buffer,offset);// length of the string
						offset+=4; // int type for strings
						System.arraycopy(strValGlobal.getBytes(),0,buffer,offset,strValGlobal.length());// setting the string
						offset+=strValGlobal.length();
					}
			}
		else
			{
				buffer = new byte[12];				
				/* Response layout:
				 *   offset 0  (4 bytes): return code
				 *   offset 4  (4 bytes): total buffer length
				 *   offset 8  (4 bytes): number of records
				 */
				int offsetvalue = 0;
				NetworkToJavaConverter.intToByteArray(0,buffer,offsetvalue);// result
				offsetvalue += 4;
				NetworkToJavaConverter.intToByteArray(buffer.length,buffer,offsetvalue);// length
				offsetvalue += 4;
				NetworkToJavaConverter.intToByteArray(0,buffer,offsetvalue);

			}
		return buffer;
 
	}
	
	/**
	 * Pushes the new flags to every client WWN registered for the same server as the requesting
	 * client, except the monitor WWN. Each push uses command 4102, and a client whose push fails
	 * is removed from m_cimomClientWWNHash.
	 */
	private void sendVivaldiCfgtoCIMClients(AlertsConfigData configData)
	{
		PluginDataInfo pInfo = new PluginDataInfo();
		pInfo.setBuffer(getVivaldiConfig(configData));
		// One request object is reused for every receiver, with only the receiver WWN changed each
		// time.
		pInfo.setSenderWWN(pluginInfo.getWWN());
		ArrayList alrecvWWNs =  new ArrayList();

		WWNExtractor wwn = new WWNExtractor(m_pluginDataInfo.getSenderWWN());
		
		String strIPAddr = "";
		int byIpVal[] = wwn.getIP();
		for ( int i = 0; i < byIpVal.length; i++)
		{
		 	if(i!=0)
		 			strIPAddr += ".";
		 	strIPAddr += byIpVal[i];
		}
		System.out.println("CIMOM sendVivaldiCfgtoCIMClients() Sender IPAddress = "+strIPAddr);
		String strIpAddress = ((String)m_cimomClientHash.get(strIPAddr));
		ManageCIMOMServer mngCimmom = (ManageCIMOMServer)m_cimomHash.get(strIpAddress);
		
		if(mngCimmom == null){
			System.out.println("sendVivaldiCfgtoCIMClients() mangecimmom is nnull can't proceed");

			return;
		}
		
		// Receivers are gathered into a separate list first, so removing failed clients later does
		// not change the key set being iterated.
		Set entry = m_cimomClientWWNHash.keySet();
		
		String clientWWN = "";
		for (Iterator iterator = entry.iterator(); iterator.hasNext();) {
			clientWWN = (String) iterator.next();
			// Server IPs are compared without regard to case.
			if (strIpAddress.equalsIgnoreCase((String)m_cimomClientWWNHash.get(clientWWN)))
				{
				alrecvWWNs.add(clientWWN);
				}
		}

		System.out.println("CIMOMMonitorService.sendVivaldiCfgtoSLClients()SL Clients Length = "+alrecvWWNs.size());
		String strMonitorwwn = "";
		try
		{
			strMonitorwwn = PluginsWWN.getMonitorWWN();
			
		}
		catch(Exception ex)
		{		
		    System.out.println("CIMOMMonitorService.sendVivaldiCfgtoCIMClients() exception @ getting monitor WWN");
		}
		if(alrecvWWNs.size()>0)
		{
			for(int i =0 ; i < alrecvWWNs.size(); i++)
			{
				// The monitor WWN is left out of the receivers.
				if(strMonitorwwn.equalsIgnoreCase((String)alrecvWWNs.get(i)) != true )
				{
					System.out.println("CIMOMMonitorService.processCommand()recever of cfg = "+(String)alrecvWWNs.get(i));
					pInfo.setReceiverWWN((String)alrecvWWNs.get(i));
				boolean iRet = m_objFramework.ProcessCommand(4102, pInfo);
				if(iRet != true)
					{
						// A failed push removes that client, so it gets no later pushes unless it
						// registers again through command 276.
						m_cimomClientWWNHash.remove((String)alrecvWWNs.get(i));
					}
				}
			}
		}
	}


}
