package plugins;

import Framework.FrameworkInterface;
import Framework.PluginManagers.PluginDataInfo;

import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;

import Services.NetworkDataPacket;
import Services.NetworkPacket;
import Services.NetworkToJavaConverter;

/**
 * Sends a storelib packet from one WWN to a storelib plugin (command 4098), or for a CIMOM
 * server wrapped in a CIM passthrough (command 271) to the CIM plugin. The reply replaces the
 * packet's data.
 */
public class ProcessCommand
{
	private String m_senderWWN;
	private String m_receiverWWN;
	private FrameworkInterface m_objFramework;
	private ManageCIMOMServer m_cimomDetails;
	private boolean m_isCimomServer;

	/**
	 * For fireProcessCommand, which takes the command and WWNs from the header it is given.
	 */
	public ProcessCommand()
	{
	}

	public ProcessCommand(String senderWWN, String receiverWWN, FrameworkInterface objFramework, ManageCIMOMServer cimomDetails, boolean isCimomServer)
	{
		m_senderWWN = senderWWN;
		m_receiverWWN = receiverWWN;
		m_objFramework = objFramework;
		m_cimomDetails = cimomDetails;
		m_isCimomServer = isCimomServer;
	}

	/**
	 * Returns the storelib status of the reply, or -1 when the command could not be delivered.
	 */
	public int fireDCMDCommand(NetworkDataPacket packet)
	{
		byte[] data = packet.getDataBuffer();
		int command = 4098;
		if (m_isCimomServer)
		{
			// command, IP, port, user name and password precede the wrapped packet
			byte[] wrapped = new byte[4 + 32 + 4 + 256 + 256 + data.length];
			NetworkToJavaConverter.intToByteArray(271, wrapped, 0);
			copy(m_cimomDetails.getCIMMOMIP(), wrapped, 4);
			copy(m_cimomDetails.getCIMMOMPort(), wrapped, 36);
			copy(m_cimomDetails.getCIMMOMUserName(), wrapped, 40);
			copy(m_cimomDetails.getCIMMOMPassword(), wrapped, 296);
			System.arraycopy(data, 0, wrapped, 552, data.length);
			data = wrapped;
			command = 271;
		}
		PluginDataInfo pdi = new PluginDataInfo(m_senderWWN, m_receiverWWN, data);
		if (m_receiverWWN == null || !m_objFramework.ProcessCommand(command, pdi))
			return -1;
		packet.setDataBuffer(pdi.getBuffer());
		return NetworkToJavaConverter.byteArrayToInt(pdi.getBuffer());
	}

	/**
	 * Sends a new storelib command; returns the reply, or null when its status is not 0.
	 */
	byte[] fireStorelibCommand(int commandType, int command, int ctrlID, int dataSize)
	{
		NetworkDataPacket packet = new NetworkDataPacket(new SimpleCommandPacket((byte) commandType, (byte) command, ctrlID, dataSize).getByteArray());
		return fireDCMDCommand(packet) == 0 ? packet.getDataBuffer() : null;
	}

	/**
	 * Sends a command in the framework's wire form through the CIMOM monitor's framework: the
	 * 60-byte header gives the command (@0), sender WWN (@4) and receiver WWN (@28). The reply
	 * replaces the packet's data.
	 */
	public void fireProcessCommand(byte[] header, NetworkDataPacket packet)
	{
		PluginDataInfo pdi = new PluginDataInfo(wwnAt(header, 4), wwnAt(header, 28), packet.getDataBuffer());
		if (CIMOMMonitorService.m_objFramework.ProcessCommand(NetworkToJavaConverter.byteArrayToInt(header), pdi))
			packet.setDataBuffer(pdi.getBuffer());
	}

	private static String wwnAt(byte[] header, int offset)
	{
		byte[] wwn = new byte[NetworkPacket.WWN_SIZE];
		System.arraycopy(header, offset, wwn, 0, wwn.length);
		return NetworkPacket.convertByteArrayToWWNString(wwn);
	}

	private static void copy(byte[] from, byte[] to, int offset)
	{
		System.arraycopy(from, 0, to, offset, from.length);
	}
}
