package SASKernel.SASLogical;

import KernelExceptions.VKOperationFailedException;

import KernelServices.NotifyObject;

import SASKernel.ISASObject;
import SASKernel.LibraryAPI.StoreLib.MR_LD_INFO;
import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;
import SASKernel.Operations.OperationDetails;
import SASKernel.SASAdapter.SASAdapter;

import java.util.ArrayList;
import java.util.Observable;

/**
 * A virtual drive of a controller on its drive group. Its information (storelib command 4/1 with
 * the target id) is read when it is built and again after each of its events; operations on it
 * go to the controller as command 4/2 with the operation's code and numeric parameter.
 */
public class SASLogicalDrive extends Observable implements ISASObject
{
    /** The controller's virtual-drive operations: abort the consistency check or the background
     *  initialization, suspend (parameter 0) or resume (1) them. */
    public static final int ABORT_CC = 30, ABORT_BGI = 31, SUSPEND_RESUME_CC = 32, SUSPEND_RESUME_BGI = 33;

    private SASAdapter adapter;
    private int targetId;
    private SASArray array;
    private MR_LD_INFO information;

    public SASLogicalDrive(SASAdapter adapter, int targetId, SASArray array) throws VKOperationFailedException
    {
        this.adapter = adapter;
        this.targetId = targetId;
        this.array = array;
        information = new MR_LD_INFO(adapter.command(4, 1, MR_LD_INFO.SIZE, targetId, 0, 0), SimpleCommandPacket.HEADER_SIZE);
    }

    public int getTargetId()				{ return targetId; }
    public SASArray getSASArray()			{ return array; }
    public MR_LD_INFO getInformation()		{ return information; }
    public short getState()					{ return (short) information.getstate(); }

    /** The drives it is built on: its drive group's members, null for a missing one. */
    public ArrayList getConstituentPDList()
    {
        return array == null ? new ArrayList() : array.getPhysicalDriveList();
    }

    /** The configuration changed: the drive group it is on now, and its information again. */
    public void update(SASArray array) throws VKOperationFailedException
    {
        this.array = array;
        information = new MR_LD_INFO(adapter.command(4, 1, MR_LD_INFO.SIZE, targetId, 0, 0), SimpleCommandPacket.HEADER_SIZE);
    }

    /** An event of this virtual drive: tell its observers. */
    public void changed(NotifyObject notify)
    {
        setChanged();
        notifyObservers(notify);
    }

    public int fireOperation(OperationDetails details) throws VKOperationFailedException
    {
        int parameter = details.getParam() instanceof Integer ? ((Integer) details.getParam()).intValue() : 0;
        adapter.command(4, 2, 4, targetId, details.getOpcode(), parameter);
        return 0;
    }
}
