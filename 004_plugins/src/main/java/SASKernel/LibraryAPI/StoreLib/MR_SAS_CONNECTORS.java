/*
 * Reads the connector list in place, one MR_SAS_CONNECTOR_INFO view per entry over the shared
 * buffer.
 */
package SASKernel.LibraryAPI.StoreLib;

/**
 * The controller's SAS connectors: count @0, then 16 bytes per connector (MR_SAS_CONNECTOR_INFO).
 */
public class MR_SAS_CONNECTORS extends StorelibStructure
{
	public MR_SAS_CONNECTORS(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getCount()	{ return intAt(0); }

	public MR_SAS_CONNECTOR_INFO[] getConnectors()
	{
		// The array size comes from the count at @0; entry i starts at offset + 4 + 16 * i, so the
		// third (i = 2) starts at offset + 36.
		MR_SAS_CONNECTOR_INFO[] connectors = new MR_SAS_CONNECTOR_INFO[getCount()];
		for (int i = 0; i < connectors.length; i++)
			connectors[i] = new MR_SAS_CONNECTOR_INFO(data, offset + 4 + 16 * i);
		return connectors;
	}
}
