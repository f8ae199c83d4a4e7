package plugins;

import Framework.ClientManagers.ClientInfo;
import Framework.ClientManagers.ClientManager;

import KernelExceptions.VKOperationFailedException;

import Services.NetworkToJavaConverter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Waits until the popup client registers, then runs the popup initial log and empties the popup
 * log file. It runs once and ends.
 */
public class AlertActionPopup extends Thread
{
    /**
     * This variable need to be used in MonitorService
     * to start the popup functionality & initial log
     * else pick the events from log file
     */
    public static boolean isPopupStarted = false;

    /**
     * To disallow the monitor functionality while intial log
     * in popup
     */
    public static boolean isInsidePopup = false;

    /**
     * Default Constructor
     */
    AlertActionPopup()
    {

    }

    @Override
    public void run()
    {
        MonitorService ms = null;
        // The popup directory must sit beside the working directory. For example, user.dir
        // /opt/app/bin gives /opt/app/MegaPopup. If it is missing, the thread ends and neither
        // flag is changed.
        String usrDir = System.getProperty("user.dir");
        String usrParent = new File(usrDir).getParent();
        String usrParent_PopupPath = usrParent + File.separator + "MegaPopup";
                        File popuppath = new File(usrParent_PopupPath);

                        boolean isPopupPathPresent = popuppath.exists();
                        if(!isPopupPathPresent)
                        {
                            System.out.println(usrParent_PopupPath + " Status is " + isPopupPathPresent );
                            return;
                        }
// Polls every 10 s until a client with major 0 and minor 10 is registered. isInsidePopup stays
// true while polling.
while(true)
{
    /**
     * mark the popup check as in progress
     * so the monitor stays off meanwhile
     */
    isInsidePopup = true;
    try
    {
        //check that the popup client is registered
        getPopupWWN();
    }
    catch (VKOperationFailedException e1)
    {
        //Popup not yet started go to sleep
        System.out.println("Popup not yet started go to sleep 10 sec");
        try
        {
            sleep(10000L);
        }
        catch (InterruptedException e)
        {
            /**
             * ignore the exception -- redundant
             */
        }
        continue;//loop until the popup is started
    }
    isPopupStarted = true;
    isInsidePopup = false;
    ms = new MonitorService();
    if (!ms.doPopupIntialLog())
    {
        //Popup not intialized properly
        //go to start thread
        try
        {
            getPopupWWN();
        }
        catch (Exception e)
        {
            System.out.println("Popup not intialized properly go to start thread");
            isPopupStarted = false;
            run();
        }
    }
    try
    {
        // Opening with append false truncates the file, so it ends up holding only a single empty
        // line.
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(MonitorService.m_qualified_popup_log_file_name, false)));
        out.println("");
        out.close();
    }
    catch (IOException ee)
    {
        System.out.println("IOException in Monitor Service -> DOPopUp clean the events in a file");
    }
    break;
}
    }

    /**
     * Get Popup WWN
     *
     * @return the WWN of the popup client
     * @throws VKOperationFailedException
     */
    private String getPopupWWN()
    throws VKOperationFailedException
    {
        byte[] clientList = getClientList();
        // Buffer layout is a 4-byte count followed by one 512-byte record per client. With a count
        // of 3, the records start at offsets 4, 516 and 1028.
        ClientInfo clients[] = new ClientInfo[NetworkToJavaConverter.byteArrayToInt(clientList)];

        for (int iter = 0; iter < clients.length; iter++)
        {
            clients[iter] = new ClientInfo(clientList,
                4 + (iter * 512));
            System.out.println("Client Minor number: " + clients[iter].getMinorNumber());
        }

        System.out.println("clientList size is :" + clients.length);

        for (ClientInfo client : clients)
        {
            if (client.getMajorNumber() == 0
                && client.getMinorNumber() == 10)
            {
                return client.getWWN();
            }
        }

        System.out.println("Error - assigning Popup WWN as receiver in PopupIntialLog");
        throw new VKOperationFailedException(4096);
    }

    /**
     * The first client's byte length is used as the record size for every client. An empty list
     * returns only the 4-byte count of zero.
     */
    public static byte[] getClientList()
    {
        Object[] list = ClientManager.getClientList();
        byte[] clientsByteArray = null;
        int length = 0;

        if (list.length != 0)
        {
            clientsByteArray = ((ClientInfo) list[0]).getBytes();
            length = clientsByteArray.length;
        }

        // For example, 2 clients of 512 bytes each give 4 + 1024 = 1028 bytes.
        byte[] byteArray = new byte[4 + (length * list.length)];
        int offset = 0;

        NetworkToJavaConverter.intToByteArray(list.length, byteArray);

        if (list.length == 0)
        {
            return byteArray;
        }

        offset += 4;

        System.arraycopy(clientsByteArray, 0, byteArray, offset, length);

        offset += length;

        for (int iter = 1; iter < list.length; iter++)
        {
            clientsByteArray = ((ClientInfo) list[iter]).getBytes();

            System.arraycopy(clientsByteArray, 0, byteArray, offset, length);

            offset += length;
        }

        return byteArray;
    }
}
