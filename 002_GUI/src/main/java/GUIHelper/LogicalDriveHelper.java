package GUIHelper;

import SASKernel.ISASObject;
import SASKernel.LibraryAPI.StoreLib.MR_LD_PROGRESS;
import SASKernel.LibraryAPI.StoreLib.ProgressEntry_MR_PD_PROGRESS;
import SASKernel.SASLogical.SASLogicalDrive;
import SASKernel.SASPhysical.SASPhysicalDrive;

import Utils.Resource;

import java.util.Observable;
import java.util.Vector;

/**
 * The GUI's helper for a virtual drive: the helpers of the drives it is built on, and the
 * operation in progress on it (a consistency check or a background initialization) with the
 * operations that abort it and that suspend or resume it. It passes the virtual drive's
 * notifications on to its observers.
 */
public class LogicalDriveHelper extends Observable implements GUIHelperInterface
{
    private SASLogicalDrive logicalDrive;
    private AdapterHelper parent;

    public LogicalDriveHelper(SASLogicalDrive logicalDrive, AdapterHelper parent)
    {
        this.logicalDrive = logicalDrive;
        this.parent = parent;
        logicalDrive.addObserver(this);
    }

    public ISASObject getDeviceObject()
    {
        return logicalDrive;
    }

    public String toString()
    {
        return Resource.getString("VIRTUAL_DRIVE_TEXT", "Virtual Drive") + " " + logicalDrive.getTargetId();
    }

    /** The helpers of the drives it is built on that are present. */
    public Vector getPDListInLd()
    {
        Vector members = new Vector();
        for (Object drive : logicalDrive.getConstituentPDList())
            for (PhysicalDriveHelper helper : parent.getPhysicalDrives())
                if (drive != null && helper.getDeviceObject() == (SASPhysicalDrive) drive)
                    members.add(helper);
        return members;
    }

    /**
     * As for a drive's rebuild: the running operation's text and progress, the operation that
     * aborts it, the one that suspends or resumes it, and whether it is suspended (reported only
     * by controllers that suspend background operations).
     */
    public ProgressInfo getProgressInfo()
    {
        MR_LD_PROGRESS progress = logicalDrive.getInformation().getprogInfo();
        ProgressInfo prog = new ProgressInfo();
        ProgressEntry_MR_PD_PROGRESS entry;
        boolean paused;
        if (progress.getactive_MR_LD_PROGRESS1().getcc())
        {
            entry = progress.getcc();
            paused = progress.getpause_MR_LD_PROGRESS1().getcc();
            prog.text = Resource.getString(paused ? "CC_PAUSED" : "OPERATION_CC_TEXT", paused ? "Consistency Check has been suspended" : "Consistency Check");
            prog.opCode = SASLogicalDrive.SUSPEND_RESUME_CC;
            prog.abortOpCode = SASLogicalDrive.ABORT_CC;
        }
        else if (progress.getactive_MR_LD_PROGRESS1().getbgi())
        {
            entry = progress.getbgi();
            paused = progress.getpause_MR_LD_PROGRESS1().getbgi();
            prog.text = Resource.getString(paused ? "BGI_PAUSED" : "OPERATION_BGI_TEXT", paused ? "Background Initialization has been suspended" : "Background Initialization");
            prog.opCode = SASLogicalDrive.SUSPEND_RESUME_BGI;
            prog.abortOpCode = SASLogicalDrive.ABORT_BGI;
        }
        else
            return null;
        prog.value = entry.getprogress();
        prog.elapsedSecs = entry.getelapsedSecs();
        prog.estimatedSecs = entry.getEstimatedSecs();
        prog.state = parent.getAdapterInfo().getadapterOperationsEx_MR_CTRL_INFO().getSupportSuspendResumeBGops() != 0 && paused;
        return prog;
    }

    /** A notification of the virtual drive. */
    public void update(Observable logicalDrive, Object notification)
    {
        setChanged();
        notifyObservers(notification);
    }
}
