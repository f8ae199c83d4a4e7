package plugins;

import Framework.FrameworkInterface;

import KernelExceptions.VKOperationFailedException;

import SASKernel.LibraryAPI.StoreLib.MR_TIME_STAMP;
import SASKernel.LibraryAPI.StoreLib.SL_DCMD_INPUT_T;
import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;

import Services.NetworkDataPacket;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import plugins.Utils.PluginsWWN;

/*
 * Sets the adapter time to the system time.
 * Dependency: getSystemTime, SetAdapterTimeDCMD
 */

public class AdapterSetTime {

    private FrameworkInterface m_objFramework = null;

    private int m_hour = 0;

    private int m_minute = 0;

    private int m_second = 0;

    private int m_year = 0;

    private int m_month = 0;

    private int m_day = 0;

    private ArrayList m_adpList = null;

    private ArrayList m_adpTypeList = null;

    private ManageCIMOMServer m_cimDetails = null;

    private boolean m_isCIMOM = false;

    private String m_senderWWN = null;

    private ArrayList m_uniqueAENIDList = new ArrayList();

    /**
     * @param objFramework
     * @param adpList
     * @param adpTypeList
     * @param cimDetails
     * @param isCIMOM
     */
    public AdapterSetTime(FrameworkInterface objFramework, ArrayList adpList, ArrayList adpTypeList, ManageCIMOMServer cimDetails, boolean isCIMOM)
    {
        this.m_objFramework = objFramework;
        this.m_adpList = adpList;
        this.m_adpTypeList = adpTypeList;
        this.m_cimDetails = cimDetails;
        this.m_isCIMOM = isCIMOM;

        try
        {
            if(this.m_isCIMOM)
                m_senderWWN = PluginsWWN.getCIMOMMonitorWWN();
            else
                m_senderWWN = PluginsWWN.getMonitorWWN();
        }
        catch (VKOperationFailedException e)
        {
            e.printStackTrace();
        }
    }

    public void setTime(){

        if (m_adpList != null ){
            for (int iter = 0; iter < m_adpList.size(); iter++)
            {
                //check for controller type
                Integer adpNum = (Integer)m_adpList.get(iter);
                Integer adpType = (Integer)m_adpTypeList.get(iter);
                String wwn;
                long systemMilTime;
                long adpMilTime;

                try
                {
                    switch (adpType.intValue()){
                        case 1:
                            wwn = PluginsWWN.getStorelibWWN();
                            adpMilTime = getControllerTimeMilliSecond(adpNum.intValue(), wwn);
                            systemMilTime = getSystemTimeMilliSecond();

                            long diffTime = ((systemMilTime - adpMilTime)/1000);
                            System.out.println("AdapterSetTime.setTime() difference Time = " + diffTime);

                            if ((diffTime > 90L) || (diffTime < 0L))
                            {
                                SetAdapterTimeDCMD(adpNum.intValue(), wwn);
                            }
                            break;
                        case 2:
                            wwn = PluginsWWN.getStorelibIRWWN();
                            adpMilTime = getControllerTimeMilliSecond(adpNum.intValue(), wwn);
                            systemMilTime = getSystemTimeMilliSecond();

                            long diffTimeIR = ((systemMilTime - adpMilTime)/1000);
                            System.out.println("AdapterSetTime.setTime() difference Time = " + diffTimeIR);

                            if ((diffTimeIR > 90L) || (diffTimeIR < 0L))
                            {
                                SetAdapterTimeDCMD(adpNum.intValue(), wwn);
                            }
                            break;
                        case 3:
                            wwn = PluginsWWN.getStorelibIRWWN();
                            adpMilTime = getControllerTimeMilliSecond(adpNum.intValue(), wwn);
                            systemMilTime = getSystemTimeMilliSecond();

                            long diffTimeLSIIR = ((systemMilTime - adpMilTime)/1000);
                            System.out.println("AdapterSetTime.setTime() difference Time = " + diffTimeLSIIR);

                            if ((diffTimeLSIIR > 90L) || (diffTimeLSIIR < 0L))
                            {
                                SetAdapterTimeDCMD(adpNum.intValue(), wwn);
                            }
                            break;
                        case 4:
                            wwn = PluginsWWN.getCIMPluginWWN();
                            adpMilTime = getControllerTimeMilliSecond(adpNum.intValue(), wwn);
                            systemMilTime = getSystemTimeMilliSecond();

                            long diffTimeCIM = ((systemMilTime - adpMilTime)/1000);
                            System.out.println("AdapterSetTime.setTime() difference Time = " + diffTimeCIM);

                            if ((diffTimeCIM > 90L) || (diffTimeCIM < 0L))
                            {
                                SetAdapterTimeDCMD(adpNum.intValue(), wwn);
                            }
                            break;
                        default:
                            System.out.println("Invalid ctrl type");
                            break;
                    }//end of switch
                }//end of try
                catch (VKOperationFailedException vke)
                {
                    System.out.println("Exception in assigning ctrl type - setTimeThread");
                }
            }//end of for
        }//end of if
        else{
            System.out.println("SetTimeThread -> Controller not found for setting the time");
        }
    }//end of setTime

    public void SetAdapterTimeDCMD(int adpNum, String reciverWWN){
        getSystemTime();

        MR_TIME_STAMP timeStampObj = new MR_TIME_STAMP();
        timeStampObj.setyear((short)m_year);
        timeStampObj.setmonth((byte)m_month);
        timeStampObj.setday((byte)m_day);
        timeStampObj.sethour((byte)m_hour);
        timeStampObj.setmin((byte)m_minute);
        timeStampObj.setsec((byte)m_second);

        SL_DCMD_INPUT_T iOdcmCall = new SL_DCMD_INPUT_T(new byte[32], 0);
        iOdcmCall.setopCode(17301762);
        iOdcmCall.setflags('\u0001');
        iOdcmCall.setpData(timeStampObj.getByteArray());
        iOdcmCall.setmbox(new int[3]);

        SimpleCommandPacket simpleCommand = null;
        NetworkDataPacket commandPeckt =null;
        simpleCommand = new SimpleCommandPacket(
                (byte) 6,
                (byte) 3,
                adpNum,
                iOdcmCall.getByteArray().length,
                iOdcmCall.getByteArray());

        /**
         * Get the packet in array of bytes format
         */
        commandPeckt = new NetworkDataPacket(simpleCommand.getByteArray());

        try
        {
            ProcessCommand pcObj = new ProcessCommand(m_senderWWN, reciverWWN, m_objFramework, m_cimDetails, m_isCIMOM);
            if(pcObj.fireDCMDCommand(commandPeckt) == 0)
            {
                System.out.println("set Ctrl time fire Successful");
            }
            else
            {
                System.out.println("set Ctrl time fire failure");
            }
        }//end of try
        catch (Exception e)
        {
            System.out.println("Exception in set Ctrl time fire");
        }
    }

    public long getControllerTimeMilliSecond(int ctrlNum, String wwn){
        //get the controller time
        NetworkDataPacket commandPeckt =null;
        MR_TIME_STAMP timeStampObj = null;

        SL_DCMD_INPUT_T iOdcmCall = new SL_DCMD_INPUT_T(new byte[32], 0);
        iOdcmCall.setopCode(17301761);
        iOdcmCall.setflags('\u0002');

        byte[] timeStamp = new byte[8];

        iOdcmCall.setpData(timeStamp);
        iOdcmCall.setmbox(new int[3]);

        SimpleCommandPacket simpleCommand = new SimpleCommandPacket(
                (byte) 6,
                (byte) 3,
                ctrlNum,
                iOdcmCall.getByteArray().length,
                iOdcmCall.getByteArray());

        /**
         * Get the packet in array of bytes format
         */
        commandPeckt = new NetworkDataPacket(simpleCommand.getByteArray());

        try
        {
            ProcessCommand pcObj = new ProcessCommand(m_senderWWN, wwn, m_objFramework, m_cimDetails, m_isCIMOM);
            if (pcObj.fireDCMDCommand(commandPeckt) != 0)
                return 0L;
            byte[] timeArray = new byte[iOdcmCall.getByteArray().length];
            System.arraycopy(commandPeckt.getDataBuffer(), SimpleCommandPacket.HEADER_SIZE, timeArray, 0, timeArray.length);
            timeStampObj = new MR_TIME_STAMP(timeArray, 32);

            System.out.println("AdapterSetTime.fireGetTimerDCMD() ctrl timestamp = " + timeStampObj.toString());

        }//end of try
        catch (Exception e)
        {
            System.out.println("Exception in get Ctrl time fire");
            return 0L;
        }

        GregorianCalendar ctrlTime = new GregorianCalendar(timeStampObj.getyear(), timeStampObj.getmonth(), timeStampObj.getday(),
                                timeStampObj.gethour(), timeStampObj.getmin(), timeStampObj.getsec());

        return ctrlTime.getTimeInMillis();
    }

    public void getSystemTime()
    {
        GregorianCalendar calendar = new GregorianCalendar();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        this.m_hour = hour;
        this.m_minute = minute;
        this.m_second = second;
        this.m_year = year;
        this.m_month = month;
        this.m_day = day;

    }

    public long getSystemTimeMilliSecond(){
        /**
         * Build a timestamp from the current system time.
         */
        GregorianCalendar calendar = new GregorianCalendar();

        byte hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        byte minute = (byte) calendar.get(Calendar.MINUTE);
        byte second = (byte) calendar.get(Calendar.SECOND);
        short year = (short) calendar.get(Calendar.YEAR);
        byte month = (byte) (calendar.get(Calendar.MONTH) + 1);
        byte day = (byte) calendar.get(Calendar.DAY_OF_MONTH);

        MR_TIME_STAMP timeStamp = new MR_TIME_STAMP();

        timeStamp.setday(day);
        timeStamp.setmonth(month);
        timeStamp.setyear(year);
        timeStamp.sethour(hour);
        timeStamp.setmin(minute);
        timeStamp.setsec(second);

        System.out.println("AdapterSetTime.getSystemTimeStamp()System Time = " + timeStamp.toString());
        GregorianCalendar sysTime = new GregorianCalendar(timeStamp.getyear(), timeStamp.getmonth(), timeStamp.getday(),
                                timeStamp.gethour(), timeStamp.getmin(), timeStamp.getsec());

        return sysTime.getTimeInMillis();
    }

}//end of AdapterSetTime
