package SASKernel;

import SASKernel.LibraryAPI.StoreLib.StorelibStructure;

/**
 * What the storelib library reports of the server: its system type @0.
 */
public class ServerInformation extends StorelibStructure
{
    public ServerInformation(byte[] data, int offset)
    {
        super(data, offset);
    }

    public byte getSystemType()
    {
        return data[offset];
    }
}
