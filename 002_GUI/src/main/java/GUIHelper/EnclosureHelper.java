package GUIHelper;

import SASKernel.LibraryAPI.StoreLib.MR_SAS_CONNECTOR_INFO;
import SASKernel.SASPhysical.SASEnclosure;

import Utils.Resource;

/**
 * The GUI's helper for an enclosure or backplane of a controller.
 */
public class EnclosureHelper
{
    private SASEnclosure enclosure;
    private AdapterHelper parent;

    public EnclosureHelper(SASEnclosure enclosure, AdapterHelper parent)
    {
        this.enclosure = enclosure;
        this.parent = parent;
    }

    public SASEnclosure getDeviceObject()
    {
        return enclosure;
    }

    public boolean isBackplane()
    {
        return enclosure.getInformation().getenclType() == 1;
    }

    /** Reached by more than one path. */
    public boolean isMultiPath()
    {
        return enclosure.getInformation().getpathCount() > 1;
    }

    /** Another enclosure hangs on the same connector. */
    public boolean isDaisyChain()
    {
        for (EnclosureHelper other : parent.getEnclosures())
            if (other != this && other.getDeviceObject().getStatusInformation().getenclConnectorIndex()
                    == enclosure.getStatusInformation().getenclConnectorIndex())
                return true;
        return false;
    }

    /** The name of the connector it hangs on. */
    public String getConnectorNameText()
    {
        MR_SAS_CONNECTOR_INFO[] connectors = enclosure.parent().getConnector().getConnectors();
        int index = enclosure.getStatusInformation().getenclConnectorIndex();
        return index < connectors.length ? Resource.zeroTrim(connectors[index].getName()) : null;
    }

    /** Tells backplanes apart when the controller has more than one: its connector; else null. */
    public String getBackplaneIdentifier()
    {
        int backplanes = 0;
        for (EnclosureHelper other : parent.getEnclosures())
            if (other.isBackplane())
                backplanes++;
        return backplanes > 1 ? getConnectorNameText() : null;
    }
}
