/*
 * Runs as a framework plugin that watches storage controller events, sends alert actions for them,
 * and answers configuration requests. init must run first because it stores the framework object
 * and the file paths that every later step reads. startupOperations then registers a client with
 * the framework, builds per-controller data, starts the event-registration, time-sync and popup
 * threads, and loads the alert configuration. processCommand handles two paths. Command 4098
 * decodes an event, may refresh that controller's device lists, renders the event as XML and
 * localized text, and runs the configured actions. Command 2 parses an XML control request and
 * writes its reply back into the same PluginDataInfo. State lasts between calls in instance fields
 * and in static fields such as objFramework, m_slObject, m_ctrlInfo and the email parameter lists.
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
import SASKernel.LibraryAPI.StoreLib.SL_EVENT_DETAIL_T;
import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;

import Services.CommonConstants;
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
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;

import org.w3c.dom.Node;

import plugins.Utils.PluginsWWN;

/**
 * The framework calls the PluginInterface methods. startupOperations and processCommand both
 * depend on objFramework and the paths set in init, and processCommand's event path also needs
 * m_evtDesc, which only the end of startupOperations creates.
 */
public class MonitorService implements PluginInterface,CommonConstants, MR_EVENT_ARGS
{
    /**
     * Reported to the framework through pluginInfo. The client registration request in
     * registerWithFramework writes its own minor number, 9, not this value.
     */
    private static final int majorGroup = 0;
    private static final int minorGroup = 8;
    /**
     * Used three times: in pluginInfo, inside description, and as the 32-byte version field of the
     * registration request.
     */
    private static final String version = "1.10";
    private static final String description = "Monitor Plugin version: "+version;

    /**
     * Filled in init and handed back unchanged by getPluginInfo.
     */
    private PluginInfo pluginInfo = new PluginInfo();

    /**
     * Static, so every instance shares the framework set by the latest init. It stays null until
     * init runs, and every ProcessCommand call and SASAdapterList construction here goes through
     * it.
     */
    public static FrameworkInterface objFramework = null;

    // To have even data
    private String m_xmlString = "";


    // To have localizedString to have the string in already loaded format
    private String m_localizedStr = "";

    /**
     * The PluginDataInfo most recently passed to processCommand. Replies for command 2 are written
     * into its buffer, and alertActionSysLog passes it on as the context for the system log call.
     */
    private PluginDataInfo m_pluginDataInfo = null;
    /**
     * The event decoded from the latest command 4098 buffer. getCtrlID, getSeqNum and the other
     * getters read it, so they throw NullPointerException before the first event arrives.
     */
    public static SL_EVENT_DETAIL_T m_slObject = null;

    /** Handler for Adapter functionality. **/

    private SASAdapterList m_sasAdpList = null;

    /**
     * Holds one AdapterInfo per controller, indexed by the controller's position in the adapter
     * list rather than by controller ID. processCommand finds the slot through
     * m_sasAdpList.getControllerIndex.
     */
    public static AdapterInfo[] m_ctrlInfo = null;
    /**
     * Parallel to m_ctrlInfo. A slot stays null when the controller does not report enclosure
     * enumeration support.
     */
    public  EnclosureList[] m_enclList = null;
    public  PhysicalDeviceList[] m_pdList = null;
    public  ConnectorList [] m_sasConnectors = null;

    /**
     * Created last in startupOperations. An event that arrives before that point fails with an
     * exception, which processCommand's outer catch absorbs.
     */
    public EventXMLFormation m_evtDesc = null;

    /**
     * The popup thread. alertActionPopup replaces it with a fresh thread when delivery to the
     * popup client fails.
     */
    public AlertActionPopup m_popupobj = null;

    /**
     * Started in startupOperations. preShutdown unregisters its event subscription before stopping
     * it.
     */
    private AdapterRegistration m_regAENObj = null;

    private TimeSyncThread m_timeSyncObj = null;

    /**
     * A path in the process working directory. logLineCount, getLogFileAsString and clearLog all
     * read this same file.
     */
    public static String m_qualified_log_file_name = null;
    /**
     * Set by logLineCount and reset to 0 by clearLog. getLogFileAsString uses it to decide how
     * many leading lines to skip, so it must match the file's current length.
     */
    private int m_lineCountInLogFile = 0;

    /**
     * Joined in init with a relative parent directory, so the real location depends on the working
     * directory.
     */
    private static final String m_config_file_name = "config-current.xml";

    private static String m_qualified_config_file_name = null;

    /**
     * Events that could not reach a popup client are appended here one line at a time, and
     * doPopupIntialLog later replays them.
     */
    public static String m_qualified_popup_log_file_name = null;

    // For Email - actions
    public static ArrayList m_serverName = null;
    /**
     * Together with m_serverName, m_sender, m_userName and m_password, these lists are filled from
     * the email action's parameters by updateEmailCfg. Senders use entry 0 of each list except the
     * target list, which is passed whole; an empty list makes get(0) throw.
     */
    public static ArrayList m_target = null;
    public static ArrayList m_sender = null;
    public static ArrayList m_userName = null;
    public static ArrayList m_password = null;

    /**
     * Replaced by the monitor-config and test-mail requests. It is null when parsing at startup
     * failed; every later event lookup then throws, and processCommand skips that event's actions.
     */
    private AlertsConfigData m_alertConfig;

    /**
     * The newest controller log sequence number seen so far. A value of 0 means none has been read
     * yet, and storeLatestSequenceNumber updates it.
     */
    private int m_OldSequenceNum = 0;
    /**
     * Receives the WWN the framework assigns in registerWithFramework. unRegisterWithFramework
     * sends that WWN back to release the client.
     */
    public ClientInfo m_monitorClientInfo;

    /** constructor **/
    public MonitorService()
    {
        // Does nothing beyond printing. All setup waits for init and startupOperations.
        System.out.println("Monitor constructor");
    }

    /** init() is called from Framework **/
    public boolean init(String inWWN, FrameworkInterface obj)
    {
        // Always returns true. It only records the framework, fills pluginInfo and computes the
        // file paths, and it opens no files.
        System.out.println("Inside Monitor init");
        objFramework = obj;
        pluginInfo.setMajorGroup(majorGroup);
        pluginInfo.setMinorGroup(minorGroup);
        pluginInfo.setVersion(version);
        pluginInfo.setWWN(inWWN);
        pluginInfo.setDescription(description);

        m_qualified_log_file_name = System.getProperty("user.dir")+File.separator+"aaskfdjvuosd.dhdkhsc";

        // A relative path, so the config file is found relative to the process working directory.
        m_qualified_config_file_name = ".."+File.separator+"MegaMonitor"+File.separator+m_config_file_name;

        m_qualified_popup_log_file_name = System.getProperty("user.dir")+File.separator+"popinit.logfrmboot";
        System.out.println("Monitor init over");

        return true;
    }

    /**
     * Counts the lines of the event log file into m_lineCountInLogFile; a file with three lines
     * yields 3. It is synchronized together with getLogFileAsString and clearLog, so the count
     * cannot change while a read computes its range.
     */
    private synchronized void logLineCount()
    {
        try
        {
            BufferedReader strIn = new BufferedReader(new FileReader(MonitorService.m_qualified_log_file_name));
            String strLine;
            // The reset comes only after the file has opened. If the file is missing, the previous
            // count is left as it was.
            m_lineCountInLogFile = 0;
            while ((strLine = strIn.readLine()) != null)
                m_lineCountInLogFile++;
            strIn.close();
        }
        catch (FileNotFoundException ex)
        {
            System.out.println("qualified_log_file_name not found");
        }
        catch (IOException e)
        {
            System.out.println("qualified_log_file_name have I/O Exception");
        }
    }

    /** startupOperations() is called from Framework **/
    public void startupOperations()
    {
        // Every step sits in one try block. If an early step throws, for example registration, all
        // later steps are skipped: no adapters, no threads, no config and no m_evtDesc.
        try
        {
            // Must exist before registerWithFramework, which stores the assigned WWN in it.
            m_monitorClientInfo = new ClientInfo();
            registerWithFramework();

            /* Create a SAS Adapter List and update Adapter Info Data structure.*/
            m_sasAdpList = new SASAdapterList(objFramework);
            // The adapters are created before updateControllerInfo fills m_ctrlInfo, and the
            // adapter and type lists are read after that.
            m_sasAdpList.createSASAdapters();

            updateControllerInfo();

            ArrayList adapterList = m_sasAdpList.getAdapterList();
            ArrayList adpTypeList = m_sasAdpList.getAdapterTypeList();

            /* Register for the events from AENThread.*/
            m_regAENObj = new AdapterRegistration(objFramework,adapterList,adpTypeList,null,false);
            m_regAENObj.start();

            m_timeSyncObj = new TimeSyncThread(objFramework, adapterList, adpTypeList, null, false);
            m_timeSyncObj.start();

            m_popupobj = new AlertActionPopup();

            m_popupobj.start();

            // An IOException here is only printed. The parser is still asked for its config, which
            // may then be null.
            XMLParser parser = new XMLParser();

            try
            {
                FileInputStream stream = new FileInputStream(m_qualified_config_file_name);
                parser.parse(stream);
            }
            catch (IOException e)
            {
                System.out.println("I/O Exception");
                e.printStackTrace();
            }

            m_alertConfig = parser.getConfig();

            // With no config, updateEmailCfg is skipped and the static email lists keep whatever
            // values they had before.
            if (m_alertConfig == null)
            {
                System.out.println("Config is Null");
            }
            else
            {
                updateEmailCfg();
            }

            m_evtDesc = new EventXMLFormation();

        }
        catch (Exception e)
        {
            System.out.println("Exception while doing startup operations in Monitor Plugin");
            e.printStackTrace();
        }
    }


    /**
     * @throws VivaldiFrameworkProtocolErrorException
     * @throws IOException
     */

    private void registerWithFramework() throws IOException, VivaldiFrameworkProtocolErrorException
    {
        // Builds the 512-byte client registration request. The layout is: major number at offset
        // 0, minor number 9 at offset 4, version in 32 bytes at offset 8, port at offset 40, and
        // description in up to 256 bytes at offset 44. Bytes that nothing writes stay zero. The
        // port value 0xBFF is decimal 3071.
        int freePort = 0xBFF;
        System.out.println("MonitorService.registerWithFramework() Free port = "+freePort);
        byte []  clientRegistrationRequestBuffer =  new byte[512];
        // Major no field
        int i = 0;
        NetworkToJavaConverter.intToByteArray( 0,clientRegistrationRequestBuffer);
        i+=4;
        // Minor no field
        NetworkToJavaConverter.intToByteArray(9,clientRegistrationRequestBuffer,i);
        i+=4;
        // version
        byte [] tempByteArray = version.getBytes();
        // The copy is capped at the field width. "1.10" fills 4 of the 32 bytes and zeros fill the
        // rest; the description, at 28 bytes, fits well inside its 256-byte field.
        System.arraycopy(tempByteArray,0,clientRegistrationRequestBuffer,i,(tempByteArray.length >= 32)?32:tempByteArray.length);
        i+=32;
        // port field
        NetworkToJavaConverter.intToByteArray(freePort,clientRegistrationRequestBuffer,i);
        i+=4;
        // Description field
        tempByteArray = description.getBytes();
        System.arraycopy(tempByteArray,0,clientRegistrationRequestBuffer,i,(tempByteArray.length >= 256)?256:tempByteArray.length);

        NetworkDataPacket obj = new NetworkDataPacket(clientRegistrationRequestBuffer);
        PluginDataInfo pdi = null;

        try
        {
            // If building the PluginDataInfo throws, pdi stays null and registration is skipped
            // with only a stack trace.
            pdi = new PluginDataInfo(PluginsWWN.getMonitorWWN(),objFramework.getFrameworkInfo().getFrameworkWWN(),obj.getDataBuffer() );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (pdi != null)
        {
            // The WWN is read from pdi's buffer after the call, so this code relies on command 268
            // leaving the assigned client WWN in that buffer.
            objFramework.ProcessCommand(268, pdi);
            m_monitorClientInfo.setWWN(NetworkPacket.convertByteArrayToWWNString(pdi.getBuffer()));
            System.out.println("Monitor Client WWN = "+m_monitorClientInfo.getWWN());
        }


    }

    /**
     * Returns early if startupOperations never created the client info. Otherwise it sends the
     * client WWN with command 258 and only prints the result.
     */
    private void unRegisterWithFramework()
    {
        if (m_monitorClientInfo == null)
            return;
        byte [] clientRegistrationRequestBuffer =NetworkPacket.convertWWNStringToByteArray(m_monitorClientInfo.getWWN());
        NetworkDataPacket obj = new NetworkDataPacket(clientRegistrationRequestBuffer);
        PluginDataInfo pdi = null;

        try
        {
            pdi = new PluginDataInfo(PluginsWWN.getMonitorWWN(),objFramework.getFrameworkInfo().getFrameworkWWN(),obj.getDataBuffer() );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        boolean status = false;
        if (pdi != null)
        {
            status = objFramework.ProcessCommand(258, pdi);
        }
        System.out.println("MonitorService.unRegisterWithFramework() Unregister "+m_monitorClientInfo.getWWN()+"= "+status);
    }

    /** Provide the Plugin Information to the Frame work
     *        Returns description of plugin (PluginInfo)
     * **/
    public PluginInfo getPluginInfo()
    {
        return pluginInfo;
    }

    /**
     * Always returns true. Failures are printed, not reported. For command 2 the reply replaces
     * the buffer of the same pluginDataInfo the caller passed in.
     */
    public boolean processCommand(PluginDataInfo pluginDataInfo)
    {
        try
        {
            m_pluginDataInfo = pluginDataInfo;

            // Command 4098 carries a controller event, command 2 carries an XML control request,
            // and any other command is only printed.
            switch(m_pluginDataInfo.getCmd())
            {
                case 4098:

                    m_slObject = new SL_EVENT_DETAIL_T(m_pluginDataInfo.getBuffer(),0);

                    int code;

                    // Some event codes first refresh cached device lists for the event's
                    // controller so that the XML built below reflects the current state. Other
                    // codes go straight to alerting.
                    switch(m_slObject.getevtDetail().getcode())
                    {
                        case 91:
                        case 112:
                        case 166:
                        case 167:
                            // The sequence guard works as follows. Suppose m_OldSequenceNum is 100
                            // and the controller's newest entry is now 105.
                            // storeLatestSequenceNumber returns true and sets the field to 105. An
                            // event with sequence number 103 skips the refresh, while an event
                            // numbered 105 refreshes. If the newest value is still 100, the method
                            // returns false and the else branch refreshes without any check.
                            if(storeLatestSequenceNumber())
                            {
                                if(getSeqNum() >= m_OldSequenceNum)
                                {
                                    MR_ENCL_LIST mr_ENCL_LIST = null;
                                    try
                                    {
                                        // The enclosure and PD fetches each have their own try
                                        // block, so a failed enclosure fetch still lets the PD
                                        // list refresh. The receiver WWN depends on the controller
                                        // type.
                                        mr_ENCL_LIST = new EnclosureList(m_slObject.getctrlId(),PluginsWWN.getMonitorWWN(),getReceiverWWN(m_slObject.getctrlId()),objFramework,null,false).getMR_ENCL_LIST();
                                        m_ctrlInfo[m_sasAdpList.getControllerIndex(m_slObject.getctrlId())].setEnclList(mr_ENCL_LIST);
                                    }
                                    catch(VKOperationFailedException e)
                                    {
                                        System.out.println("Exception at getting EnclList once got MR_EVT_ENCL_COMMUNICATION_LOST | MR_EVT_ENCL_COMMUNICATION_Restored Event");
                                    }

                                    MR_PD_LIST mr_PD_LIST = null;
                                    try
                                    {
                                        mr_PD_LIST = new PhysicalDeviceList(m_slObject.getctrlId(),PluginsWWN.getMonitorWWN(),getReceiverWWN(m_slObject.getctrlId()),objFramework,null,false).getMR_PD_LIST();
                                        m_ctrlInfo[m_sasAdpList.getControllerIndex(m_slObject.getctrlId())].setPDList(mr_PD_LIST);
                                    }
                                    catch(VKOperationFailedException e)
                                    {
                                        System.out.println("Exception at getting PDList once got MR_EVT_ENCL_COMMUNICATION_LOST | MR_EVT_ENCL_COMMUNICATION_Restored Event");
                                    }

                                }
                            }
                            else
                            {
                                // Taken when the newest sequence number is unchanged or could not
                                // be read, and in both cases it refreshes both lists.
                                MR_ENCL_LIST mr_ENCL_LIST = null;
                                try
                                {
                                    mr_ENCL_LIST = new EnclosureList(m_slObject.getctrlId(),PluginsWWN.getMonitorWWN(),getReceiverWWN(m_slObject.getctrlId()),objFramework,null,false).getMR_ENCL_LIST();
                                    m_ctrlInfo[m_sasAdpList.getControllerIndex(m_slObject.getctrlId())].setEnclList(mr_ENCL_LIST);
                                }
                                catch(VKOperationFailedException e)
                                {
                                    System.out.println("Exception at getting EnclList once got MR_EVT_ENCL_COMMUNICATION_LOST | MR_EVT_ENCL_COMMUNICATION_Restored Event");
                                }

                                MR_PD_LIST mr_PD_LIST = null;
                                try
                                {
                                    mr_PD_LIST = new PhysicalDeviceList(m_slObject.getctrlId(),PluginsWWN.getMonitorWWN(),getReceiverWWN(m_slObject.getctrlId()),objFramework,null,false).getMR_PD_LIST();
                                    m_ctrlInfo[m_sasAdpList.getControllerIndex(m_slObject.getctrlId())].setPDList(mr_PD_LIST);
                                }
                                catch(VKOperationFailedException e)
                                {
                                    System.out.println("Exception at getting PDList once got MR_EVT_ENCL_COMMUNICATION_LOST | MR_EVT_ENCL_COMMUNICATION_Restored Event");
                                }
                            }
                            break;

                        // These codes refresh only the PD list, under the same sequence guard as
                        // above.
                        case 141:
                        case 161:
                            if (storeLatestSequenceNumber())
                            {
                                if(getSeqNum() >= m_OldSequenceNum)
                                {
                                    MR_PD_LIST mr_PD_LIST = null;
                                    try
                                    {
                                        mr_PD_LIST = new PhysicalDeviceList(m_slObject.getctrlId(),PluginsWWN.getMonitorWWN(),getReceiverWWN(m_slObject.getctrlId()),objFramework,null,false).getMR_PD_LIST();
                                        m_ctrlInfo[m_sasAdpList.getControllerIndex(m_slObject.getctrlId())].setPDList(mr_PD_LIST);
                                    }
                                    catch(VKOperationFailedException e)
                                    {
                                        System.out.println("Exception at getting PDList once got a Event");
                                    }
                                }
                            }
                            else
                            {
                                MR_PD_LIST mr_PD_LIST = null;
                                try
                                {
                                    mr_PD_LIST = new PhysicalDeviceList(m_slObject.getctrlId(),PluginsWWN.getMonitorWWN(),getReceiverWWN(m_slObject.getctrlId()),objFramework,null,false).getMR_PD_LIST();
                                    m_ctrlInfo[m_sasAdpList.getControllerIndex(m_slObject.getctrlId())].setPDList(mr_PD_LIST);
                                }
                                catch(VKOperationFailedException e)
                                {
                                    System.out.println("Exception at getting PDList once got a Event");
                                }
                            }

                            break;

                        default:

                            break;
                    }

                    // The event XML is built from the full adapter array plus this controller's
                    // index in it.
                    m_evtDesc.setAdapterInformation(m_ctrlInfo);
                    m_evtDesc.setControllerIndex(m_sasAdpList.getControllerIndex(m_slObject.getctrlId()));
                                        // The XML form goes to the logger and popup actions. The
                                        // localized text from getEventinLocFormat goes to the
                                        // email and system log actions.
                                        m_xmlString = m_evtDesc.getEventXMLFormat(false, "", m_slObject);
                                        m_localizedStr = getEventinLocFormat(m_xmlString);
                    AlertEventDetails event = null;
                    AlertSeverity alertSeverity = null;
                    AlertsGlobalConfig alertGlobalConfig = null;

                    try
                    {
                        // Any exception in this lookup, including a null m_alertConfig, leaves the
                        // whole command switch through break, so no action runs for this event.
                        code = m_slObject.getevtDetail().getcode();
                        event = m_alertConfig.getAlertEvent(code);

                    }catch(Exception e)
                    {
                        System.out.println("Don't have a alert Event");
                        break;
                    }

                    // A class outside 0 to 4 is logged and treated as 0; for example, -1 becomes
                    // 0. This keeps both the global lookup and the system log within a known
                    // range.
                    byte severity = m_slObject.getevtDetail().getcl().geteventClass();

                    if ((severity < 0) || (severity > 4))
                    {
                    	System.out.println("Severity = "+severity + " Seq Num = "+m_slObject.getevtDetail().getseqNum());
                    	severity = 0;
                    }

                    try
                    {
                        // A global event takes its actions from the global settings for its
                        // severity. If there is no global entry for that severity, nothing runs.
                        if (event.usesGlobal() )
                        {
                            System.out.println("using global");
                            alertSeverity= new AlertSeverity(severity);
                            alertGlobalConfig = m_alertConfig.getGlobal(alertSeverity);

                            if(alertGlobalConfig != null)
                            {
                                // Actions are checked in a fixed order: logger, email, system log,
                                // popup. An exception in one of them, such as email lists that
                                // were never filled, jumps to the catch below and skips the
                                // actions after it.
                                if (alertGlobalConfig.hasAction("vivaldilog"))
                                    alertActionMSMLog(m_xmlString);

                                if (alertGlobalConfig.hasAction("email"))
                                    alertActionEmail(m_localizedStr);

                                if (alertGlobalConfig.hasAction("systemlog"))
                                	alertActionSysLog(m_localizedStr, severity);

                                if (alertGlobalConfig.hasAction("popup"))
                                    alertActionPopup(m_xmlString);

                            }
                        }
                        else
                        {
                            System.out.println("not using global");

                            // The action count is only printed. The hasAction checks alone decide
                            // what runs.
                            int count;
                            count = event.getActionsCount();
                            System.out.println("action Count ->"+count);

                            if (event != null)
                            {


                                if (event.hasAction("vivaldilog"))
                                    alertActionMSMLog(m_xmlString);

                                if (event.hasAction("email"))
                                    alertActionEmail(m_localizedStr);

                                if (event.hasAction("systemlog"))
                                	alertActionSysLog(m_localizedStr, severity);

                                if (event.hasAction("popup"))
                                    alertActionPopup(m_xmlString);


                            }


                        }
                    }catch(Exception e)
                    {
                        System.out.println("Don't have a alert Action");
                        break;
                    }

                break;

                // The request bytes are decoded with the platform default charset before
                // ParseXMLString extracts the action name.
                case 2:
                    byte[] buffer = m_pluginDataInfo.getBuffer();
                    String strBuff = new String(buffer);

                    ParseXMLString obj = new ParseXMLString();

                    String actionString = obj.getAction(strBuff);

                    System.out.println(actionString);

                    // The reply is the config file's lines joined with no separators between them.
                    // If the read fails, the reply is an error element instead.
                    if(actionString.equalsIgnoreCase("config-request"))
                    {
                        try
                        {   FileInputStream fstream = null;
                            fstream = new FileInputStream(m_qualified_config_file_name);

                            //Get the object of DataInputStream
                            DataInputStream in = new DataInputStream(fstream);
                            BufferedReader br = new BufferedReader(new InputStreamReader(in));
                            String strLine = "";
                            String fileContent = "";

                            //Read File Line By Line
                            while ((strLine = br.readLine()) != null)
                            {
                                fileContent =fileContent+strLine;
                            }
                            in.close();
                            m_pluginDataInfo.setBuffer(fileContent.getBytes());
                            break;
                        }
                        catch (Exception e)
                        {
                            strBuff = ("<monitorcontrol><error/></monitorcontrol>");
                            m_pluginDataInfo.setBuffer(strBuff.getBytes());
                            System.err.println("File read Error: " + e.getMessage());

                            break;
                        }
                    }
                    else if(actionString.equalsIgnoreCase("monitor-config"))
                    {
                        //Get Data
                        Node node = obj.getNode(strBuff);

                        XMLParser parser = new XMLParser();
                        parser.treatConfig(node);

                        m_alertConfig = parser.getConfig();

                        AlertConfigWriter writer = new AlertConfigWriter("../MegaMonitor/"+m_config_file_name);
                        writer.write(m_alertConfig);

                        // Only refreshes the email lists if the new config has an email action.
                        // Otherwise the old values stay in effect.
                        updateEmailCfg();

                        strBuff = ("<monitorcontrol><done/></monitorcontrol>");
                        m_pluginDataInfo.setBuffer(strBuff.getBytes());

                       break;
                    }

                    else if(actionString.equalsIgnoreCase("test-mail"))
                    {
                        //Get Data
                        Node node = obj.getChildNode(strBuff);

                        System.out.println("Test monitorCFG length ->"+node.getChildNodes().getLength());

                        XMLParser parser = new XMLParser();
                        parser.treatConfig(node);

                        m_alertConfig = parser.getConfig();

                        AlertConfigWriter writer = new AlertConfigWriter(m_qualified_config_file_name);
                        writer.write(m_alertConfig);

                        updateEmailCfg();

                        AlertActionEmail alertEmailObj = new AlertActionEmail();
                        // An empty parameter list makes get(0) throw. The outer catch then takes
                        // over and no reply is written, so the buffer keeps the request bytes.
                        alertEmailObj.setServerName((String)m_serverName.get(0));
                        alertEmailObj.setSenderName((String)m_sender.get(0));
                        alertEmailObj.setTargetName(m_target);
                        alertEmailObj.setUserName(m_userName.get(0).toString().trim().getBytes());
                        alertEmailObj.setPassword(m_password.get(0).toString().trim().getBytes());

                        alertEmailObj.msgBody = "This is the Test e-mail";

                        boolean flag = alertEmailObj.sendTestMail();

                        if(flag == true)
                        {
                            System.out.println("Mail delivered successfully");
                            strBuff = ("<monitorcontrol><done/></monitorcontrol>");
                        }
                        else
                        {
                            System.out.println("Exception @ sending test email");
                            strBuff = ("<monitorcontrol><error/></monitorcontrol>");
                        }

                        m_pluginDataInfo.setBuffer(strBuff.getBytes());


                        break;
                    }

                    else if(actionString.equalsIgnoreCase("stop"))
                    {
                        // Only acknowledges the request. No thread is stopped and no state changes
                        // here.
                        strBuff = ("<monitorcontrol><done/></monitorcontrol>");
                        m_pluginDataInfo.setBuffer(strBuff.getBytes());
                        break;
                    }

                    else
                    {
                        System.out.println("no cfg related operation");

                        String actionvalue = ("<monitorcontrol><error/></monitorcontrol>");
                        m_pluginDataInfo.setBuffer(actionvalue.getBytes());
                        break;
                    }
                // Case 2 never falls through to this point, because every branch above ends in
                // break.
                default:
                    System.out.println("Default Command frm Monitor");
                    System.out.println("Req Type-> "+m_pluginDataInfo.getCmd());
                    break;

            }
        }
        catch (Exception e)
        {
            System.out.println("Exception while handling eveny in Monitor Plugin");
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Asks the event's controller for its event log info through command 4098 and compares the
     * newest sequence number with m_OldSequenceNum. It returns true on the first read, when the
     * number changed, or when the controller returns a nonzero status. It returns false when the
     * number is unchanged, when the framework call fails, or on any exception. It reads
     * m_slObject, so it must only run after an event has been decoded.
     */
    public boolean storeLatestSequenceNumber()
    {
        MR_EVT_LOG_INFO mrEvtLogInfo = null;
        NetworkDataPacket eventInfoLogPacket = null;

        // The command packet is built for getCtrlID(), the controller of the current event.
        eventInfoLogPacket = new NetworkDataPacket(new SimpleCommandPacket((byte)7,(byte)0,getCtrlID(),20).getByteArray());

        try
        {
            byte[] data = null;
            PluginDataInfo pdi = null;

            int senderPkgLen = 60;
            int packetLenOffset = 56;
            int operationCode = 6;
            int offset = 0;
            byte[] senderPacket = new byte[senderPkgLen];

            NetworkToJavaConverter.intToByteArray(operationCode, senderPacket,offset);
            offset += 4;
            System.arraycopy(NetworkPacket.convertWWNStringToByteArray(PluginsWWN.getMonitorWWN()) , 0, senderPacket , offset ,24);
            offset += 24;
            System.arraycopy(NetworkPacket.convertWWNStringToByteArray(getReceiverWWN(getCtrlID())) , 0, senderPacket , offset , 24);
            offset += 24;
            NetworkToJavaConverter.intToByteArray(eventInfoLogPacket.getDataBuffer().length, senderPacket,packetLenOffset);

            data = eventInfoLogPacket.getDataBuffer();

            pdi = new PluginDataInfo(PluginsWWN.getMonitorWWN(),getReceiverWWN(getCtrlID()), data);
            boolean status;
            status = objFramework.ProcessCommand(4098, pdi);
            if (status)
            {
                // The reply is read from eventInfoLogPacket's data buffer, the same buffer that
                // was handed to the command, not from pdi.
                data = eventInfoLogPacket.getDataBuffer();
                int status1 = NetworkToJavaConverter.byteArrayToInt(data);
                // A nonzero status returns true without touching m_OldSequenceNum, which sends the
                // caller down the guarded path.
                if (status1 != 0)
                {
                    System.out.println("Failed to get Sequence Info, Status=" + Integer.toHexString(status1));
                    return true;
                }
                // The log info structure starts at byte 44 of the reply.
                mrEvtLogInfo = new MR_EVT_LOG_INFO(data,44);
                // With the field at 0 and a newest value of 57, the field becomes 57 and the
                // method returns true. If the next call also sees 57, it returns false.
                if (m_OldSequenceNum == 0)
                {
                    m_OldSequenceNum = mrEvtLogInfo.getnewestSeqNum();
                    return true;
                }
                else if (m_OldSequenceNum == mrEvtLogInfo.getnewestSeqNum())
                {
                    return false;
                }
                else
                {
                    m_OldSequenceNum = mrEvtLogInfo.getnewestSeqNum();
                    return true;
                }

            }
            else
            {
                return false;
            }

        }
        catch (Exception e)
        {
            System.out.println("getting Sequence Info Exception)");
            e.printStackTrace();
            mrEvtLogInfo = null;

            return false;

        }

    }


    /**
     * Sends the alert text as the mail body using the first server, sender, user name and password
     * plus every target. The user name and password are trimmed, and the send result is not
     * checked. A null list throws back into processCommand's action block.
     */
    private void alertActionEmail(String emailXmlString)
    {
        System.out.println("Do Email");

        AlertActionEmail alertEmailObj = new AlertActionEmail();

        alertEmailObj.setServerName((String)m_serverName.get(0));
        alertEmailObj.setSenderName((String)m_sender.get(0));
        alertEmailObj.setTargetName(m_target);
        alertEmailObj.setUserName(m_userName.get(0).toString().trim().getBytes());
        alertEmailObj.setPassword(m_password.get(0).toString().trim().getBytes());

        alertEmailObj.msgBody = emailXmlString;

        alertEmailObj.sendTestMail();
    }


    /**
     * Copies the email action's parameters into the static lists. It dereferences m_alertConfig,
     * so callers need a non-null config. With no email action, the existing lists are kept.
     */
    private void updateEmailCfg()
    {

        AlertAction mailAction = m_alertConfig.getAction("email");

        if(mailAction == null)
        {
            System.out.println("email Action is null");
        }
        else
        {

            m_serverName = mailAction.getParam("servername");
            m_target = mailAction.getParam("email-target");
            m_sender = mailAction.getParam("sender");
            m_userName = mailAction.getParam("username");
            m_password = mailAction.getParam("password");
        }

        if(m_target != null)
        for(int i=0; i < m_target.size(); i++)
        {
            System.out.println("target ["+i+"] = "+(String)m_target.get(i));
        }

        return;
    }


    /**
     * Forwards the event XML to the plugin at PluginsWWN.getLoggerWWN() with command 1. A failure
     * to obtain that WWN is only printed, and the result of ProcessCommand is ignored.
     */
    private void alertActionMSMLog(String evtString)
    {
        byte[] copyBuffer = evtString.getBytes();

        System.out.println("do msm log");


        PluginDataInfo pdInfoObj1 = new PluginDataInfo();
        pdInfoObj1.setBuffer(copyBuffer);
        pdInfoObj1.setCmd(1);

        try
        {
            pdInfoObj1.setReceiverWWN(PluginsWWN.getLoggerWWN());
            pdInfoObj1.setSenderWWN(PluginsWWN.getMonitorWWN());

            objFramework.ProcessCommand(1, pdInfoObj1);
        }catch(VKOperationFailedException e)
            {
                System.out.println("Error - assigning Logger WWN as receiver in Monitorplugin");
            }
    }


    /**
     * Delivers the event XML to the popup client when the popup thread reports that it has
     * started. Otherwise the event is appended to the popup log file for later replay by
     * doPopupIntialLog.
     */
    private void alertActionPopup(String popStr)
    {
        byte [] toAckBuffer = popStr.getBytes();

        System.out.println("Do Pop Up");

        PluginDataInfo pdi = new PluginDataInfo();
        pdi.setBuffer(toAckBuffer);
        boolean status = false;

        pdi.setCmd(2);


        try
        {
            // getPopupWWN may throw here when no matching client is registered, which goes to the
            // catch at the end of this method.
            if(AlertActionPopup.isPopupStarted == true)
            {
                pdi.setReceiverWWN(getPopupWWN());
                pdi.setSenderWWN(PluginsWWN.getMonitorWWN());
                status = objFramework.ProcessCommand(2, pdi);
            }
            else
            {
                try {

                    // Set before the write, so the file fallback counts as handled even if writing
                    // fails.
                    status = true;
                    // FileWriter is in append mode, so each event adds one line and earlier lines
                    // stay.
                    PrintWriter m_pLog = new PrintWriter(new BufferedWriter(new FileWriter(m_qualified_popup_log_file_name, true)));

                    m_pLog.println(popStr);

                    m_pLog.close();
                    System.out.println("Event writted in m_qualified_popup_log_file_name file");

                } catch (IOException ioe)
                {
                    System.out.println("IOException in Monitor Service -> DOPopUp write a event in a file");
                }
            }

            // A rejected send marks the popup as not started and saves the event to the file. The
            // thread is restarted only when isInsidePopup is false.
            if(status == false)
            {
                AlertActionPopup.isPopupStarted = false;
                System.out.println("MonitorService.alertActionPopup() failure in sending event to popup");
                try {

                    PrintWriter m_pLog = new PrintWriter(new BufferedWriter(new FileWriter(m_qualified_popup_log_file_name, true)));

                     m_pLog.println(popStr);

                    m_pLog.close();

                } catch (IOException ioe)
                {
                    System.out.println("IOException in Monitor Service -> DOPopUp write a event in a file");
                }
                if(AlertActionPopup.isInsidePopup == false)
                {
                    m_popupobj = null;
                    m_popupobj = new AlertActionPopup();
                    m_popupobj.start();
                }
            }
         }catch(VKOperationFailedException e)
            {

                e.printStackTrace();
                // Both flags are cleared, so the restart check below always passes and a new popup
                // thread is started.
                AlertActionPopup.isPopupStarted = false;
                AlertActionPopup.isInsidePopup = false;

                try {


                    PrintWriter m_pLog = new PrintWriter(new BufferedWriter(new FileWriter(m_qualified_popup_log_file_name, true)));

                     m_pLog.println(popStr);

                    m_pLog.close();

                } catch (IOException ioe)
                {
                    System.out.println("IOException in Monitor Service -> DOPopUp write a event in a file");
                }
                if(AlertActionPopup.isInsidePopup == false)
                {
                    m_popupobj = null;
                    m_popupobj = new AlertActionPopup();
                    m_popupobj.start();
                }
            }
    }

    /**
     * Passes the localized text, the clamped severity from 0 to 4, and the current
     * m_pluginDataInfo to StorelibPlugin.doSystemLog.
     */
    private void alertActionSysLog(String evtString, int severity)
    {
    	System.out.println("System Log Start");
    	StorelibPlugin.doSystemLog(m_pluginDataInfo, evtString, severity);
    	System.out.println("System Log End");
    }




    /**   Gently shut down performed the plugin. **/
    public void shutdown()
    {
        // Stops the time-sync and popup threads with Thread.stop and drops the references. The
        // event-registration thread is handled in preShutdown instead.
        try
        {
            if (m_timeSyncObj != null)
            {
                if(m_timeSyncObj.isAlive())
                    m_timeSyncObj.stop();
                m_timeSyncObj = null;
            }

           if(m_popupobj != null)
            {
                if(m_popupobj.isAlive())
                    m_popupobj.stop();
                m_popupobj = null;
            }

        }
        catch (Exception e)
        {
            System.out.println("Exception while shutdown the Monitor Plugin");
            e.printStackTrace();
        }


        System.out.println("Monitor plugin shutdown");

        return;
    }

    /**
     * Serializes the framework's clients as a 4-byte count followed by each client's bytes. The
     * record length k comes from the first client. For example, three 512-byte clients give 4 + 3
     * × 512 = 1540 bytes, and zero clients give just the 4-byte count.
     */
    public static byte[] getClientList()
    {
        byte [] b=null;
        Object[] fwd=ClientManager.getClientList();

        int i,k=0;
        if(fwd.length!=0)
        {
            b=((ClientInfo)fwd[0]).getBytes();
            k=b.length;
        }

        // The array is sized on the assumption that every client's getBytes has the same length as
        // the first one.
        byte [] c=new byte[fwd.length * k + 4];
        i=0;
        NetworkToJavaConverter.intToByteArray(fwd.length,c);

        if(fwd.length==0)
            return c;

        i+=4;

        System.arraycopy(b,0,c,i,k);
        i+=k;
        for(int j=1;j<fwd.length;j++)
        {
            System.arraycopy(((ClientInfo)fwd[j]).getBytes(),0,c,i,k);
            i+=k;
        }
        return c;
    }

    /**
     * Rebuilds ClientInfo objects from getClientList using a fixed 512-byte stride after the
     * 4-byte count. It returns the WWN of the first client with major number 0 and minor number
     * 10, and throws VKOperationFailedException(4096) when none matches.
     */
    private String getPopupWWN ()throws VKOperationFailedException
    {
        ClientInfo clientInfo[] = null;

        byte cInfo[] = getClientList();

        int count = NetworkToJavaConverter.byteArrayToInt(cInfo);
        clientInfo = new ClientInfo[count];

        for(int i=0;i<clientInfo.length;i++)
        {
            clientInfo[i] = new ClientInfo(cInfo,4+(512*i));
            System.out.println("Client Minor number: "+clientInfo[i].getMinorNumber());
        }

        for(ClientInfo cFS : clientInfo)
        {
            if(cFS.getMajorNumber() == 0 && cFS.getMinorNumber() == 10 )
                 return cFS.getWWN();
        }
        System.out.println("Error - assigning Popup WWN as receiver in Monitorplugin");

        throw new VKOperationFailedException(4096);
    }

    public int getCtrlID()
    {
        return m_slObject.getctrlId();
    }

    public int getSeqNum()
    {
        // Compared with m_OldSequenceNum in processCommand to decide whether a device list refresh
        // is needed.
        return  m_slObject.getevtDetail().getseqNum();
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
     * Looks up the message for the XML's trimmed id tag and its parameters in the default locale.
     * Only the message is returned.
     */
    public String getEventinLocFormat(String m_xmlString)
    {
        LogXMLParser logXMLParserObj = new LogXMLParser(m_xmlString);

        byte[] buffLang = Locale.getDefault().getLanguage().getBytes();
        byte[] buffCountry = new byte [2];
        byte[] tempbuff = Locale.getDefault().getCountry().getBytes();
        // The country is copied into a fixed 2-byte buffer. A longer code is cut to 2 bytes, and a
        // shorter one leaves zero bytes after it.
        System.arraycopy( tempbuff, 0, buffCountry, 0, (buffCountry.length < tempbuff.length ? buffCountry.length: tempbuff.length) );

            String lang = new String(buffLang);
            String cntry = new String(buffCountry);

        Localization locObj = new Localization(lang,cntry);

        logXMLParserObj.setTagValue("languageCode" , locObj.getLanguage());
        String messageWithParams = locObj.getLocalizedStringWithoutUnicodeConversion(logXMLParserObj.getTagValue("id").trim(), logXMLParserObj.getParams());
        logXMLParserObj.setTagValue("localizedMessage" , messageWithParams);

        return messageWithParams;
    }

    /* To Update CTRLINFO only in starting of Monitor*/
    public void updateControllerInfo()
    {
        // Rebuilds every per-controller array from the adapter ID list. For each adapter it
        // fetches controller info and the PD list, and fetches enclosures and connectors only when
        // the controller supports enclosure enumeration.
        MR_CTRL_INFO mr_CTRL_INFO = null;

        ArrayList adapterIDDetailList = new ArrayList();
        SASAdapterList sasAdapterList = new SASAdapterList();

        MR_ENCL_LIST mr_ENCL_LIST = null;

        MR_PD_LIST pdList = null;

        MR_SAS_CONNECTORS  mr_SAS_CONNECTORS = null ;

        adapterIDDetailList = sasAdapterList.getAdapterIDDetailList();

        // Each array is one slot larger than the adapter count. The loop fills only indexes 0 to
        // count - 1.
        m_ctrlInfo = new AdapterInfo[adapterIDDetailList.size()+1];

        m_enclList = new EnclosureList[adapterIDDetailList.size()+1];

        m_pdList = new PhysicalDeviceList[adapterIDDetailList.size()+1];

        m_sasConnectors = new ConnectorList[adapterIDDetailList.size()+1];

        for(int noOfadp = 0;noOfadp < adapterIDDetailList.size() ; noOfadp++ )
        {

            // The arrays are indexed by loop position, not by controller ID. For example, a second
            // adapter with ID 5 is stored at index 1, and setControllerID receives 1.
            int ctrlId = ((AdapterDetails)adapterIDDetailList.get(noOfadp)).getControllerID();

            String receiverWWN = getReceiverWWN(ctrlId);
            mr_CTRL_INFO = null;

            // If AdapterInfo fails, mr_CTRL_INFO stays null and the enclosure step below is
            // skipped. If only the PD list fails, mr_CTRL_INFO is already set and enclosures are
            // still tried.
            try
            {
                m_ctrlInfo[noOfadp] = new AdapterInfo(ctrlId,PluginsWWN.getMonitorWWN(),receiverWWN,objFramework,null,false);
                mr_CTRL_INFO = m_ctrlInfo[noOfadp].getMR_CTRL_INFO();

                m_pdList[noOfadp] = new PhysicalDeviceList(ctrlId,PluginsWWN.getMonitorWWN(),receiverWWN,objFramework,null,false);
                pdList = m_pdList[noOfadp].getMR_PD_LIST();

                m_ctrlInfo[noOfadp].setPDList(pdList);
                m_pdList[noOfadp].setControllerID(noOfadp);
            }
            catch(VKOperationFailedException e)
            {
                System.out.println("Exception in MonitorService while assi ctrlInfo and PDList");
                e.printStackTrace();
            }

            // Both enclosures and connectors depend on the controller reporting enclosure
            // enumeration support as 1. Otherwise their slots are set to null.
            if(mr_CTRL_INFO != null && mr_CTRL_INFO.getadapterOperations_MR_CTRL_INFO().getsupportEnclEnumeration() == 1)
            {
                try
                {
                    m_enclList[noOfadp] = new EnclosureList(ctrlId,PluginsWWN.getMonitorWWN(),receiverWWN,objFramework,null,false);
                    mr_ENCL_LIST = m_enclList[noOfadp].getMR_ENCL_LIST();
                    m_ctrlInfo[noOfadp].setEnclList(mr_ENCL_LIST);
                    m_enclList[noOfadp].setControllerID(noOfadp);

                    m_sasConnectors[noOfadp]  = new ConnectorList(ctrlId,PluginsWWN.getMonitorWWN(),receiverWWN,objFramework,null,false);
                    mr_SAS_CONNECTORS = m_sasConnectors[noOfadp] .getMR_SAS_CONNECTORS();
                    m_ctrlInfo[noOfadp].setConnectors(mr_SAS_CONNECTORS);
                    m_sasConnectors[noOfadp].setControllerID(noOfadp);
                }
                catch(VKOperationFailedException e)
                {
                    System.out.println("Exception in MonitorService while assi connectors and EnclList");
                    e.printStackTrace();
                }
            }
            else
            {
                m_enclList[noOfadp] = null;
                m_sasConnectors[noOfadp] = null;
            }

        }

    }//updateControllerInfo() end

    /**
     * Reads a window of the event log file and replies with localized XML lines, newest first.
     * Request layout: an offset from the end at byte 4, a row count n at byte 8, a 2-byte language
     * at 12, and a 2-byte country at 14. It relies on m_lineCountInLogFile being current.
     */
    private synchronized boolean getLogFileAsString(PluginDataInfo pdInfo)
    {
        byte[] pktBuffer = pdInfo.getBuffer();
        int totalRow = 0;
        int oFfset = NetworkToJavaConverter.byteArrayToInt(pktBuffer, 4);
        int n = NetworkToJavaConverter.byteArrayToInt(pktBuffer, 8);

        byte[] langBuffer = new byte[2];
        System.arraycopy(pktBuffer, 12, langBuffer, 0, 2);
        String language = new String(langBuffer);
        String country = new String(pktBuffer, 14, 2);
        Localization localObj = new Localization(language, country);
        ArrayList logLines = new ArrayList();
        BufferedReader in = null;
        try
        {
            in = new BufferedReader(new FileReader(MonitorService.m_qualified_log_file_name));

            String strLine, currentLine;

            int i;
            // With a count of 100, an offset of 0 and n of 10, this loop reads 91 lines (i from 0
            // to 90), and the next loop reads 10 more (i from 91 to 100).
            for (i = 0; i <= m_lineCountInLogFile - oFfset - n; i++)
                currentLine = in.readLine();
            for (; i <= m_lineCountInLogFile - oFfset; i++)
            {
                try
                {
                    strLine = in.readLine();

                    LogXMLParser logXMLParserObj = new LogXMLParser(strLine);
                    logXMLParserObj.setTagValue("languageCode", localObj.getLanguage());
                    String messageWithParams = "";
                    try
                    {
                        messageWithParams = localObj.getLocalizedString(logXMLParserObj
                                .getTagValue("id").trim(), logXMLParserObj.getParams());
                    }
                    catch (NullPointerException e)
                    {
                        // A line whose id cannot be found throws NullPointerException and is
                        // skipped. A missing resource bundle entry is skipped by the catch below.
                        continue;
                    }

                    logXMLParserObj.setTagValue("localizedMessage", messageWithParams);

                    /* Drop the "amp;" part of escaped ampersands */
                    String tempStr = (String) logXMLParserObj.getXML();
                    String str = "";
                    // Removes the four characters "amp;" wherever they appear, so "a&amp;b"
                    // becomes "a&b".
                    for (int tempI = 0; tempI < tempStr.length(); tempI++)
                    {
                        if (tempStr.substring(tempI).startsWith("amp;"))
                            tempI += 3;
                        else
                            str += tempStr.charAt(tempI);
                    }

                    // Inserting at index 0 reverses the reading order, so the last line read comes
                    // first.
                    logLines.add(0, str);
                    totalRow++;
                }
                catch (MissingResourceException e)
                {

                }

            }

        }
        catch (Exception e)
        {
            // Any exception ends reading, but the lines gathered so far are still packed into the
            // reply below.
            try
            {
                in.close();
            }
            catch (IOException e1)
            {

            }
        }
        byte[] buff = null;

        if (totalRow != 0)
        {
            // The reply is: 0, the total length, and the number of rows, min(size, n), followed by
            // each line as a 4-byte length and its bytes. For example, lines of 50 and 60
            // characters give 12 + 54 + 64 = 130 bytes.
            int bufferLength = 12; // offSet+buffSize+numRowsReq

            for (int i = 0; i < logLines.size(); i++)
            {
                bufferLength += 4;
                bufferLength += ((String) logLines.get(i)).length();
            }
            buff = new byte[bufferLength];

            int totalPointer = 0;
            NetworkToJavaConverter.intToByteArray(0, buff, totalPointer);
            totalPointer += 4;
            NetworkToJavaConverter.intToByteArray(buff.length, buff, totalPointer);
            totalPointer += 4;
            NetworkToJavaConverter.intToByteArray(logLines.size() >= n ? n : logLines.size(), buff, totalPointer);
            totalPointer += 4;
            for (int i = 0; i < logLines.size() && i < n; i++)
            {
                String temp = (String) logLines.get(i);
                NetworkToJavaConverter.intToByteArray(temp.length(), buff, totalPointer);
                totalPointer += 4;
                System.arraycopy(temp.getBytes(), 0, buff, totalPointer, temp.length());
                totalPointer += temp.length();
            }
        }
        else
        {
            // With no rows, the reply is just the 12-byte header: 0, 12, 0.
            buff = new byte[12];
            int totalPointer = 0;

            NetworkToJavaConverter.intToByteArray(0, buff, totalPointer);
            totalPointer += 4;
            NetworkToJavaConverter.intToByteArray(buff.length, buff, totalPointer);
            totalPointer += 4;
            NetworkToJavaConverter.intToByteArray(0, buff, totalPointer);
        }

        pdInfo.setBuffer(buff);
        return true;
    }

    /**
     * This function clears the log files.
     * @return True if the log files were cleaned successfully else false.
     */
    private synchronized boolean clearLog()
    {
        // Truncates the log file and resets the line count. If the file is missing, it returns
        // true without doing anything, and it returns false only when the write fails.
        File fFile = new File(MonitorService.m_qualified_log_file_name);
        try
        {
            if (fFile.exists())
            {
                FileWriter fWriter = new FileWriter(fFile);
                fWriter.write("");
                fWriter.close();
                m_lineCountInLogFile = 0;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Replays every popup log line that contains "seqNum" to the popup client with command 2. If
     * the WWN lookup fails, sending is still attempted with whatever receiver pi holds, and the
     * file is left unchanged.
     */
    public void doPopupIntialLog()
    {
        PluginDataInfo pi = new PluginDataInfo();

        pi.setCmd(2);
        try
        {
            pi.setReceiverWWN(getPopupWWN());
            pi.setSenderWWN(PluginsWWN.getMonitorWWN());
        }
        catch(Exception ex)
        {
            System.out.println("Error at sending initial popup log to popup - assigning wwn");
        }

        String sCurrentLine = null;

        try (BufferedReader in = new BufferedReader(new FileReader(MonitorService.m_qualified_popup_log_file_name)))
        {
            String tagName = "seqNum";

            while ((sCurrentLine = in.readLine()) != null)
            {
                if (sCurrentLine.indexOf(tagName) != -1)
                {
                    pi.setBuffer(sCurrentLine.getBytes());
                    objFramework.ProcessCommand(2, pi);
                }
            }
        }
        catch (Exception ex)
        {
            System.out.println("Error at sending initial popup log to popup");
            ex.printStackTrace();
        }
    }

    /**
     * Chooses the plugin WWN that handles a controller. Type 1 maps to the storelib WWN, types 2
     * and 3 map to getStorelibIRWWN, and any other type returns null, which callers then pass on
     * as the receiver.
     */
    private String getReceiverWWN(int controllerId)
    {// tryin to get the controller type
        String receiverWWN = null;
        SASAdapterList sasAdapterList = new SASAdapterList();
        int ctrlType = sasAdapterList.getControllerType(controllerId);

        try
        {
            switch(ctrlType)
            {
                case 1:
                    receiverWWN = PluginsWWN.getStorelibWWN();
                    break;
                case 2:
                case 3:
                    receiverWWN = PluginsWWN.getStorelibIRWWN();
                    break;
                default:
                    System.out.println("Invalid ctrl type");
                    break;
            }
        }
        catch(Exception ex)
        {
            System.out.println("Exception at assigning receiver WWN");
        }

        return receiverWWN;
    }

    /**
     * Unregisters the event subscription before stopping its thread, then releases the framework
     * client. An exception at any step skips the steps after it; for example, a failure in
     * unRegisterAEN leaves the client registered.
     */
    public void preShutdown()
    {
        System.out.println("MonitorService.preShutdown()Inside");
        try
        {
            if (m_regAENObj != null)
            {
                m_regAENObj.unRegisterAEN();

                if(m_regAENObj.isAlive())
                    m_regAENObj.stop();
                m_regAENObj = null;
           }
            unRegisterWithFramework();
        }
        catch(Exception ex)
        {
            System.out.println("Exception @ preshutdown in MonitorService");
        }
    }
}
