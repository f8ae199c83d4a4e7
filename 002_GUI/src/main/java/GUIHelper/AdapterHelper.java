package GUIHelper;

import SASKernel.ISASObject;
import SASKernel.LibraryAPI.StoreLib.MR_CTRL_INFO;
import SASKernel.LibraryAPI.StoreLib.MR_CTRL_PROP;
import SASKernel.LibraryAPI.StoreLib.pdMixSupport_MR_CTRL_INFO;
import SASKernel.SASAdapter.SASAdapter;
import SASKernel.SASLogical.SASArray;
import SASKernel.SASLogical.SASLogicalDrive;
import SASKernel.SASPhysical.SASPhysicalDrive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * The GUI's helper for a controller: it builds the helpers of the controller's enclosures,
 * drives and drive groups, answers what the controller supports, and passes the notifications of
 * the controller (and those its drives' helpers hand on) to its own observers.
 */
public class AdapterHelper extends Observable implements GUIHelperInterface
{
    private SASAdapter adapter;
    private EnclosureHelper[] enclosures;
    private PhysicalDriveHelper[] physicalDrives;
    private HashMap<SASLogicalDrive, LogicalDriveHelper> logicalDrives = new HashMap<SASLogicalDrive, LogicalDriveHelper>();

    public AdapterHelper(SASAdapter adapter)
    {
        this.adapter = adapter;
        enclosures = new EnclosureHelper[adapter.getEnclosures().size()];
        for (int i = 0; i < enclosures.length; i++)
            enclosures[i] = new EnclosureHelper(adapter.getEnclosures().get(i), this);
        physicalDrives = new PhysicalDriveHelper[adapter.getPhysicalDrives().size()];
        for (int i = 0; i < physicalDrives.length; i++)
            physicalDrives[i] = new PhysicalDriveHelper(adapter.getPhysicalDrives().get(i), this);
        adapter.addObserver(this);
    }

    public ISASObject getDeviceObject()					{ return adapter; }
    public MR_CTRL_INFO getAdapterInfo()				{ return adapter.getInformation(); }
    public MR_CTRL_PROP getAdapterProperties()			{ return adapter.getInformation().getproperties(); }
    public EnclosureHelper[] getEnclosures()			{ return enclosures; }
    public PhysicalDriveHelper[] getPhysicalDrives()	{ return physicalDrives; }

    /** The controller's operations in progress are its drives'. */
    public ProgressInfo getProgressInfo()
    {
        return null;
    }

    /** The helpers of the controller's virtual drives now; one helper stays with each. */
    public LogicalDriveHelper[] getLogicalDrives()
    {
        ArrayList<LogicalDriveHelper> helpers = new ArrayList<LogicalDriveHelper>();
        for (SASLogicalDrive logicalDrive : adapter.getLogicalDrives())
        {
            if (!logicalDrives.containsKey(logicalDrive))
                logicalDrives.put(logicalDrive, new LogicalDriveHelper(logicalDrive, this));
            helpers.add(logicalDrives.get(logicalDrive));
        }
        return helpers.toArray(new LogicalDriveHelper[0]);
    }

    /** A software RAID controller (bit 2 of the extended adapter operations). */
    public boolean isSWRController()
    {
        return getAdapterInfo().getadapterOperationsEx_MR_CTRL_INFO().getsupportSWR() != 0;
    }

    public boolean isSecuritySupported()
    {
        return getAdapterInfo().getadapterOperations_MR_CTRL_INFO().getsupportSecurity() != 0;
    }

    public boolean isOnlyFDESupported()
    {
        return getAdapterInfo().getadapterOperations_MR_CTRL_INFO().getsupportFDEOnly() != 0;
    }

    public boolean isShieldEnable()
    {
        return getAdapterInfo().getadapterOperations_MR_CTRL_INFO().getsupportShield() != 0;
    }

    /**
     * The helpers of the drive groups as the controller has them now; each member's and each
     * dedicated spare's helper learns its drive group.
     */
    public ArrayHelper[] getArrays()
    {
        ArrayList<SASArray> arrays = adapter.getArrays();
        ArrayHelper[] helpers = new ArrayHelper[arrays.size()];
        for (int i = 0; i < helpers.length; i++)
        {
            helpers[i] = new ArrayHelper(arrays.get(i), this);
            for (PhysicalDriveHelper member : helpers[i].getPhysicalDrives())
                member.setArrayHelper(helpers[i]);
            for (Object spare : arrays.get(i).getDedicatedPhysicalDriveList())
                for (PhysicalDriveHelper helper : physicalDrives)
                    if (helper.getDeviceObject() == spare)
                    {
                        helper.setArrayHelper(helpers[i]);
                        helper.setAsDedicatedHotSpare(true);
                    }
        }
        return helpers;
    }

    /** The drives that are unconfigured good or online. */
    public int findunconfiguredAndOnlinePdCnt()
    {
        int count = 0;
        for (SASPhysicalDrive drive : adapter.getPhysicalDrives())
            if (drive.getState() == 0 || drive.getState() == 24)
                count++;
        return count;
    }

    /**
     * Whether the drive may join the other's drive group as the controller's mixing rules have
     * it (media type and interface); an SSD cache group (sscd) takes SSDs only.
     */
    public boolean isDriveMixAllowed(SASPhysicalDrive drive, SASPhysicalDrive member, boolean sscd)
    {
        pdMixSupport_MR_CTRL_INFO mix = getAdapterInfo().getpdMixSupport_MR_CTRL_INFO();
        boolean sameInterface = drive.getDriveType() == member.getDriveType();
        if (sscd)
            return drive.getMediatype() == 1 && (sameInterface || mix.getallowSSDMixInLD() != 0);
        if (drive.getMediatype() != member.getMediatype())
            return mix.getallowMixSSDHDDInLD() != 0;
        if (drive.getMediatype() == 1)
            return sameInterface || mix.getallowSSDMixInLD() != 0;
        return sameInterface || mix.getallowMixInLD() != 0;
    }

    /** Passes a notification on to the observers of this helper. */
    public void notifyMethod(Object notification)
    {
        setChanged();
        notifyObservers(notification);
    }

    /** A notification of the controller. */
    public void update(Observable adapter, Object notification)
    {
        notifyMethod(notification);
    }
}
