/*
 * Reads the controller properties in place; the on/off view is built on the same buffer and
 * offset, so it reads these same bytes.
 */
package SASKernel.LibraryAPI.StoreLib;

/**
 * The controller's properties: on/off properties @0.
 */
public class MR_CTRL_PROP extends StorelibStructure
{
	public MR_CTRL_PROP(byte[] data, int offset)
	{
		super(data, offset);
	}

	public OnOffProperties_MR_CTRL_PROP getOnOffProperties_MR_CTRL_PROP()	{ return new OnOffProperties_MR_CTRL_PROP(data, offset); }
}
