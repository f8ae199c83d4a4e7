package SASKernel.SASLogical;

import SASKernel.LibraryAPI.StoreLib.MR_ARRAY_INFO;
import SASKernel.LibraryAPI.StoreLib.MR_SPARE;
import SASKernel.SASAdapter.SASAdapter;
import SASKernel.SASPhysical.SASPhysicalDrive;

import java.util.ArrayList;

/**
 * A drive group of a controller, as its configuration last gave it.
 */
public class SASArray
{
    private SASAdapter adapter;
    private MR_ARRAY_INFO information;

    public SASArray(SASAdapter adapter, MR_ARRAY_INFO information)
    {
        this.adapter = adapter;
        this.information = information;
    }

    public SASAdapter parent()
    {
        return adapter;
    }

    public void setInformation(MR_ARRAY_INFO information)
    {
        this.information = information;
    }

    public MR_ARRAY_INFO getInformation()
    {
        return information;
    }

    /** The member drives in order; null for a missing member. */
    public ArrayList<SASPhysicalDrive> getPhysicalDriveList()
    {
        ArrayList<SASPhysicalDrive> members = new ArrayList<SASPhysicalDrive>();
        for (int id : information.getpd())
            members.add(id < 0 ? null : adapter.getPhysicalDrive(id));
        return members;
    }

    public boolean checkForMissingPhysicalDrive()
    {
        return getPhysicalDriveList().contains(null);
    }

    /** The size a member (or its replacement) needs: the smallest member's, in bytes. */
    public long getSmallestPDSize()
    {
        return information.getsize();
    }

    /** The same in MB. */
    public int getSize()
    {
        return (int) (information.getsize() >> 20);
    }

    public ArrayList getLogicalDriveList()
    {
        ArrayList logicalDrives = new ArrayList();
        for (SASLogicalDrive logicalDrive : adapter.getLogicalDrives())
            if (logicalDrive.getSASArray() == this)
                logicalDrives.add(logicalDrive);
        return logicalDrives;
    }

    /** The hot spares dedicated to this drive group. */
    public ArrayList getDedicatedPhysicalDriveList()
    {
        ArrayList spares = new ArrayList();
        MR_SPARE[] all = adapter.getMrConfigData().getspare();
        for (MR_SPARE spare : all)
            for (int ref : spare.getarrayRef())
                if (spare.getspareType_MR_SPARE1().getisDedicated() == '\u0001' && ref == information.getref())
                    spares.add(adapter.getPhysicalDrive(spare.getref().getdeviceId()));
        return spares;
    }
}
