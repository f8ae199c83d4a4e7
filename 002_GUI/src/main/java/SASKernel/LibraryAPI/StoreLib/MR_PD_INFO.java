package SASKernel.LibraryAPI.StoreLib;

/**
 * A physical drive's information, 256 bytes: device id @0, enclosure device id @2, partner
 * enclosure @4 (-1: none), slot @6, SCSI device type @7, state @8 (0 unconfigured good, 1
 * unconfigured bad, 2 hot spare, 16 offline, 17 failed, 20 rebuild, 24 online, 32 copyback, 64
 * system), drive type flags @10 (bit 0 foreign), interface @11 (1 SCSI, 2 SAS, 3 SATA), media
 * error count @12, predictive failure count @16, raw size @20 and coerced size @28 in bytes,
 * progress @36 (MR_PD_PROGRESS), media type @92 (1 SSD), not supported @93, not certified @94,
 * disabled for removal @95, power state @96 (-1 transitioning, 0 on, 1 power save), temperature
 * @97 (-1 unknown), device speed @98, link speed @99, copyback partner @100, security @102,
 * properties @103, allowed-operation flags @105, shield counter @106, shield diagnostics time @108,
 * paths @116, vendor[8] @136, product[16] @144, revision[4] @160, SSD information @164, the
 * operations the controller allows: count @172 and codes @176 (16 ints).
 */
public class MR_PD_INFO extends StorelibStructure
{
	public MR_PD_INFO(byte[] data, int offset)
	{
		super(data, offset);
	}

	public static final int SIZE = 256;

	public short getdeviceId()				{ return shortAt(0); }
	public short getfwState()				{ return shortAt(8); }
	public byte getintfType()				{ return data[offset + 11]; }
	public String getvendorId()				{ return textAt(136, 8); }
	public String getproductId()			{ return textAt(144, 16); }
	public String getrevisionLevel()		{ return textAt(160, 4); }
	public short getenclDeviceId()			{ return shortAt(2); }
	public short getenclPartnerDeviceId()	{ return shortAt(4); }
	public char getslotNumber()				{ return (char) (data[offset + 6] & 0xFF); }
	public char getscsiDevType()			{ return (char) data[offset + 7]; }
	public int getmediaErrCount()			{ return intAt(12); }
	public int getpredFailCount()			{ return intAt(16); }
	public long getrawSize()				{ return longAt(20); }
	public long getcoercedSize()			{ return longAt(28); }
	public char getmediatype()				{ return (char) data[offset + 92]; }
	public char getnotSupported()			{ return (char) data[offset + 93]; }
	public char getNotCertified()			{ return (char) data[offset + 94]; }
	public char getdisabledForRemoval()		{ return (char) data[offset + 95]; }
	public int getPowerState()				{ return data[offset + 96]; }
	public byte gettemperature()			{ return data[offset + 97]; }
	public int getdeviceSpeed()				{ return data[offset + 98]; }
	public int getlinkSpeed()				{ return data[offset + 99]; }
	public int getcopyBackPartnerId()		{ return shortAt(100); }
	public int getShieldCounter()			{ return shortAt(106); }

	public state_MR_PD_INFO getstate_MR_PD_INFO1()				{ return new state_MR_PD_INFO(data, offset + 8); }
	public MR_PD_PROGRESS getprogInfo()							{ return new MR_PD_PROGRESS(data, offset + 36); }
	public Security_MR_PD_INFO getSecurity_MR_PD_INFO()			{ return new Security_MR_PD_INFO(data, offset + 102); }
	public properties_MR_PD_INFO getproperties_MR_PD_INFO()		{ return new properties_MR_PD_INFO(data, offset + 103); }
	public MR_TIME_STAMP getShieldDiagCompletionTime()			{ return new MR_TIME_STAMP(data, offset + 108); }
	public pathInfo_MR_PD_INFO getpathInfo_MR_PD_INFO1()			{ return new pathInfo_MR_PD_INFO(data, offset + 116); }
}
