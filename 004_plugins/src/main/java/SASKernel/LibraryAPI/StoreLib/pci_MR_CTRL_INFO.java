/*
 * Reads the controller's four PCI ids in place as shorts widened to int.
 */
package SASKernel.LibraryAPI.StoreLib;

/**
 * The controller's PCI ids: vendor @0, device @2, subvendor @4, subdevice @6.
 */
public class pci_MR_CTRL_INFO extends StorelibStructure
{
	public pci_MR_CTRL_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	/**
	 * shortAt returns a signed short, so an id of 0x8000 or more comes back negative.
	 */
	public int getvendorId()		{ return shortAt(0); }
	public int getdevId()			{ return shortAt(2); }
	public int getsubVendorId()	{ return shortAt(4); }
	public int getsubDevId()		{ return shortAt(6); }
}
