package SASKernel.LibraryAPI.StoreLib;

/**
 * A drive's security flags: bit 0 FDE capable, 1 FDE enabled, 2 secured, 3 locked, 4 foreign
 * (secured by another key), 5 needs an external key manager.
 */
public class Security_MR_PD_INFO extends StorelibStructure
{
	public Security_MR_PD_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public boolean getFDECapable()	{ return bit(0); }
	public boolean getFdeEnabled()	{ return bit(1); }
	public boolean getSecured()		{ return bit(2); }
	public boolean getLocked()		{ return bit(3); }
	public boolean getForeign()		{ return bit(4); }
	public boolean isEKMNeeded()		{ return bit(5); }

	private boolean bit(int n)		{ return (data[offset] & (1 << n)) != 0; }
}
