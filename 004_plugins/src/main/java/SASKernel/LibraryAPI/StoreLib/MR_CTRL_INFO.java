package SASKernel.LibraryAPI.StoreLib;

/**
 * Controller information, 512 bytes: PCI ids @0, product name[80] @8, serial number[32] @88,
 * firmware package version[32] @120, firmware version[32] @152, BIOS version[32] @184, adapter
 * operations @216, more adapter operations @220, drive operations @224, what drive groups may mix
 * @228, the most drives it configures @232, properties @236, SSD card life curve status @240.
 */
public class MR_CTRL_INFO extends StorelibStructure
{
	public static final int SIZE = 512;

	public MR_CTRL_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public String getproductName()		{ return textAt(8, 80); }
	public String getserialNo()			{ return textAt(88, 32); }
	public String getpackageVersion()	{ return textAt(120, 32); }
	public String getfwVersion()		{ return textAt(152, 32); }
	public String getbiosVersion()		{ return textAt(184, 32); }

	public int getmaxConfigurablePds()	{ return intAt(232); }

	public pci_MR_CTRL_INFO getpci_MR_CTRL_INFO()						{ return new pci_MR_CTRL_INFO(data, offset); }
	public adapterOperations_MR_CTRL_INFO getadapterOperations_MR_CTRL_INFO()	{ return new adapterOperations_MR_CTRL_INFO(data, offset + 216); }
	public adapterOperationsEx_MR_CTRL_INFO getadapterOperationsEx_MR_CTRL_INFO()	{ return new adapterOperationsEx_MR_CTRL_INFO(data, offset + 220); }
	public pdOperations_MR_CTRL_INFO getpdOperations_MR_CTRL_INFO()		{ return new pdOperations_MR_CTRL_INFO(data, offset + 224); }
	public pdMixSupport_MR_CTRL_INFO getpdMixSupport_MR_CTRL_INFO()		{ return new pdMixSupport_MR_CTRL_INFO(data, offset + 228); }
	public MR_CTRL_PROP getproperties()									{ return new MR_CTRL_PROP(data, offset + 236); }
}
