/*
 * Bridges a native storage library into the plugin framework: init loads and initialises it and
 * starts a thread that runs the native callback loop, and shutdown stops that loop before the
 * library exits. processCommand hands request buffers to the native layer and, after a successful
 * registration or deregistration, adds or drops an entry mapping registration id to the sender's
 * WWN. The event callbacks use that map to pick a receiver, send a snapshot command for marked
 * logical drives on event code 0x17D, and forward the event through the framework. All fields are
 * static, so every instance shares them.
 */
package plugins;

import Framework.FrameworkInterface;
import Framework.PluginManagers.PluginDataInfo;
import Framework.PluginManagers.PluginInfo;
import Framework.PluginManagers.PluginInterface;
import Framework.PluginManagers.PluginManager;

import KernelExceptions.VKOperationFailedException;

import SASKernel.LibraryAPI.StoreLib.MR_EVT_DETAIL;
import SASKernel.LibraryAPI.StoreLib.SL_EVENT_DETAIL_T;

import Services.NetworkToJavaConverter;

import java.util.Hashtable;

import plugins.Utils.PluginsWWN;

public class StorelibPlugin implements PluginInterface
{
    private final static int majorGroup = 1;
    private final static int minorGroup = 2;
    private final static String version = "2.01";
    private static String description = "Storelib Plugin version:2.01";
    private final static String libName = "storelibjni";
    private static PluginInfo pluginInfo = new PluginInfo();
    private static FrameworkInterface framework = null;
    /**
     * Maps each registration id (Integer) to the WWN string of the client that registered it;
     * processCommand adds and removes entries, and pluginCallback removes one when forwarding
     * fails.
     */
    private static Hashtable idWWNHash = new Hashtable();
    private static boolean startedCallbackThread = false;
    public static Hashtable clone_idWWNHash = new Hashtable();

    public native boolean processNativeCommand(byte argArray[]);

    public native boolean storeLibInit();

    public native boolean storeLibExit();

    public native void startCallbackThread(byte argArray[]);

    public native static void stopCallbackThread();

    private static native String getVersion();
    
    public static native void systemLogWin(byte buffer[] , String registryPath , int buffLen);
    public static native void systemLogLin(byte buffer[] , String registryPath , int buffLen);

    private static void loadLibrary()
    {
    	
    	System.loadLibrary(libName); 
    }
    
    /**
     * Returns a shallow copy, so callers can iterate it while processCommand and the callbacks
     * keep changing the live map.
     */
    public static Hashtable getClientList()
    {
    	clone_idWWNHash = (Hashtable) idWWNHash.clone();
    	
    	return (clone_idWWNHash);
    }

    /**
     * The callback loop is stopped only if init got far enough to start it; storeLibExit runs in
     * every case, even after a failed init.
     */
    public void shutdown()
    {
        if (startedCallbackThread)
        {
        	stopCallbackThread();
            startedCallbackThread = false;
        }
        storeLibExit();
        System.out.println("Storelib shut down....");
    }
    
    public void preShutdown()
    {
    }
    public void startupOperations(){}

    /**
     * The library must be loaded before any native call, and the callback thread starts only after
     * storeLibInit succeeds; on failure false is returned with no thread and the description
     * unchanged.
     */
    public boolean init (String wwn , FrameworkInterface fi)
    {
    	loadLibrary();
        pluginInfo.setMajorGroup(majorGroup);
        pluginInfo.setMinorGroup(minorGroup);
        pluginInfo.setVersion(version);
        pluginInfo.setWWN(wwn);
        framework = fi;

            if (!storeLibInit())
            {
                return false;
            }

        // The constructor calls start(), so creating the object is enough; no reference is kept.
        new pluginCallbackThread();  // make sure that thread is created and started
        startedCallbackThread = true;
        description += " JNI Layer Version: " + getVersion();
        pluginInfo.setDescription(description);
        return true;
    }

    public PluginInfo getPluginInfo ()
    {
        return pluginInfo;
    }
                        
    /* Packs the target ids, their count and the controller id into a native
     * command that creates a point-in-time snapshot of those logical drives.
     */
    
    public void snapshotCreatePIT(byte[] targetIds, short ldCount, int ctrlId)
    {
    	// With a 64-byte targetIds this builds 71 bytes: one opcode byte, 64 target-id bytes, the
    	// 2-byte count at offset 65 and the 4-byte controller id at offset 67. Exactly 64 bytes
    	// are copied, so targetIds must hold at least 64.
    	int pos = 0;
        int PD_PREDICTIVE_FAILURE  = 77;
        byte[] argArray = new byte[1+targetIds.length+2+4];
    	argArray[pos++] = (byte)PD_PREDICTIVE_FAILURE;
    	System.arraycopy(targetIds, 0, argArray, pos, 64);

        pos += 64;
    	
    	NetworkToJavaConverter.shortTobyteArray(ldCount, argArray, pos);
    	pos += 2;

        NetworkToJavaConverter.intToByteArray(ctrlId, argArray, pos);

        this.processNativeCommand(argArray);
    }
    
    public boolean processCommand(PluginDataInfo pdi)
    {
        byte[] buff = pdi.getBuffer();
        int errCode;
        boolean result = processNativeCommand(buff);
        // The map changes only when the native call returns true, byte 4 is zero and the int at
        // the start of the buffer is zero; these bytes are read after the native call, from the
        // same array it was given.
        if( result && (buff[4] == 0) && // successfully executed
            ((errCode = NetworkToJavaConverter.byteArrayToInt(buff)) == 0) )

        {
            int offset;
            if( buff[5] == 1) // registration request
            {
                // A registration carries the new id at offset 112 (8+32+68+4); it is mapped to the
                // sender's WWN, and a repeated id overwrites the earlier WWN.
                offset = 8 + 32 + 68 + 4;
                int id =  NetworkToJavaConverter.byteArrayToInt(buff, offset);
                idWWNHash.put(new Integer(id), pdi.getSenderWWN());
            }
            else if( buff[5] == 2 )
            {
                // A deregistration carries the id at offset 20 (8+12); removing an id that is not
                // in the map does nothing.
                offset = 8 + 12;

                int id =  NetworkToJavaConverter.byteArrayToInt(buff, offset);
                idWWNHash.remove(new Integer(id));
            }
        }
        return result;
    }
    
    /**
     * Reads the registration id from offset 8 of the event. Returns 0 when the event is forwarded
     * or dropped for lack of any receiver, and 1 when the framework rejects it; a rejection also
     * removes the id, so later events for it go to the monitor WWN.
     */
    public int pluginCallback(byte[] errDetail)
    {
        int offset = 8;
        int id =  NetworkToJavaConverter.byteArrayToInt(errDetail, offset);
        String Monitor_WWN = null;
        String receiverWWN = (String)idWWNHash.get(new Integer(id));
        
    	if( receiverWWN == null)
        {
    		System.out.println("Unknown registration id in AEN callback!!\n");

    		try 
			{
				// A failed lookup is only printed; Monitor_WWN stays null and the event is dropped
				// with 0.
				Monitor_WWN = PluginsWWN.getMonitorWWN();
			} 
			catch (VKOperationFailedException e) 
			{
				e.printStackTrace();
			}
    		
			if(Monitor_WWN !=null)
			{
				receiverWWN = Monitor_WWN;
			}
			else
			{
				return 0;
			}
        }
        
        SL_EVENT_DETAIL_T l_SL_EVENT_DETAIL_T = new SL_EVENT_DETAIL_T(errDetail, 0);
        if(l_SL_EVENT_DETAIL_T.getevtDetail().getcode() == 0x17D)
        {
        	System.out.println("\nSchedule Expired \n");
            MR_EVT_DETAIL l_evtDetail = l_SL_EVENT_DETAIL_T.getevtDetail();
            int l_iCtrlId = l_SL_EVENT_DETAIL_T.getctrlId();
            char l_CompleteBitmap[] = new char[8];
            byte ldIndex[] = new byte[64];
            for ( int j=0; j<8 ; j++)
            {
            	l_CompleteBitmap[j] = l_evtDetail.getargs_MR_EVT_DETAIL1().getArgsBitmap().getEvtBitmap()[j];
            	System.out.println("BITMAP is "+(int)l_CompleteBitmap[j]);
            }
            
            
            int count = 0;
            // Bit k of bitmap byte i marks logical drive i*8+k, so byte 1 = 0x05 gives indices 8
            // and 10; 8 bytes of 8 bits give at most 64 indices, which fits ldIndex.
            for ( int i=0; i<8 ; i++)
            {
        		for ( int k=0; k<8; k++)
        		{
        			if( ( l_CompleteBitmap [i] & ( 1 << k)) != 0 )
        			{
        				ldIndex[count] = (byte)((i*8)+k);
        				System.out.println("targetIds: "+ldIndex[count]);
        				count++;
        			}
        		}
            }     	
            
            
            System.out.println("The number of LDs are "+count);
            if(count != 0)
            {
                snapshotCreatePIT(ldIndex, (short)count, l_iCtrlId);
            }
            System.out.println("After JNI Call...");
            
        }        
        
        PluginDataInfo pdi = new PluginDataInfo();
        pdi.setBuffer(errDetail);
        pdi.setReceiverWWN(receiverWWN);
        pdi.setSenderWWN(pluginInfo.getWWN());
        if(framework.ProcessCommand(4098, pdi)) 
        {
        	return 0;
        }
        else 
        {
        	idWWNHash.remove(new Integer(id));
        }
        return 1;
    }
    
    /**
     * Same handling as pluginCallback, except that an unknown id is not replaced by the monitor
     * WWN, so receiverWWN can be null, and a rejected forward keeps the registration.
     */
    public int localPluginCallback(byte[] errDetail)
    {
        int offset = 8;
        int id =  NetworkToJavaConverter.byteArrayToInt(errDetail, offset);
        String receiverWWN = (String)idWWNHash.get(new Integer(id));
        SL_EVENT_DETAIL_T l_SL_EVENT_DETAIL_T = new SL_EVENT_DETAIL_T(errDetail, 0);
        if(l_SL_EVENT_DETAIL_T.getevtDetail().getcode() == 0x17D)
        {
        	System.out.println("\nSchedule Expired \n");
            MR_EVT_DETAIL l_evtDetail = l_SL_EVENT_DETAIL_T.getevtDetail();
            int l_iCtrlId = l_SL_EVENT_DETAIL_T.getctrlId();
            char l_CompleteBitmap[] = new char[8];
            byte ldIndex[] = new byte[64];
            for ( int j=0; j<8 ; j++)
            {
            	l_CompleteBitmap[j] = l_evtDetail.getargs_MR_EVT_DETAIL1().getArgsBitmap().getEvtBitmap()[j];
            	System.out.println("BITMAP is "+(int)l_CompleteBitmap[j]);
            }
            
            
            int count = 0;
            for ( int i=0; i<8 ; i++)
            {
        		for ( int k=0; k<8; k++)
        		{
        			if( ( l_CompleteBitmap [i] & ( 1 << k)) != 0 )
        			{
        				ldIndex[count] = (byte)((i*8)+k);
        				System.out.println("targetIds: "+ldIndex[count]);
        				count++;
        			}
        		}
            }     	
            
            
            System.out.println("The number of LDs are "+count);
            if(count != 0)
            {
                snapshotCreatePIT(ldIndex, (short)count, l_iCtrlId);
            }
            System.out.println("After JNI Call...");
            
        }        
        
        PluginDataInfo pdi = new PluginDataInfo();
        pdi.setBuffer(errDetail);
        pdi.setReceiverWWN(receiverWWN);
        pdi.setSenderWWN(pluginInfo.getWWN());
        if(framework.ProcessCommand(4098, pdi)) 
        {
        	return 0;
        }
        return 1;
    }

    public PluginInfo[] getPlugIns()
    {
        return PluginManager.getListOfPlugins();
    }

    /**
     * Returns the WWN of the first loaded plugin with major group 0 and minor group 8, and throws
     * when there is none.
     */
    private String getMonitorPluginWWN() throws VKOperationFailedException
    {
        PluginInfo[] plugins = getPlugIns();
        for( int i =0 ; i < plugins.length; i++ )
        {
            if ( 0 == plugins[i].getMajorGroup() &&
                 8 == plugins[i].getMinorGroup() )
                return plugins[i].getWWN();
        }
        //Plugin is not loaded so can not have its WWN
        throw new VKOperationFailedException(4096);
    }
    
    /**
     * Chooses the Windows or the non-Windows native logger by whether os.name contains "Windows".
     */
    public static void doSystemLog(PluginDataInfo    l_pdi,String registryName,int buffLen)
    {
		System.out.println("StorelibPlugin.doSystemLog() Inside");
    	String temp = registryName;
    	if (System.getProperty("os.name").contains("Windows"))
    	{
    		systemLogWin(l_pdi.getBuffer() , temp , buffLen);
    	}
    	else
    	{
    		systemLogLin(l_pdi.getBuffer() , temp , buffLen);
    	}
    }

    private class pluginCallbackThread extends Thread {

        pluginCallbackThread() {
            start();
        }
        
        /**
         * The buffer is 268 bytes (8+128+68+64); startCallbackThread runs on this thread, so the
         * thread ends only when that native call returns.
         */
        public void run() {
            byte[] buff;
            buff = new byte[8+128+68+64];
            startCallbackThread(buff);
        }
    }
}
