package SASKernel.SASLogical;

import KernelExceptions.VKOperationFailedException;

import SASKernel.LibraryAPI.StoreLib.MR_LD_INFO;
import SASKernel.SASAdapter.SASAdapter;

import java.util.ArrayList;

/**
 * A virtual drive of a controller on its drive group; its information is read when it is built
 * (storelib command 4/1 with the target id).
 */
public class SASLogicalDrive
{
    private SASAdapter adapter;
    private int targetId;
    private SASArray array;
    private MR_LD_INFO information;

    public SASLogicalDrive(SASAdapter adapter, int targetId, SASArray array) throws VKOperationFailedException
    {
        this.adapter = adapter;
        this.targetId = targetId;
        this.array = array;
        information = new MR_LD_INFO(adapter.command(4, 1, MR_LD_INFO.SIZE, targetId, 0, 0), 44);
    }

    public int getTargetId()				{ return targetId; }
    public SASArray getSASArray()			{ return array; }
    public MR_LD_INFO getInformation()		{ return information; }

    /** The drives it is built on: its drive group's members, null for a missing one. */
    public ArrayList getConstituentPDList()
    {
        return array == null ? new ArrayList() : array.getPhysicalDriveList();
    }
}
