/*
 * Gives the parameters view of a virtual drive's configuration at this structure's own offset,
 * built anew on each call.
 */
package SASKernel.LibraryAPI.StoreLib;

/**
 * A virtual drive's configuration: its parameters @0.
 */
public class ldConfig_MR_LD_INFO extends StorelibStructure
{
	public ldConfig_MR_LD_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public params_MR_LD_INFO getparams()	{ return new params_MR_LD_INFO(data, offset); }
}
