package SASKernel.SASAdapter;

import SASKernel.LibraryAPI.StoreLib.StorelibStructure;

/**
 * The state of an SSD card controller (Warhawk), from its controller information: life curve
 * status @0 (100 no throttling, 90 throttling).
 */
public class WhDDInfo extends StorelibStructure
{
    public WhDDInfo(byte[] data, int offset)
    {
        super(data, offset);
    }

    public short getLifeCurveStatus()
    {
        return shortAt(0);
    }
}
