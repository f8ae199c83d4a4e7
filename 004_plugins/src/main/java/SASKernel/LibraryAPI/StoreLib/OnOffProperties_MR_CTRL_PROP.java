package SASKernel.LibraryAPI.StoreLib;

/**
 * The controller's on/off properties: bit 0 JBOD enabled, 1 global spares serve as emergency
 * spares, 2 unconfigured drives serve as emergency spares.
 */
public class OnOffProperties_MR_CTRL_PROP extends StorelibStructure
{
	public OnOffProperties_MR_CTRL_PROP(byte[] data, int offset)
	{
		super(data, offset);
	}

	public int getEnableJBOD()						{ return data[offset] & 1; }
	public boolean getUseGlobalForEmergency()		{ return (data[offset] & 2) != 0; }
	public boolean getuseUnconfiguredForEmergency()	{ return (data[offset] & 4) != 0; }
}
