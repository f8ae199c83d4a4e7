/*
 * Wraps one 16-byte entry of the controller's enclosure list, read when its adapter is built, as
 * an information view and a status view.
 */
package SASKernel.SASPhysical;

import SASKernel.LibraryAPI.StoreLib.MR_ENCL_INFO;
import SASKernel.LibraryAPI.StoreLib.MR_ENCL_STATUS_INFO;
import SASKernel.SASAdapter.SASAdapter;

/**
 * An enclosure (or backplane) of a controller, from its entry in the enclosure list.
 */
public class SASEnclosure
{
    private SASAdapter adapter;
    private MR_ENCL_INFO information;
    private MR_ENCL_STATUS_INFO status;

    /**
     * The offset is where the entry starts: the adapter passes 48 + 16 * i, so the third enclosure
     * (i = 2) starts at 80.
     */
    public SASEnclosure(SASAdapter adapter, byte[] list, int offset)
    {
        this.adapter = adapter;
        information = new MR_ENCL_INFO(list, offset);
        // Both views are built on the same list and offset, so they read the same entry bytes.
        status = new MR_ENCL_STATUS_INFO(list, offset);
    }

    public SASAdapter parent()							{ return adapter; }
    public int getDeviceId()							{ return information.getenclDeviceId(); }
    public MR_ENCL_INFO getInformation()				{ return information; }
    public MR_ENCL_STATUS_INFO getStatusInformation()	{ return status; }
    public String getProductInfo()						{ return information.getproductId(); }
}
