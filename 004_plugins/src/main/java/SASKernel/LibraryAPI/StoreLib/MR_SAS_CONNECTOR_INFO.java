package SASKernel.LibraryAPI.StoreLib;

/**
 * A SAS connector, 16 bytes: name[15] @0, location @15 (0 unknown, 2 internal, 3 external).
 */
public class MR_SAS_CONNECTOR_INFO extends StorelibStructure
{
	public MR_SAS_CONNECTOR_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public String getName()		{ return new String(data, offset, 15); }
	public byte getLocation()	{ return data[offset + 15]; }
}
