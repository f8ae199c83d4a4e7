package SASKernel.SASAdapter;

import KernelExceptions.VKOperationFailedException;

import KernelServices.NotifyObject;

import SASKernel.ISASObject;
import SASKernel.LibraryAPI.StoreLib.MR_ARRAY_INFO;
import SASKernel.LibraryAPI.StoreLib.MR_CONFIG_DATA;
import SASKernel.LibraryAPI.StoreLib.MR_CTRL_INFO;
import SASKernel.LibraryAPI.StoreLib.MR_EVT_DETAIL;
import SASKernel.LibraryAPI.StoreLib.MR_SAS_CONNECTORS;
import SASKernel.LibraryAPI.StoreLib.MR_SPARE;
import SASKernel.LibraryAPI.StoreLib.SL_DRIVE_DISTRIBUTION_T;
import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;
import SASKernel.Operations.OperationDetails;
import SASKernel.SASLogical.SASArray;
import SASKernel.SASLogical.SASLogicalDrive;
import SASKernel.SASPhysical.SASEnclosure;
import SASKernel.SASPhysical.SASPhysicalDrive;
import SASKernel.SASServer;

import Services.NetworkToJavaConverter;

import java.util.ArrayList;
import java.util.Observable;

/**
 * A controller: its information, connectors, enclosures and drives, read when it is built, and
 * its configuration (drive groups, virtual drives, hot spares), read again after each of its
 * events. An event goes, as a NotifyObject with the code 0x102000 plus the event's, to the
 * observers of the drive it names (whose helpers pass it on to the adapter's), or else to the
 * adapter's observers.
 */
public class SASAdapter extends Observable implements ISASObject
{
    private static final int EVENT_NOTIFY_BASE = 0x102000;
    private static final int ARG_LD = 1, ARG_PD = 2;

    private SASServer server;
    private int controllerId;
    private byte adapterType;
    private byte[] informationReply;
    private MR_CTRL_INFO information;
    private MR_SAS_CONNECTORS connectors;
    private ArrayList<SASEnclosure> enclosures = new ArrayList<SASEnclosure>();
    private ArrayList<SASPhysicalDrive> drives = new ArrayList<SASPhysicalDrive>();
    private ArrayList<SASArray> arrays = new ArrayList<SASArray>();
    private ArrayList<SASLogicalDrive> logicalDrives = new ArrayList<SASLogicalDrive>();

    /**
     * @param adapterType 1 MegaRAID, 2 IR, 3 IR2
     */
    public SASAdapter(SASServer server, int controllerId, int adapterType) throws VKOperationFailedException
    {
        this.server = server;
        this.controllerId = controllerId;
        this.adapterType = (byte) adapterType;
        informationReply = command(1, 1, MR_CTRL_INFO.SIZE);
        information = new MR_CTRL_INFO(informationReply, SimpleCommandPacket.HEADER_SIZE);
        connectors = new MR_SAS_CONNECTORS(command(1, 6, 4 + 16 * 8), SimpleCommandPacket.HEADER_SIZE);
        // enclosures: count @44, 16 bytes each from @48; drives: count @48, 24 bytes each from @52
        byte[] list = command(1, 5, 4 + 16 * 32);
        for (int i = 0; i < NetworkToJavaConverter.byteArrayToInt(list, 44); i++)
            enclosures.add(new SASEnclosure(this, list, 48 + 16 * i));
        list = command(1, 4, 8 + 24 * 256);
        for (int i = 0; i < NetworkToJavaConverter.byteArrayToInt(list, 48); i++)
            drives.add(new SASPhysicalDrive(this, (short) NetworkToJavaConverter.byteArrayToUnsignedShort(list, 52 + 24 * i)));
        readConfiguration();
    }

    /** A storelib command for this controller with a reply of the given size. */
    public byte[] command(int type, int command, int dataSize) throws VKOperationFailedException
    {
        return server.storelib(new SimpleCommandPacket((byte) type, (byte) command, controllerId, dataSize).getByteArray());
    }

    /** A storelib command for one device (@12) with two arguments (@16, @20). */
    public byte[] command(int type, int command, int dataSize, int device, int argument, int parameter) throws VKOperationFailedException
    {
        byte[] packet = new SimpleCommandPacket((byte) type, (byte) command, controllerId, dataSize).getByteArray();
        NetworkToJavaConverter.shortTobyteArray((short) device, packet, 12);
        NetworkToJavaConverter.intToByteArray(argument, packet, 16);
        NetworkToJavaConverter.intToByteArray(parameter, packet, 20);
        return server.storelib(packet);
    }

    public int getControllerId()						{ return controllerId; }
    public byte getAdapterType()						{ return adapterType; }
    public MR_CTRL_INFO getInformation()				{ return information; }
    public MR_SAS_CONNECTORS getConnector()				{ return connectors; }
    public SASServer parent()							{ return server; }
    public ArrayList<SASEnclosure> getEnclosures()		{ return enclosures; }
    public ArrayList<SASPhysicalDrive> getPhysicalDrives()	{ return drives; }
    public ArrayList<SASArray> getArrays()				{ return arrays; }
    public ArrayList<SASLogicalDrive> getLogicalDrives()	{ return logicalDrives; }

    /** A controller reports its state through its drives; the controller itself is optimal. */
    public short getState()
    {
        return 0;
    }

    public boolean isWarhawk()
    {
        return information.getadapterOperationsEx_MR_CTRL_INFO().getSSDCard() != 0;
    }

    /** From the controller information's life curve status (@240). */
    public WhDDInfo getWhDDInfo()
    {
        return new WhDDInfo(informationReply, SimpleCommandPacket.HEADER_SIZE + 240);
    }

    public SASPhysicalDrive getPhysicalDrive(int deviceId)
    {
        for (SASPhysicalDrive drive : drives)
            if (drive.getDeviceId() == deviceId)
                return drive;
        return null;
    }

    /** The configuration as the controller holds it now; null when it cannot be read. */
    public MR_CONFIG_DATA getMrConfigData()
    {
        try
        {
            return new MR_CONFIG_DATA(command(3, 1, MR_CONFIG_DATA.SIZE), SimpleCommandPacket.HEADER_SIZE);
        }
        catch (VKOperationFailedException e)
        {
            return null;
        }
    }

    public MR_SPARE[] readSpareInfo() throws VKOperationFailedException
    {
        return new MR_CONFIG_DATA(command(3, 1, MR_CONFIG_DATA.SIZE), SimpleCommandPacket.HEADER_SIZE).getspare();
    }

    /** Brings the drive groups and virtual drives up to the controller's configuration. */
    private void readConfiguration() throws VKOperationFailedException
    {
        MR_CONFIG_DATA config = new MR_CONFIG_DATA(command(3, 1, MR_CONFIG_DATA.SIZE), SimpleCommandPacket.HEADER_SIZE);
        MR_ARRAY_INFO[] infos = config.getarray();
        while (arrays.size() > infos.length)
            arrays.remove(arrays.size() - 1);
        for (int i = 0; i < infos.length; i++)
            if (i < arrays.size())
                arrays.get(i).setInformation(infos[i]);
            else
                arrays.add(new SASArray(this, infos[i]));
        ArrayList<SASLogicalDrive> current = new ArrayList<SASLogicalDrive>();
        for (int i = 0; i < config.getldCount(); i++)
        {
            SASLogicalDrive logicalDrive = getLogicalDrive(config.getldTargetId(i));
            if (logicalDrive == null)
                logicalDrive = new SASLogicalDrive(this, config.getldTargetId(i), getArray(config.getldArrayRef(i)));
            else
                logicalDrive.update(getArray(config.getldArrayRef(i)));
            current.add(logicalDrive);
        }
        logicalDrives = current;
    }

    public SASLogicalDrive getLogicalDrive(int targetId)
    {
        for (SASLogicalDrive logicalDrive : logicalDrives)
            if (logicalDrive.getTargetId() == targetId)
                return logicalDrive;
        return null;
    }

    /** Suspends (false) or resumes (true) patrol read. */
    public void suspendPR(boolean resume)
    {
        try
        {
            command(1, 8, 4, 0, resume ? 1 : 0, 0);
        }
        catch (VKOperationFailedException e)
        {
            System.out.println("SASAdapter: patrol read not " + (resume ? "resumed" : "suspended") + ": error " + e.GetErrorCode());
        }
    }

    public SASArray getArray(int ref)
    {
        for (SASArray array : arrays)
            if (array.getInformation().getref() == ref)
                return array;
        return null;
    }

    /**
     * 21: the drives the operating system sees (SL_DRIVE_DISTRIBUTION_T, set as the operation's
     * parameter). The controller carries out no other operation itself.
     */
    public int fireOperation(OperationDetails details) throws VKOperationFailedException
    {
        if (details.getOpcode() != 21)
            throw new VKOperationFailedException(1);
        details.setParameter(new SL_DRIVE_DISTRIBUTION_T(command(1, 7, 4 + 8 * 64), SimpleCommandPacket.HEADER_SIZE));
        return 0;
    }

    /**
     * A controller event: the configuration is read again, and the drive or virtual drive it
     * names is told; an event of the controller itself has all drives read again first.
     */
    public void event(MR_EVT_DETAIL detail)
    {
        NotifyObject notify = new NotifyObject(EVENT_NOTIFY_BASE + detail.getcode(), detail);
        int id = detail.getargs_MR_EVT_DETAIL1().getargValue();
        try
        {
            readConfiguration();
            SASPhysicalDrive drive = detail.getargType() == ARG_PD ? getPhysicalDrive(id) : null;
            SASLogicalDrive logicalDrive = detail.getargType() == ARG_LD ? getLogicalDrive(id) : null;
            if (drive != null)
            {
                drive.changed(notify);
                return;
            }
            if (logicalDrive != null)
            {
                logicalDrive.changed(notify);
                return;
            }
            for (SASPhysicalDrive each : drives)
                each.readInformation();
        }
        catch (VKOperationFailedException e)
        {
            System.out.println("SASAdapter: cannot read controller " + controllerId + " again: " + e.getMessage());
        }
        setChanged();
        notifyObservers(notify);
    }
}
