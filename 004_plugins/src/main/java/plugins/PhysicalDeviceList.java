/*
 * Reads a controller's physical drive list in two requests. The first asks for room for eight
 * entries only to learn the drive count. The second sizes the request to that count and parses the
 * reply into MR_PD_LIST. fireSLCommand sends each request either wrapped with the connection
 * details held by ManageCIMOMServer or directly, as chosen by isCimomCmd. If either request fails,
 * the list stays null.
 */
package plugins;

import Framework.FrameworkInterface;
import Framework.PluginManagers.PluginDataInfo;

import SASKernel.LibraryAPI.StoreLib.MR_PD_LIST;
import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;

import Services.NetworkDataPacket;
import Services.NetworkPacket;
import Services.NetworkToJavaConverter;

public class PhysicalDeviceList
{
	public MR_PD_LIST m_mrPDList = null;
	/**
	 * Stays 10 until setControllerID is called, because the constructor's ctrlID is never stored
	 * here.
	 */
	private int m_CtrlID = 10;
	
	private ManageCIMOMServer m_cimmomDetails = null;
	private boolean m_isCimomCmd = false;

	PhysicalDeviceList(int ctrlID, String pluginWWN, String storeLibWWN, FrameworkInterface objFramework, ManageCIMOMServer myManageCIMOMSrvr, boolean isCimomCmd)
	{
		byte[] 			responseData	= null;
		int 			count 			= 0;
		SimpleCommandPacket cmdPacket	= null;
		NetworkDataPacket 	netDataPacket= null;
		
		m_cimmomDetails = myManageCIMOMSrvr;
		m_isCimomCmd = isCimomCmd;
		int CommandType = 1;
		int subCommand	= 4;
		
		// first request only reads the PD count
		cmdPacket	 = new SimpleCommandPacket((byte)CommandType, (byte)subCommand, ctrlID, 8 + 24 * 8);
		netDataPacket= new NetworkDataPacket(cmdPacket.getByteArray()); 
		responseData = fireSLCommand(ctrlID, pluginWWN, storeLibWWN, objFramework, netDataPacket);
		// A failed request leaves the list null.
		if (responseData == null)
			return;
		// The count is read as an int at offset 48 of the first reply. A count of 12, for example,
		// makes the second request ask for 8 + 24 * 12 = 296 bytes.
		count = NetworkToJavaConverter.byteArrayToInt(responseData,48);
		System.out.println("PD count" + count);
		cmdPacket	 = new SimpleCommandPacket((byte)CommandType, (byte)subCommand, ctrlID, 8 + 24 * count);
		netDataPacket= new NetworkDataPacket(cmdPacket.getByteArray()); 
		responseData = fireSLCommand(ctrlID, pluginWWN, storeLibWWN, objFramework, netDataPacket);

		// When the second request fails, m_mrPDList stays null, and getMR_PD_LIST prints that
		// before returning it.
		if (responseData != null)
			m_mrPDList = new MR_PD_LIST(responseData, 0);
		
		
		
	}
	/**
	 * Returns the reply bytes, or null when ProcessCommand returns false. The wrapped path sends
	 * command 271 and reads the reply from the PluginDataInfo buffer. The direct path sends 4098
	 * and returns the data buffer of the packet it sent.
	 */
	private byte[] fireSLCommand(int ctrlID, String pluginWWN, String storeLibWWN, FrameworkInterface objFramework, NetworkDataPacket netDataPacket) {
		PluginDataInfo objPluginData 		= null;
		byte[]	 responseData		=null;
		int mainCommand =  6;

		if(m_isCimomCmd){

			byte[] netPacket = netDataPacket.getDataBuffer();
			// command, IP, port, user name and password precede the wrapped packet
			byte[] cimmomData = new byte[netPacket.length + 4 + 32 + 4 + 256 + 256];
			int cursor = 0;

			byte[] temp = m_cimmomDetails.getCIMMOMIP();
			byte[] temp1 = m_cimmomDetails.getCIMMOMPort();
			byte[] temp2 = m_cimmomDetails.getCIMMOMUserName();
			byte[] temp3 = m_cimmomDetails.getCIMMOMPassword();
			
			NetworkToJavaConverter.intToByteArray(271, cimmomData, 0);
			cursor += 4;
			// The cursor advances by the fixed widths rather than by the array lengths, so each
			// field keeps its offset even if a getter returns a shorter array.
			System.arraycopy(temp, 0, cimmomData, cursor , temp.length);
			cursor += 32;
			System.arraycopy(temp1, 0, cimmomData, cursor , temp1.length);
			cursor += 4;
			System.arraycopy(temp2, 0, cimmomData, cursor , temp2.length);
			cursor += 256;
			System.arraycopy(temp3, 0, cimmomData, cursor , temp3.length);
			cursor += 256;
			System.arraycopy(netPacket, 0, cimmomData, cursor, netPacket.length);
			cursor += netPacket.length;

			NetworkDataPacket netCimomDataPacket = new NetworkDataPacket(cimmomData);
			mainCommand = 271;
			
			byte[] netPacketToBeSent = new byte[60];
			
			NetworkToJavaConverter.intToByteArray(mainCommand, netPacketToBeSent, 0); //Main Command
			System.arraycopy(NetworkPacket.convertWWNStringToByteArray(pluginWWN), 0, netPacketToBeSent, 4, 24); //Sender WWN
			System.arraycopy(NetworkPacket.convertWWNStringToByteArray(storeLibWWN), 0, netPacketToBeSent, 28, 24); //Target WWN
			
			NetworkToJavaConverter.intToByteArray(netDataPacket.getDataBuffer().length, netPacketToBeSent, 56); //Length
			objPluginData = new PluginDataInfo(pluginWWN, storeLibWWN, netCimomDataPacket.getDataBuffer());
			
			if(objFramework.ProcessCommand(271, objPluginData)){
				responseData = objPluginData.getBuffer(); 
			}else
				System.out.println("Generic Failure");
		}
		else{
			mainCommand = 6;
			byte[] netPacketToBeSent = new byte[60];
			NetworkToJavaConverter.intToByteArray(mainCommand, netPacketToBeSent, 0); //Main Command
			System.arraycopy(NetworkPacket.convertWWNStringToByteArray(pluginWWN), 0, netPacketToBeSent, 4, 24); //Sender WWN
			System.arraycopy(NetworkPacket.convertWWNStringToByteArray(storeLibWWN), 0, netPacketToBeSent, 28, 24); //Target WWN
			
			NetworkToJavaConverter.intToByteArray(netDataPacket.getDataBuffer().length, netPacketToBeSent, 56); //Length
			objPluginData = new PluginDataInfo(pluginWWN, storeLibWWN, netDataPacket.getDataBuffer());
		
			if(objFramework.ProcessCommand(4098, objPluginData)){
				responseData = netDataPacket.getDataBuffer(); 
			}else
				System.out.println("Generic Failure");
		}
		return responseData;
		
	}

	public MR_PD_LIST getMR_PD_LIST()
	{
		if(m_mrPDList == null) {
			System.out.println("mrPDList null");
		}
		return m_mrPDList;
	}
	public void setControllerID(int CtrlID){
		this.m_CtrlID = CtrlID;
		
		System.out.println("Ctrl ID in GetPDlList "+this.m_CtrlID);
	}
	public int getControllerID(){
		return m_CtrlID;
}
}
