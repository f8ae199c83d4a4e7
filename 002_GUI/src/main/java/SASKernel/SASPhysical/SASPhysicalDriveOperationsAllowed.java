package SASKernel.SASPhysical;

import SASKernel.LibraryAPI.StoreLib.StorelibStructure;

/**
 * The operations the controller allows on a drive, from its drive information: flags @105 (bit
 * 0 it can become a JBOD drive, 1 it can be erased and used again, 2 its foreign configuration
 * cannot be imported), and the codes of the allowed operations: count @172, codes @176.
 */
public class SASPhysicalDriveOperationsAllowed extends StorelibStructure
{
    public SASPhysicalDriveOperationsAllowed(byte[] data, int offset)
    {
        super(data, offset);
    }

    public boolean isMakeSystemSupported()		{ return (data[offset + 105] & 1) != 0; }
    public boolean isReprovisionAllowed()		{ return (data[offset + 105] & 2) != 0; }
    public boolean isforeignImportNotAllowed()	{ return (data[offset + 105] & 4) != 0; }

    public boolean isOperationAllowed(int opcode)
    {
        for (int i = 0; i < intAt(172); i++)
            if (intAt(176 + 4 * i) == opcode)
                return true;
        return false;
    }
}
