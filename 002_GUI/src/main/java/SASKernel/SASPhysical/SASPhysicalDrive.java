package SASKernel.SASPhysical;

import KernelExceptions.VKOperationFailedException;

import KernelServices.NotifyObject;

import SASKernel.ISASObject;
import SASKernel.LibraryAPI.StoreLib.MR_PD_INFO;
import SASKernel.LibraryAPI.StoreLib.SL_PARTITION_INFO_T;
import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;
import SASKernel.Operations.OperationDetails;
import SASKernel.SASAdapter.SASAdapter;
import SASKernel.SASLogical.SASArray;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Vector;

/**
 * A physical drive: its information as the controller last reported it (storelib command 2/1,
 * read again after each of its events), and the operations carried out on it (command 2/2 with
 * the operation's code and its numeric parameter; the controller refuses what the drive's state
 * does not allow).
 */
public class SASPhysicalDrive extends Observable implements ISASObject
{
    private SASAdapter adapter;
    private short deviceId;
    private byte[] informationReply;
    private MR_PD_INFO information;

    public SASPhysicalDrive(SASAdapter adapter, short deviceId) throws VKOperationFailedException
    {
        this.adapter = adapter;
        this.deviceId = deviceId;
        readInformation();
    }

    /** Read again into the same buffer, so that every view of the information sees it. */
    public void readInformation() throws VKOperationFailedException
    {
        byte[] reply = adapter.command(2, 1, MR_PD_INFO.SIZE, deviceId, 0, 0);
        if (informationReply == null)
        {
            informationReply = reply;
            information = new MR_PD_INFO(informationReply, SimpleCommandPacket.HEADER_SIZE);
        }
        else
            System.arraycopy(reply, 0, informationReply, 0, reply.length);
    }

    /** The drive changed: read it again and tell its observers. */
    public void changed(NotifyObject notify) throws VKOperationFailedException
    {
        readInformation();
        setChanged();
        notifyObservers(notify);
    }

    public MR_PD_INFO getInformation()		{ return information; }
    public short getDeviceId()				{ return deviceId; }
    public int getID()						{ return deviceId; }
    public SASAdapter parent()				{ return adapter; }
    public short getState()					{ return information.getfwState(); }
    public byte getDriveType()				{ return information.getintfType(); }
    public int getMediatype()				{ return information.getmediatype(); }
    public String getVendorInfo()			{ return information.getvendorId(); }
    public String getProductInfo()			{ return information.getproductId(); }
    public String getProductRevisionLevel()	{ return information.getrevisionLevel(); }

    /** The usable size in MB. */
    public int getSize()
    {
        return (int) (information.getcoercedSize() >> 20);
    }

    public SSDInformation getSSDInformation()
    {
        return new SSDInformation(informationReply, SimpleCommandPacket.HEADER_SIZE + 164);
    }

    /** Reads the drive again: the allowed operations change with its state. */
    public void updateAllAllowedOperations()
    {
        try
        {
            readInformation();
        }
        catch (VKOperationFailedException e)
        {
            System.out.println("SASPhysicalDrive: cannot read drive " + deviceId + ": error " + e.GetErrorCode());
        }
    }

    public SASPhysicalDriveOperationsAllowed getAllAllowedOperations()
    {
        return new SASPhysicalDriveOperationsAllowed(informationReply, SimpleCommandPacket.HEADER_SIZE);
    }

    /** The kernel carries out no operations of its own on a drive (codes with 0x8000). */
    public boolean isKernelOperationAllowed(int opcode)
    {
        return false;
    }

    /** The drive group the drive is a member of, or null. */
    public SASArray getSASArray()
    {
        for (SASArray array : adapter.getArrays())
            if (array.getPhysicalDriveList().contains(this))
                return array;
        return null;
    }

    /** The virtual drives on the drive's drive group. */
    public ArrayList getLogicalDriveList()
    {
        SASArray array = getSASArray();
        return array == null ? new ArrayList() : array.getLogicalDriveList();
    }

    /** How the drive is used: the virtual drives on it. */
    public Vector getGraphicalLayoutInformation() throws VKOperationFailedException
    {
        return new Vector(getLogicalDriveList());
    }

    /** The partitions of the operating system drive with this number, as the controller reports them. */
    public SL_PARTITION_INFO_T getPartitionInfo(int osDriveNumber)
    {
        try
        {
            return new SL_PARTITION_INFO_T(adapter.command(2, 3, 4 + 16 * 16, deviceId, osDriveNumber, 0), SimpleCommandPacket.HEADER_SIZE);
        }
        catch (VKOperationFailedException e)
        {
            return new SL_PARTITION_INFO_T(new byte[4], 0);
        }
    }

    /**
     * 21 gives the drive's temperature; any other operation goes to the controller, and a
     * refusal comes back as the exception with the controller's status.
     */
    public int fireOperation(OperationDetails details) throws VKOperationFailedException
    {
        if (details.getOpcode() == 21)
            return information.gettemperature();
        int parameter = details.getParam() instanceof Integer ? ((Integer) details.getParam()).intValue() : 0;
        adapter.command(2, 2, 4, deviceId, details.getOpcode(), parameter);
        return 0;
    }
}
