/*
 * Registers each listed storage controller for AEN on its own thread, and later unregisters them.
 * For each controller, run() picks a target WWN from the controller's type and fetches its event
 * log sequence numbers into m_mrEvtLogInfo. It then seeds a properties file for that list index
 * when none exists, and sends a register packet that starts from a derived sequence number. All
 * per-controller data passes through the single m_mrEvtLogInfo field, so the fetch must come right
 * before registering that same controller. The unique ids returned by registration go into a
 * static table, which unRegisterAEN() reads to build the unregister packets.
 */
package plugins;

import Framework.FrameworkInterface;

import KernelExceptions.VKOperationFailedException;

import SASKernel.LibraryAPI.StoreLib.MR_EVT_LOG_INFO;
import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;

import Services.CommonConstants;
import Services.NetworkDataPacket;
import Services.NetworkToJavaConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import plugins.Utils.PluginsWWN;

/**
 * Registration runs in run() once the thread is started; unRegisterAEN() is called directly and
 * acts only on the ids that earlier registrations stored.
 */
public class AdapterRegistration extends Thread
{
    /**
     * Passed to every ProcessCommand created in this class.
     */
    private FrameworkInterface m_objFramework = null;
    private MR_EVT_LOG_INFO m_mrEvtLogInfo = null; // to get the bootSeqNum, newestSeqNum
    /**
     * Maps a controller id (Integer) to the unique id returned by a successful registration. It is
     * static, so every instance shares it, and two instances registering the same controller id
     * overwrite each other's entry.
     */
    private static Hashtable m_uniqueAENIDHash = new Hashtable(); // to get the uniqueID
    private int m_ctrlIndex ;
    /**
     * Parallel to m_ctrlTypeList: entry i of the type list gives the type of the controller id at
     * entry i here. run() and unRegisterAEN() both read the two lists by the same index.
     */
    private ArrayList m_ctrlList = null;
    private ArrayList m_ctrlTypeList = null;
    /**
     * Selects the monitor WWN used as sender, and the file name prefix that lastProcessedSeqNum
     * reads.
     */
    private boolean  m_isCimomServer = false;
    private ManageCIMOMServer  m_cimomDetails = null;
    /**
     * Prefix of the per-adapter properties files. A name is the temp folder constant plus this
     * prefix, the controller's list index and .properties; index 2 gives
     * SASAdapterInfo_2.properties. For type 4, the trimmed CIMOM IP and an underscore come before
     * the prefix. The field is static and not final, so reassigning it changes the names for every
     * instance.
     */
    public static String m_stdAdpPropertyFileName = "SASAdapterInfo_";

    /**
     * Sender WWN given as the first argument to each ProcessCommand; it stays empty if the lookup
     * in the constructor fails.
     */
    private String m_senderWWN = "";

    /**
     * Keys written to each properties file: the list index, the controller id that
     * lastProcessedSeqNum matches against, and the sequence number to resume from.
     */
    public static final String ADAPTER_INDEX = "ADAPTER_INDEX";
    public static final String ADAPTER_ID = "ADAPTER_ID";
    public static final String ADAPTER_LAST_SEQNUM = "ADAPTER_LAST_SEQNUM";


    /**
     * Keeps the caller's lists by reference, so later changes the caller makes to them are seen by
     * run() and unRegisterAEN(). A VKOperationFailedException during the WWN lookup is only
     * printed, and construction still completes.
     */
    AdapterRegistration( FrameworkInterface objFramework,ArrayList ctrlList,ArrayList ctrlTypeList,ManageCIMOMServer cimomDetails,boolean isCimOMServer )
    {
        m_objFramework = objFramework;
        m_ctrlList = ctrlList;
        m_ctrlTypeList = ctrlTypeList;
        m_isCimomServer = isCimOMServer;
        m_cimomDetails = cimomDetails;
        try{
            if(m_isCimomServer){
                m_senderWWN = PluginsWWN.getCIMOMMonitorWWN();
            }else{
                m_senderWWN = PluginsWWN.getMonitorWWN();
            }
        }catch(VKOperationFailedException e){
            e.printStackTrace();
        }
    }

    /**
     * Handles the controllers one at a time in list order. A VKOperationFailedException from a WWN
     * lookup skips only that controller. Any other exception ends the whole loop through the outer
     * handler: for example a null or too short type list, a null type entry, or a list entry that
     * is not an Integer.
     */
    public void run()
    {
        try
        {
            Integer tmpCtrlID;
            Integer tmpCtrlType;
            ArrayList tmpCntrlList = null;
            ArrayList tmpCtrlTypeList = null;
            String senderWWN = "";

            if (m_ctrlList != null) // to get the static controller list
            {
                tmpCntrlList = m_ctrlList;
            }
            if (m_ctrlTypeList != null) // to get the static controller type list
            {
                tmpCtrlTypeList = m_ctrlTypeList;
            }


            if (tmpCntrlList != null)
            {

                for (int i = 0; i < tmpCntrlList.size(); i++)
                {
                    tmpCtrlID = (Integer) (tmpCntrlList.get(i));
                    System.out.println("ctrl ID -> " + tmpCtrlID.intValue());
                    m_ctrlIndex = i;
                    tmpCtrlType = (Integer) (tmpCtrlTypeList.get(i));
                    System.out.println("ctrl Type -> " + tmpCtrlType.intValue());
                     // A new Properties object for each controller, so a seeded file gets only
                     // this controller's three keys.
                     Properties prop = new Properties();
                    try
                        {

                            // The switch unboxes the Integer type. Types 1 to 3 share the same
                            // steps and differ only in WWN: type 1 uses the Storelib WWN, types 2
                            // and 3 the IR WWN. Type 4 uses the CIM plugin WWN and IP-prefixed
                            // file names. Any other value skips the controller.
                            switch (tmpCtrlType)
                            {
                                case 1:
                                    senderWWN = PluginsWWN.getStorelibWWN();
                                    // Must run before the file seeding and
                                    // RegistrationCommandForAEN below, because both read the
                                    // m_mrEvtLogInfo that this call sets or clears for the current
                                    // controller.
                                    StoreAENSequenceInfo(tmpCtrlID.intValue(), senderWWN);

                                    String fileName = CommonConstants.MONITOR_PLUGIN_TEMP_FOLDER_FW + new String(m_stdAdpPropertyFileName + i + ".properties");
                                    File filePointer = new File(fileName);
                                    // An existing file is left as it is, so its stored sequence
                                    // number is only seeded once, when the file is created; without
                                    // event log info there is nothing to seed it with.
                                    if (!filePointer.exists() && m_mrEvtLogInfo != null)
                                    {
                                        try
                                        {
                                            // The empty file is created first so that the load
                                            // below can open it; loading it yields no keys.
                                            filePointer.createNewFile();
                                            try (FileInputStream in = new FileInputStream(filePointer)) { prop.load(in); }
                                            prop.setProperty(this.ADAPTER_INDEX, (new Integer(i)).toString());
                                            prop.setProperty(this.ADAPTER_ID, tmpCtrlID.toString());
                                            // Seeds the resume point with the boot sequence number
                                            // from the info just fetched, so a boot number of 120
                                            // is stored as the text 120.
                                            prop.setProperty(this.ADAPTER_LAST_SEQNUM, (new Integer(m_mrEvtLogInfo.getbootSeqNum())).toString());
                                            try (FileOutputStream out = new FileOutputStream(fileName)) { prop.store(out,null); }
                                        }
                                        catch (IOException ioe)
                                        {
                                            System.out.println("Error @ creation of file " + fileName);
                                        }
                                    }


                                    // Returns false both when no event log info was fetched and
                                    // when every registration attempt failed. In either case only
                                    // a message is printed and the loop moves to the next
                                    // controller.
                                    if (!RegistrationCommandForAEN(tmpCtrlID.intValue(), senderWWN))
                                    {
                                        System.out.println("AdapterRegistration.run() Adapter " + tmpCtrlID.intValue() + "not reg for AEN");
                                    }

                                    break;

                                case 2:
                                    senderWWN = PluginsWWN.getStorelibIRWWN();
                                    StoreAENSequenceInfo(tmpCtrlID.intValue(), senderWWN);

                                    fileName = CommonConstants.MONITOR_PLUGIN_TEMP_FOLDER_FW + new String(m_stdAdpPropertyFileName + i + ".properties");
                                    filePointer = new File(fileName);
                                    if (!filePointer.exists() && m_mrEvtLogInfo != null)
                                    {
                                        try
                                        {
                                            filePointer.createNewFile();
                                            try (FileInputStream in = new FileInputStream(filePointer)) { prop.load(in); }
                                            prop.setProperty(this.ADAPTER_INDEX, (new Integer(i)).toString());
                                            prop.setProperty(this.ADAPTER_ID, tmpCtrlID.toString());
                                            prop.setProperty(this.ADAPTER_LAST_SEQNUM, (new Integer(m_mrEvtLogInfo.getbootSeqNum())).toString());
                                            try (FileOutputStream out = new FileOutputStream(fileName)) { prop.store(out,null); }
                                        }
                                        catch (IOException ioe)
                                        {
                                            System.out.println("Error @ creation of file " + fileName);
                                        }
                                    }

                                    if (!RegistrationCommandForAEN(tmpCtrlID.intValue(), senderWWN))
                                    {
                                        System.out.println("AdapterRegistration.run() Adapter " + tmpCtrlID.intValue() + "not reg for AEN");
                                    }

                                    break;
                                case 3:
                                    senderWWN = PluginsWWN.getStorelibIRWWN();
                                    StoreAENSequenceInfo(tmpCtrlID.intValue(), senderWWN);

                                    fileName = CommonConstants.MONITOR_PLUGIN_TEMP_FOLDER_FW + new String(m_stdAdpPropertyFileName + i + ".properties");
                                    filePointer = new File(fileName);
                                    if (!filePointer.exists() && m_mrEvtLogInfo != null)
                                    {
                                        try
                                        {
                                            filePointer.createNewFile();
                                            try (FileInputStream in = new FileInputStream(filePointer)) { prop.load(in); }
                                            prop.setProperty(this.ADAPTER_INDEX, (new Integer(i)).toString());
                                            prop.setProperty(this.ADAPTER_ID, tmpCtrlID.toString());
                                            prop.setProperty(this.ADAPTER_LAST_SEQNUM, (new Integer(m_mrEvtLogInfo.getbootSeqNum())).toString());
                                            try (FileOutputStream out = new FileOutputStream(fileName)) { prop.store(out,null); }
                                        }
                                        catch (IOException ioe)
                                        {
                                            System.out.println("Error @ creation of file " + fileName);
                                        }
                                    }


                                    if (!RegistrationCommandForAEN(tmpCtrlID.intValue(), senderWWN))
                                    {
                                        System.out.println("AdapterRegistration.run() Adapter " + tmpCtrlID.intValue() + "not reg for AEN");
                                    }

                                    break;
                                case 4:
                                    senderWWN = PluginsWWN.getCIMPluginWWN();
                                    StoreAENSequenceInfo(tmpCtrlID.intValue(), senderWWN);

                                    // Same as case 1, except the file name starts with the trimmed
                                    // CIMOM IP and an underscore, giving
                                    // <ip>_SASAdapterInfo_0.properties for index 0.
                                    fileName = CommonConstants.MONITOR_PLUGIN_TEMP_FOLDER_FW + new String(new String(m_cimomDetails.getCIMMOMIP()).trim() + "_" + m_stdAdpPropertyFileName + i + ".properties");

                                    filePointer = new File(fileName);
                                    if (!filePointer.exists() && m_mrEvtLogInfo != null)
                                    {
                                        try
                                        {
                                            filePointer.createNewFile();
                                            try (FileInputStream in = new FileInputStream(filePointer)) { prop.load(in); }
                                            prop.setProperty(this.ADAPTER_INDEX, (new Integer(i)).toString());
                                            prop.setProperty(this.ADAPTER_ID, tmpCtrlID.toString());
                                            prop.setProperty(this.ADAPTER_LAST_SEQNUM, (new Integer(m_mrEvtLogInfo.getbootSeqNum())).toString());
                                            try (FileOutputStream out = new FileOutputStream(fileName)) { prop.store(out,null); }
                                        }
                                        catch (IOException ioe)
                                        {
                                            System.out.println("Error @ creation of file " + fileName);
                                        }
                                    }

                                    if (!RegistrationCommandForAEN(tmpCtrlID.intValue(), senderWWN))
                                    {
                                        System.out.println("AdapterRegistration.run() Adapter " + tmpCtrlID.intValue() + "not reg for AEN");
                                    }

                                    break;
                                default:
                                    System.out.println("Invalid ctrl type, not Reg for AEN");
                                    break;
                            }//end of switch case




                        }
                        catch (VKOperationFailedException e)
                        {
                            System.out.println("Exception in assigning ctrl type - REGAEN, not Reg for AEN");
                        }

                }
            }
            else
            {
                // Reached only when the constructor was given a null controller list; an empty
                // list just runs the loop zero times.
                System.out.println("REG4 AEN -> Controller not found for REG AEN");
            }
        }
        catch (Exception ex)
        {
            System.out.println("Exception @ adapter registration");
            ex.printStackTrace();
        }
    }//end


    /**
     * Fetches the controller's event log info and leaves it in m_mrEvtLogInfo, or null on failure.
     * Nothing is returned, so callers read that field afterwards. The request packet is built from
     * fixed bytes and the controller id, sent through a new ProcessCommand, and the reply is read
     * back from the same NetworkDataPacket.
     */
    public void StoreAENSequenceInfo(int ctrlId,String currentWWN)
    {
        SimpleCommandPacket sc = new SimpleCommandPacket((byte) 0x07,(byte) 0x00, ctrlId ,20);
        NetworkDataPacket npAEN = new NetworkDataPacket(sc.getByteArray());
        try
        {
            try
            {
                ProcessCommand pc = new ProcessCommand(m_senderWWN , currentWWN,m_objFramework,m_cimomDetails,m_isCimomServer);
                // A failed send is only printed. The buffer is still read below, and the status
                // word found there decides the outcome.
                pc.fireDCMDCommand(npAEN);
            }
            catch (Exception ee)
            {
                System.out.println("Exception in AENSequenceInfo fire");
            }
            byte[] in_mega_eventlog_info_buff = npAEN.getDataBuffer();
            // The first int of the reply is the status. Every path resets the field, by clearing
            // it here, clearing it in the catch, or replacing it below, so info from the previous
            // controller is never carried over.
            int status = NetworkToJavaConverter.byteArrayToInt(in_mega_eventlog_info_buff);
            if (status != 0 )
            {
                System.out.println("Failed to get Sequence Info, Status="+Integer.toHexString(status));
                m_mrEvtLogInfo = null;
                return;
            }


            // The event log structure starts after the command header, hence the HEADER_SIZE
            // offset.
            m_mrEvtLogInfo = new MR_EVT_LOG_INFO(in_mega_eventlog_info_buff,SimpleCommandPacket.HEADER_SIZE);
        }
        catch (Exception e1)
        {
            System.out.println("AEN registration failed (Sequence Info Exception)");
            e1.printStackTrace();
            // Nulled, as on a nonzero status, so that RegistrationCommandForAEN skips this
            // controller.
            m_mrEvtLogInfo = null;
            return;
        }


    }//end

    /**
     * Chooses the sequence number from which AEN delivery starts. It needs m_mrEvtLogInfo to be
     * set, which RegistrationCommandForAEN checks before calling. The stored value is first raised
     * to at least shutdownSeqNum. Then zero, or any value beyond newestSeqNum, is replaced by
     * clearSeqNum.
     */
    public int getLastProcessedSeqNum(int ctrlId)
    {

        int lastProcessedSeqNumber = 0;
        // For example, with newest 500, clearSeqNum is 436. With shutdown 450, a stored 300 is
        // raised to 450 and returned, and a stored 600 is beyond newest and becomes 436. When
        // newest is below 64, clearSeqNum is negative.
        int clearSeqNum = m_mrEvtLogInfo.getnewestSeqNum() - 64;
        lastProcessedSeqNumber = lastProcessedSeqNum(ctrlId);

          System.out.println("AdapterRegistration.getLastProcessedSeqNum() clear " + m_mrEvtLogInfo.getshutdownSeqNum());
        System.out.println("AdapterRegistration.getLastProcessedSeqNum() boot " + m_mrEvtLogInfo.getbootSeqNum());
        System.out.println("AdapterRegistration.getLastProcessedSeqNum() new "+ m_mrEvtLogInfo.getnewestSeqNum());

        // This check runs before the zero test, so zero survives to that test only when
        // shutdownSeqNum is not above zero.
        if (lastProcessedSeqNumber < m_mrEvtLogInfo.getshutdownSeqNum())
            lastProcessedSeqNumber = m_mrEvtLogInfo.getshutdownSeqNum();

        if (lastProcessedSeqNumber == 0)
        {
            System.out.println("lastProcessedSeqNumber is 0 - starting at" + clearSeqNum);
            lastProcessedSeqNumber = clearSeqNum;
        }
        else if (lastProcessedSeqNumber > m_mrEvtLogInfo.getnewestSeqNum())
        {
            System.out.println("lastProcessedSeqNumber is" + lastProcessedSeqNumber +
                               "which is greater than the newest seqnum" + m_mrEvtLogInfo.getnewestSeqNum() + ". Wrap around or reboot occured");
            lastProcessedSeqNumber = clearSeqNum;
        }

        System.out.println("lastProcessedSeqNumber is" + lastProcessedSeqNumber);
        // A value equal to newestSeqNum is moved one past it, so with newest 500 a stored 500
        // returns 501.
        if (lastProcessedSeqNumber == m_mrEvtLogInfo.getnewestSeqNum())
            return (lastProcessedSeqNumber + 1);
        else
            return lastProcessedSeqNumber;
    }//end

    /**
     * Finds this controller's stored resume number by scanning the files for list indexes 0 to
     * size-1 and matching ADAPTER_ID against ctrlId, since files are named by index rather than by
     * id. A missing file, an id or value that cannot be parsed, or no match all yield
     * shutdownSeqNum.
     */
    private int lastProcessedSeqNum(int ctrlId)
    {
        m_mrEvtLogInfo.getnewestSeqNum();

        try
        {
            // One Properties object is loaded with each file in turn. After a match, it still
            // holds that file's keys when the loop breaks.
            Properties prop = new Properties();

            boolean adapterIDFound = false;
            if (m_isCimomServer)
            {

                // CIMOM instances read the IP-prefixed names, the same names run() builds for type
                // 4 controllers.
                for (int i = 0; i < m_ctrlList.size(); i++)
                {
                    ((Integer) (m_ctrlList.get(i))).intValue();
                    try (FileInputStream in = new FileInputStream(CommonConstants.MONITOR_PLUGIN_TEMP_FOLDER_FW + new String(m_cimomDetails.getCIMMOMIP()).trim() + "_" + m_stdAdpPropertyFileName + i + ".properties")) { prop.load(in); }
                    // A file without ADAPTER_ID is reported, and the scan goes on to the next
                    // index.
                    if (prop.getProperty(this.ADAPTER_ID) == null)
                    {
                        System.out.println("AdapterRegistration.lastProcessedSeqNum()" + CommonConstants.MONITOR_PLUGIN_TEMP_FOLDER_FW + new String(m_cimomDetails.getCIMMOMIP()).trim() + "_" + m_stdAdpPropertyFileName + i + ".properties" + "File got corrupted...");
                    }
                    else if ((Integer.parseInt(prop.getProperty(this.ADAPTER_ID)) == ctrlId))
                    {
                        adapterIDFound = true;
                        break;
                    }
                }
                if (adapterIDFound)
                {
                    String strLastProcessedSeqNum = prop.getProperty(this.ADAPTER_LAST_SEQNUM);
                    // The value is trimmed before parsing. A missing key throws
                    // NullPointerException, which the outer catch turns into shutdownSeqNum.
                    return (Integer.parseInt(strLastProcessedSeqNum.trim()));
                }
                System.out.println("AdapterRegistration.lastProcessedSeqNum()" + CommonConstants.MONITOR_PLUGIN_TEMP_FOLDER_FW + new String(m_cimomDetails.getCIMMOMIP()).trim() + "_" + m_stdAdpPropertyFileName + ctrlId + ".properties" + "File got corrupted... returning last processed seq no. as clearSeqNum");
                return m_mrEvtLogInfo.getshutdownSeqNum();


            }
            else
            {

                // Non-CIMOM instances read the plain-prefix names that run() writes for types 1 to
                // 3.
                for (int i = 0; i < m_ctrlList.size(); i++)
                {
                    ((Integer) (m_ctrlList.get(i))).intValue();
                    try (FileInputStream in = new FileInputStream(CommonConstants.MONITOR_PLUGIN_TEMP_FOLDER_FW + m_stdAdpPropertyFileName + i + ".properties")) { prop.load(in); }
                    if (prop.getProperty(this.ADAPTER_ID) == null)
                    {
                        System.out.println("AdapterRegistration.lastProcessedSeqNum()" + CommonConstants.MONITOR_PLUGIN_TEMP_FOLDER_FW + m_stdAdpPropertyFileName + i + ".properties" + "File got corrupted");
                    }
                    else if ((Integer.parseInt(prop.getProperty(this.ADAPTER_ID)) == ctrlId))
                    {
                        adapterIDFound = true;
                        break;
                    }
                }
                if (adapterIDFound)
                {
                    String strLastProcessedSeqNum = prop.getProperty(this.ADAPTER_LAST_SEQNUM);
                    System.out.println("AdapterRegistration.lastProcessedSeqNum() last processed seq no. = " + strLastProcessedSeqNum);
                    return (Integer.parseInt(strLastProcessedSeqNum.trim()));
                }
                System.out.println("AdapterRegistration.lastProcessedSeqNum()" + CommonConstants.MONITOR_PLUGIN_TEMP_FOLDER_FW + m_stdAdpPropertyFileName + ctrlId + ".properties" + "File got corrupted.. returning last processed seq no. as clearSeqNum");
                return m_mrEvtLogInfo.getshutdownSeqNum();
            }

      }
      catch (Exception exp)
      {
            System.err.println(exp);
            System.err.println("Error: in reading the m_qualified_log_file_name file.. returning last processed seq no. as clearSeqNum");
            return m_mrEvtLogInfo.getshutdownSeqNum();
      }

    }//end


    /*
   Registers for AEN. WARNING: The registration packet is layout sensitive. Please dont
    change any thing in the structure.
   */
    public int registerWithEventClass(int startingSeqNum,
                                       short rs_classes_locale,
                                       byte rs_class,int ctrlId,String currentWWN)
    {
        // Builds the 316-byte register packet, setting only the offsets below and leaving every
        // other byte zero. Bytes 4 and 5 hold 0x00 0x01, where the unregister packet uses 0x00
        // 0x02. The controller id goes at 8, 112 at 20 and 72 at 32.
        byte[] in_mega_register_buff = new byte[316];
        in_mega_register_buff[4] = 0x00;
        in_mega_register_buff[5] = 0x01;
        //
        NetworkToJavaConverter.intToByteArray(ctrlId,in_mega_register_buff,8);
        NetworkToJavaConverter.intToByteArray(112,in_mega_register_buff,20);
        NetworkToJavaConverter.intToByteArray(72,in_mega_register_buff,32);
        int notificationOffset = 116; // start of the event notification info
        // The notification block holds 1 at 116, the controller id at 120, the locale at 124, the
        // class byte at 127 and the starting sequence number at 128.
        NetworkToJavaConverter.intToByteArray(1,in_mega_register_buff,notificationOffset);
        NetworkToJavaConverter.intToByteArray(ctrlId,in_mega_register_buff, notificationOffset + 4);
        // RegistrationCommandForAEN always passes (short)-1 here, a short with all 16 bits set.
        NetworkToJavaConverter.unsignedShortTobyteArray(rs_classes_locale,in_mega_register_buff, notificationOffset + 8);
        in_mega_register_buff[notificationOffset + 11] = rs_class;
        NetworkToJavaConverter.intToByteArray(startingSeqNum,in_mega_register_buff,notificationOffset + 12);

        NetworkDataPacket npAEN = new NetworkDataPacket(in_mega_register_buff);
        int status1 = -1;
        try
            {
                ProcessCommand pc = new ProcessCommand(m_senderWWN , currentWWN,m_objFramework,m_cimomDetails,m_isCimomServer);
                status1 = pc.fireDCMDCommand(npAEN);
                if (status1 == 0)
                {
                    System.out.println("Registartion fire Successful");
                }
                else
                    System.out.println("Registartion fire failure. return code = " + status1);
            }
            catch (Exception ex)
            {
                System.out.println("Exception in Registartion fire");
            }

        // Success is decided from the status of the fire: the status int at offset 0 of the
        // returned buffer, or -1 when the command could not be sent. On success the count is read
        // from offset 44 and the unique id from offset 112.
        byte[] out_mega_register_buff = npAEN.getDataBuffer();
        int iStatus = status1;
        System.out.println("AdapterRegistration.registerWithEventClass() return value = " + iStatus);

        // A nonzero status is returned unchanged so the caller can try another starting number,
        // and the unique id table is left untouched.
        if (iStatus != 0)
        {
          System.out.println("AdapterRegistration.registerWithEventClass() SL returned registarion failure");
          return iStatus;
        }

        int count = NetworkToJavaConverter.byteArrayToInt(out_mega_register_buff, 44);
        System.out.println("********************************* ");
        System.out.println("Number of Controller registered for AEN= " + count);
        int id  = NetworkToJavaConverter.byteArrayToInt(out_mega_register_buff, 112);
        // A repeat registration of the same controller id replaces the earlier entry.
        // unRegisterAEN only unregisters controllers that have an entry here.
        m_uniqueAENIDHash.put(new Integer(ctrlId), new Integer(id));
        return iStatus;

    }//end

    /**
     * Tries up to three starting points in order, stopping at the first that returns status 0: the
     * value from getLastProcessedSeqNum, then bootSeqNum, then newestSeqNum minus 64. With newest
     * 500 and boot 120, it tries the computed number, then 120, then 436. It returns true on any
     * success, and false when m_mrEvtLogInfo is null or all three attempts fail. Each attempt
     * sends a full register command.
     */
    public boolean  RegistrationCommandForAEN(int ctrlId,String currentWWN)
    {
        boolean bRet = false;
        if (m_mrEvtLogInfo != null) // just we have get the controller related info
        {
            int startingSeqNum = this.getLastProcessedSeqNum(ctrlId);
            if (registerWithEventClass(startingSeqNum,
                                       (short) - 1,
                                       (byte) 0,ctrlId,currentWWN) != 0)
            {
                System.out.println("AdapterRegistration.RegistrationCommandForAEN() Try to reg with boot time seq number");
                if (registerWithEventClass(m_mrEvtLogInfo.getbootSeqNum(),
                                           (short) - 1,
                                           (byte) 0,ctrlId,currentWWN) != 0)
                {
                    System.out.println("AdapterRegistration.RegistrationCommandForAEN() Try to reg with newest seq number");
                    if (registerWithEventClass(m_mrEvtLogInfo.getnewestSeqNum() - 64,
                                               (short) - 1,
                                               (byte) 0,ctrlId,currentWWN) != 0)
                        return false; // Registration failed
                }
            }
            bRet = true; //Successful registration
        }
        return bRet;
    }


    /*
    UnRegisters for AEN
   */

    public void unRegisterAEN( )
    {
        // Sends an unregister command for each listed controller that has a unique id in the
        // static table, choosing the sender WWN by type just as run() does. The early return for
        // an empty table applies only to non-CIMOM instances. A CIMOM instance walks the list
        // anyway, but the containsKey checks still skip controllers without an id.
        System.out.println("Inside Controllers UnREG 4 AEN");
        if(!m_isCimomServer){
            Enumeration ennum = m_uniqueAENIDHash.keys();
            System.out.println("ennumuration have keys: " + ennum.hasMoreElements());
            if(!ennum.hasMoreElements()){
                System.out.println("No need of unregistering");
                return;
            } //if uniqueid hashtable is empty there is nothing to unregister
        }
        Integer tmpCtrlID;
        Integer tmpCtrlType;
        ArrayList tmpCntrlList = null;
        ArrayList tmpCtrlTypeList = null;
        String senderWWN = "";
        if (m_ctrlList != null) // to get the static controller list
        {
            tmpCntrlList = m_ctrlList;
        }
        if (m_ctrlTypeList != null) // to get the static controller type list
        {
            tmpCtrlTypeList = m_ctrlTypeList;
        }
        if (tmpCntrlList != null)
        {

            // Uses the same parallel indexing as run(). There is no outer handler here, so a type
            // list shorter than the id list, or a null type entry, throws out to the caller.
            for (int i = 0; i < tmpCntrlList.size(); i++)
            {
                tmpCtrlID = (Integer) (tmpCntrlList.get(i));
                System.out.println("ctrl ID -> " + tmpCtrlID.intValue());

                tmpCtrlType = (Integer) (tmpCtrlTypeList.get(i));
                System.out.println("ctrl Type -> " + tmpCtrlType.intValue());



                try
                {
                    switch (tmpCtrlType)
                    {
                        case 1:
                            senderWWN = PluginsWWN.getStorelibWWN();
                            // UnRegistrationCommandForAEN requires the id to be present in the
                            // table, so this check must stay in front of each call.
                            if(m_uniqueAENIDHash.containsKey(tmpCtrlID)){
                                UnRegistrationCommandForAEN(tmpCtrlID.intValue(), senderWWN);
                            }
                            break;

                        case 2:
                           senderWWN = PluginsWWN.getStorelibIRWWN();
                            if(m_uniqueAENIDHash.containsKey(tmpCtrlID)){
                                UnRegistrationCommandForAEN(tmpCtrlID.intValue(), senderWWN);
                            }
                            break;
                        case 3:
                            senderWWN = PluginsWWN.getStorelibIRWWN();

                            if(m_uniqueAENIDHash.containsKey(tmpCtrlID)){
                                UnRegistrationCommandForAEN(tmpCtrlID.intValue(), senderWWN);
                            }
                            break;
                        case 4:
                            senderWWN = PluginsWWN.getCIMPluginWWN();
                            if(m_uniqueAENIDHash.containsKey(tmpCtrlID)){
                                UnRegistrationCommandForAEN(tmpCtrlID.intValue(), senderWWN);
                            }
                            break;
                        default:
                            System.out.println("Invalid ctrl type");
                            break;
                    }//end of switch case




                }
                catch (VKOperationFailedException e)
                {
                    System.out.println("Exception in assigning ctrl type - Reg4AEN");
                }

            }
        }
        else
        {
            System.out.println("REG4 AEN -> Controller not found for UNREG AEN");
        }
    }//end

    /**
     * Builds the 48-byte unregister packet and fires it. It puts 0x00 0x02 at bytes 4 and 5, the
     * controller id at 8, 4 at 32 and the stored unique id at 20. m_uniqueAENIDHash must hold
     * ctrlId; otherwise unboxing the null lookup throws NullPointerException before anything is
     * sent.
     */
    private void UnRegistrationCommandForAEN(int ctrlId,String currentWWN){
        byte[] in_mega_register_buff = new byte[48];
        in_mega_register_buff[4] = 0x00;
        in_mega_register_buff[5] = 0x02;
        //
        NetworkToJavaConverter.intToByteArray(ctrlId,in_mega_register_buff,8);
        NetworkToJavaConverter.intToByteArray(4,in_mega_register_buff,32);

        int curUniqueID = ((Integer)m_uniqueAENIDHash.get(new Integer(ctrlId))).intValue();
        NetworkToJavaConverter.intToByteArray(curUniqueID,in_mega_register_buff,20);

        NetworkDataPacket npAEN = new NetworkDataPacket(in_mega_register_buff);
        try{
                ProcessCommand pc = new ProcessCommand(m_senderWWN , currentWWN,m_objFramework,m_cimomDetails,m_isCimomServer);
                // Status 0 counts as success. A nonzero status or an exception is only reported,
                // nothing is returned, and the table entry is kept either way, so a later call
                // sends the unregister again.
                int status1 = pc.fireDCMDCommand(npAEN);
                if (status1 == 0) {
                    System.out.println("ctrlID: " + ctrlId + " Unique ID: " + ((Integer)m_uniqueAENIDHash.get(new Integer(ctrlId))).intValue());
                    System.out.println("UnRegistartion fire Successful");
                }
                else{
                    System.out.println("ctrlID: " + ctrlId + " Unique ID: " + ((Integer)m_uniqueAENIDHash.get(new Integer(ctrlId))).intValue());
                    System.out.println("UnRegistartion fire failure");
                }
        }catch (Exception ex) {
               System.out.println("Exception in UnRegistartion fire");
        }
    }//end

   }
