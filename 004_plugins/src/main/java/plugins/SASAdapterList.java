/*
 * Discovers controllers of three types by sending one list request per type and merging the
 * returned IDs into static lists of IDs, types and AdapterDetails records that every instance
 * shares. createSASAdapters does the discovery, either when called directly or through run when
 * the object is started as a thread. The getters and lookups read the static lists afterwards, and
 * the getters return null until a discovery has stored them.
 */
package plugins;

import Framework.FrameworkInterface;
import Framework.PluginManagers.PluginDataInfo;

import KernelExceptions.VKOperationFailedException;

import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;

import Services.NetworkDataPacket;
import Services.NetworkPacket;
import Services.NetworkToJavaConverter;

import java.util.ArrayList;

import plugins.Utils.PluginsWWN;

public class SASAdapterList extends Thread
{
	/**
	 * Static, so a constructor call that sets it also sets it for instances made with the empty
	 * constructor.
	 */
	public static FrameworkInterface 			objFramework 						= null;

	/**
	 * Each list is replaced as a whole by createSASAdapters; entries at the same position across
	 * the lists belong to the same controller.
	 */
	private static ArrayList				 	adapterList 						= null;
	private static ArrayList				 	adapterTypeList 					= null;	
	private static ArrayList				 	adapterIDDetailList 				= null;
	
	
	
	/**
	 * Type codes stored with each discovered ID; getControllerList also uses them to pick its
	 * request.
	 */
	public static final    int               ADAPTER_UNKNOWN						= 0;
	public static final    int               ADAPTER_SAS_MEGARAID				= 1;
	public static final    int               ADAPTER_SAS_IR						= 2;
	public static final    int               ADAPTER_SAS_IR2						= 3;
	
	SASAdapterList(FrameworkInterface objFramework)
	{
		this.objFramework = objFramework;
	}

	SASAdapterList()
	{
	}

	public void run()
	{
		createSASAdapters();
	}

	/**
	 * Merges results in a fixed order: type 1, then type 2, then type 3. Both the type 2 and type
	 * 3 queries target the IR storelib WWN. A type whose query throws or fails adds nothing,
	 * because getControllerList then returns an empty list or the exception is caught.
	 */
	public void createSASAdapters()
	{
		ArrayList adapterList    	= new ArrayList();
		ArrayList adapterTypeList   = new ArrayList();
		
		int adapterCount = 0;
		ArrayList tempList = new ArrayList();

		ArrayList irTempList = null;
		ArrayList ir2TempList = null;
		System.out.println("b4 assignment tempList");
		
		try {
			tempList = getControllerList((byte)ADAPTER_SAS_MEGARAID,PluginsWWN.getMonitorWWN(), PluginsWWN.getStorelibWWN());
		} catch (VKOperationFailedException e) {
			e.printStackTrace();
		}
		System.out.println("tempList length -> " + tempList.size());
		if(tempList != null)
		{
			for(int count = 0; count < tempList.size(); count++)
			{
				adapterList.add(tempList.get(count));
				adapterTypeList.add(ADAPTER_SAS_MEGARAID);
				adapterCount++;
			}
		}
		else
		{
			System.out.println("MR ctrlr count 0");
		}
		
		System.out.println("MR ctrlr count 0ver");
			
		try {
			irTempList = getControllerList((byte)ADAPTER_SAS_IR, PluginsWWN.getMonitorWWN(),PluginsWWN.getStorelibIRWWN());
		} catch (VKOperationFailedException e) {
			e.printStackTrace();
			irTempList=null;
			System.out.println("inside IR catch");
		}
		
		
		if(irTempList != null)
		{
			for(int count = 0; count < irTempList.size(); count++)
			{
				adapterList.add(irTempList.get(count));
				adapterTypeList.add(ADAPTER_SAS_IR);
				adapterCount++;
			}
		}
		else
		{
			System.out.println("IR ctrlr count 0");
		}
		try {
			ir2TempList = getControllerList((byte)ADAPTER_SAS_IR2, PluginsWWN.getMonitorWWN(),PluginsWWN.getStorelibIRWWN());
		} catch (VKOperationFailedException e) {
			e.printStackTrace();
			ir2TempList=null;
		}
		
		
		if(ir2TempList != null)
		{
			for(int count = 0; count < ir2TempList.size(); count++)
			{
				adapterList.add(ir2TempList.get(count));
				adapterTypeList.add(ADAPTER_SAS_IR2);
				adapterCount++;
			}
		}
		else
		{
			System.out.println("IR2 ctrlr count 0");
		}
		// These assign the static fields; the local lists of the same name shadow them above.
		this.adapterList = adapterList;
		this.adapterTypeList = adapterTypeList;
		System.out.println("size of adapterTypeList"+adapterTypeList.size());
		

		ArrayList adpList 		= new ArrayList();
		ArrayList tempList2     = adapterList;

		if(tempList2 != null)
		{
			for(int i=0; i<tempList2.size(); i++)
			{
				Integer currentCtrl = (Integer) tempList2.get(i);
				Integer	currentCtrlType = (Integer)adapterTypeList.get(i);
				// The index is the merged position. For example, with two type 1 controllers and
				// one type 2 controller, the type 2 one gets index 2 and type 2.
				AdapterDetails adpIDDetail = new AdapterDetails();
				adpIDDetail.setControllerIndex(i);
				adpIDDetail.setControllerID(currentCtrl);
				adpIDDetail.setControllerType(currentCtrlType);
				adpList.add(adpIDDetail);
			}
		}
		this.adapterIDDetailList = adpList;
		
		if( tempList2 != null)
		{
			for(int i=0; i<tempList2.size(); i++)
			{
				Integer currentCtrl = (Integer) tempList2.get(i);
				System.out.println("Discovered ctrl ID -> " + currentCtrl);				
			}	
		}		
		else
		{
			System.out.println("Controller not found in Ctrl Detection");
		}
	}
	
	public ArrayList getAdapterList()
	{
		if(adapterList == null)
			System.out.println("Error in getting adapter list");
			
		return adapterList;
	}		

	public ArrayList getAdapterTypeList()
	{
		if(adapterTypeList == null)
			System.out.println("Error in getting adapter type list");
			
		return adapterTypeList;
	}

	public ArrayList getAdapterIDDetailList()
	{
		if(adapterIDDetailList == null)
			System.out.println("Error in getting adapterIDDetailList");
			
		return adapterIDDetailList;
	}
	
	/**
	 * Linear search by ID. An unknown ID gives 0, which is also the first controller's index.
	 */
	public int getControllerIndex(int CtrlID)
	{
		int ctrlIndex = 0;
		AdapterDetails currentCtrl = null;
		for(int i=0; i<adapterIDDetailList.size(); i++)
		{
			 currentCtrl = (AdapterDetails) adapterIDDetailList.get(i);
			 if(CtrlID == currentCtrl.getControllerID())
			 {
				ctrlIndex = currentCtrl.getControllerIndex();
				break;
			 }
		}
		return ctrlIndex;
	}

	/**
	 * An unknown ID gives 0, the value of ADAPTER_UNKNOWN.
	 */
	public int getControllerType(int CtrlID)
	{
		int ctrlType = 0;
		AdapterDetails currentCtrl = null;
		for(int i=0; i<adapterIDDetailList.size(); i++)
		{
			 currentCtrl =(AdapterDetails) adapterIDDetailList.get(i);
			 if(CtrlID == currentCtrl.getControllerID())
			 {
				ctrlType = currentCtrl.getControllerType();
				break;
			 }
		}
		return ctrlType;
	}
	/**
	 * Builds a 68-byte list request whose third field depends on the type: 0 for type 1,
	 * 0x01000000 for type 2 and 0x02000000 for type 3. Any other type returns null. A failed
	 * command returns an empty list.
	 */
	ArrayList getControllerList(byte controllerType, String pluginWWN, String storeLibWWN)
	{
		ArrayList controllerList = new ArrayList();
		
		NetworkDataPacket netDataPacket = null;
		if(ADAPTER_SAS_MEGARAID == controllerType) {
			netDataPacket = new NetworkDataPacket(new SimpleCommandPacket((byte)0, (byte)0x03, 0, 68).getByteArray());
		}
		else if(ADAPTER_SAS_IR == controllerType) {
			netDataPacket = new NetworkDataPacket(new SimpleCommandPacket((byte)0, (byte)0x03, 0x01000000, 68).getByteArray());
		}
		else if(ADAPTER_SAS_IR2 == controllerType) {
			netDataPacket = new NetworkDataPacket(new SimpleCommandPacket((byte)0, (byte)0x03, 0x02000000, 68).getByteArray());
		}
		else {
			return null;
		}
			
          PluginDataInfo objPluginData = null;
          
          int mainCommand = 6;
			byte[] netPacketToBeSent = new byte[60];
			NetworkToJavaConverter.intToByteArray(mainCommand, netPacketToBeSent, 0); //Main Command
			System.arraycopy(NetworkPacket.convertWWNStringToByteArray(pluginWWN), 0, netPacketToBeSent, 4, 24); //Sender WWN
			System.arraycopy(NetworkPacket.convertWWNStringToByteArray(storeLibWWN), 0, netPacketToBeSent, 28, 24); //Target WWN
			
			NetworkToJavaConverter.intToByteArray(netDataPacket.getDataBuffer().length, netPacketToBeSent, 56); //Length
			objPluginData = new PluginDataInfo(pluginWWN, storeLibWWN, netDataPacket.getDataBuffer());
		
		if(objFramework.ProcessCommand(4098, objPluginData))
		{	
          	byte[] responseData = netDataPacket.getDataBuffer();
          	// The reply holds the count as an unsigned short at offset 44 and the IDs as ints
          	// every 4 bytes from offset 48; with three controllers, the IDs sit at 48, 52 and 56.
          	int count =  NetworkToJavaConverter.byteArrayToUnsignedShort(responseData, 44);				
			System.out.println("Number of Controller Found = " + count);
			for(int countIndex=0;countIndex<count; countIndex++ )
			{
				int intValue = NetworkToJavaConverter.byteArrayToInt(responseData, 48+(countIndex*4));
				System.out.println("Controller ID int value = " + intValue);
				controllerList.add(new Integer(intValue));
			}
				
          }
          else
          {
          	System.out.println("Generic Failure");
          }
          if(controllerList != null && controllerList.size() > 0)
          {
		}
		return controllerList;
	}
}
