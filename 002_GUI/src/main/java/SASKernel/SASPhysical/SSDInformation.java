package SASKernel.SASPhysical;

import SASKernel.LibraryAPI.StoreLib.StorelibStructure;

/**
 * An SSD's information, from its drive information: life left in percent @0, location @1 (0
 * upper, 1 lower), cage @2, flash type @3 (0 SLC, 1 MLC, 2 eMLC, 255 unknown), temperature @4,
 * the life left below which it needs attention @6 and is exhausted @7.
 */
public class SSDInformation extends StorelibStructure
{
    public SSDInformation(byte[] data, int offset)
    {
        super(data, offset);
    }

    public int getSSDLifeLeft()					{ return data[offset] & 0xFF; }
    public byte getLocation()					{ return data[offset + 1]; }
    public int getCage()						{ return data[offset + 2]; }
    public int getFlashType()					{ return data[offset + 3] & 0xFF; }
    public short getTemperature()				{ return shortAt(4); }
    public int getDriveLifeWarningThreshold()	{ return data[offset + 6]; }
    public int getDriveLifeErrorThreshold()		{ return data[offset + 7]; }
}
