package GUIHelper;

import SASKernel.LibraryAPI.StoreLib.MR_CONFIG_DATA;
import SASKernel.SASLogical.SASArray;
import SASKernel.SASPhysical.SASPhysicalDrive;

import java.util.ArrayList;

/**
 * The GUI's helper for a drive group: its member drives, and what its virtual drives make of it
 * (from the controller's configuration).
 */
public class ArrayHelper
{
    private SASArray array;
    private AdapterHelper parent;

    public ArrayHelper(SASArray array, AdapterHelper parent)
    {
        this.array = array;
        this.parent = parent;
    }

    public SASArray getDeviceObject()
    {
        return array;
    }

    /** The helpers of the members that are present. */
    public PhysicalDriveHelper[] getPhysicalDrives()
    {
        ArrayList<PhysicalDriveHelper> members = new ArrayList<PhysicalDriveHelper>();
        for (SASPhysicalDrive drive : array.getPhysicalDriveList())
            for (PhysicalDriveHelper helper : parent.getPhysicalDrives())
                if (drive != null && helper.getDeviceObject() == drive)
                    members.add(helper);
        return members.toArray(new PhysicalDriveHelper[0]);
    }

    /** Some virtual drive on it is encrypted. */
    public boolean isArrayEncrypted()
    {
        for (int[] vd : virtualDrives())
            if (vd[0] != 0)
                return true;
        return false;
    }

    /** Its virtual drives use full disk encryption: only FDE drives can join it. */
    public boolean isFDEOnlyDriveGroup()
    {
        for (int[] vd : virtualDrives())
            if (vd[0] == 1)
                return true;
        return false;
    }

    /** Some virtual drive on it keeps protection information. */
    public boolean isArrayPIEnabled()
    {
        for (int[] vd : virtualDrives())
            if ((vd[1] & 1) != 0)
                return true;
        return false;
    }

    /** It serves as an SSD cache (CacheCade). */
    public boolean isSSCD()
    {
        for (int[] vd : virtualDrives())
            if ((vd[1] & 2) != 0)
                return true;
        return false;
    }

    /** The encryption type and flags of each virtual drive on it. */
    private ArrayList<int[]> virtualDrives()
    {
        ArrayList<int[]> virtualDrives = new ArrayList<int[]>();
        MR_CONFIG_DATA config = array.parent().getMrConfigData();
        for (int i = 0; config != null && i < config.getldCount(); i++)
            if (config.getldArrayRef(i) == array.getInformation().getref())
                virtualDrives.add(new int[] { config.getldEncryptionType(i), config.getldFlags(i) });
        return virtualDrives;
    }
}
