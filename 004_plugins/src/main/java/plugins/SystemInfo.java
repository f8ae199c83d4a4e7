/*
 * Answers the framework's system-information request: processCommand sends command 1 to
 * getSystemInformation. That method packs OS name, version and architecture, a logical-drive
 * health summary, a system-type byte, the host name and the default language into a 332-byte
 * reply, stored back in the request's PluginDataInfo. Health comes from the plugin under groups
 * 1,3, or from the one under 1,2 when that reply shows no critical or offline drives or fails. The
 * static helpers adjust the OS name and architecture using JVM properties, the environment and,
 * outside Windows and SPARC, the output of the arch command.
 */
package plugins;

import Framework.FrameworkInterface;
import Framework.PluginManagers.PluginDataInfo;
import Framework.PluginManagers.PluginInfo;
import Framework.PluginManagers.PluginInterface;
import Framework.PluginManagers.PluginManager;

import SASKernel.LibraryAPI.StoreLib.SL_CTRL_HEALTH_T;
import SASKernel.LibraryAPI.StoreLib.SL_SYSTEM_HEALTH_T;
import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;

import Services.CommonConstants;
import Services.NetworkToJavaConverter;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

public class SystemInfo implements PluginInterface, CommonConstants
{
   private final static int majorGroup = 0;
   private final static int minorGroup = 4;
   private final static String version = "1.04";
   private final static String description = "SystemInfo Plugin version: 1.04";
   private PluginInfo pluginInfo = new PluginInfo();
   private FrameworkInterface framework = null;
   private static String ARCH64TEXT  = "x86_64";
   /**
    * Set when each instance is created; getSystemType always returns 0.
    */
   byte systemType = getSystemType();

   private static native int sysType();

      /**
       * Only records identity and the framework reference, so init always returns true.
       */
      public boolean init (String WWNAsc , FrameworkInterface fi)
      {
         pluginInfo.setMajorGroup(majorGroup);
         pluginInfo.setMinorGroup(minorGroup);
         pluginInfo.setVersion(version);
         pluginInfo.setWWN(WWNAsc);
         pluginInfo.setDescription(description);
         framework = fi;
         return true;
      }

      public PluginInfo getPluginInfo ()
      {
         return pluginInfo;
      }


/**
 * Reply layout, offsets in bytes: 0 return code (2), 2 OS name (128), 130 OS version (32), 162
 * architecture (32), 194 health (16), 210 system type (1), 211 host name (32), 243 language (2);
 * only 245 of the 332 bytes are written and the rest stay zero.
 */
public boolean getSystemInformation(PluginDataInfo    l_pdi)
{

	   String l_sOSName = getOSName();
     String l_sOSVersion = System.getProperty("os.version");
     String l_sOSArch = getOSArch();
     
     String l_sHostName = null;
     
     try
     {
         l_sHostName  = getLocalHostName();
     }
     catch (Exception e)
     {
         // A failed lookup becomes a single space, which passes the length check below and is
         // packed as one byte.
         l_sHostName = " ";
     }
     System.out.println("hostname=="+l_sHostName);
     
   byte[]	byteArray	= new byte[332];
   int	offset = 0;

     // Pack the return code
   NetworkToJavaConverter.shortTobyteArray((short)0, byteArray, offset);
     offset	+=	2;
     
     // Each text field is cut to its width, and shorter values stay zero-padded because the new
     // array starts zeroed. getBytes uses the platform default charset, so a multi-byte name can
     // be cut mid-character.
     if (( l_sOSName == null) || (l_sOSName.length() < 1))
     {
         NetworkToJavaConverter.shortTobyteArray((short)0, byteArray, offset);
     }
     else
     {
    	 byte[]	OSNameBytes = l_sOSName.getBytes();
    	 System.arraycopy(OSNameBytes, 0 , byteArray, offset, OSNameBytes.length >= 128 ? 128 : OSNameBytes.length);
     }
     
     offset	+=	128;
     
     if (( l_sOSVersion == null)||( l_sOSVersion.length() < 1))
     {
         NetworkToJavaConverter.shortTobyteArray((short)0, byteArray, offset);
     }
     else
     {
      	byte[]	OSVersionBytes = l_sOSVersion.getBytes();
      	System.arraycopy(OSVersionBytes, 0 , byteArray, offset, OSVersionBytes.length >= 32 ? 32 : OSVersionBytes.length);
     }
     offset	+=	32;
     
     if (( l_sOSArch == null)|| (l_sOSArch.length() < 1))
     {
       NetworkToJavaConverter.shortTobyteArray((short)0, byteArray, offset);
     }
     else
     {
      	byte[]	OSArchBytes = l_sOSArch.getBytes();
      	System.arraycopy(OSArchBytes, 0 , byteArray, offset, OSArchBytes.length >= 32 ? 32 : OSArchBytes.length);
     }
	     offset	+=	32;
     {
    	 // The 16 health bytes are always reserved; if no health data is found they stay zero.
    	 SL_SYSTEM_HEALTH_T l_SysHealth = getSystemHealth();
    	 setSysHealthDataInBuff(l_SysHealth,byteArray,offset);
    	 offset	+=	16;
     }
     
      byteArray[offset] = systemType;
      offset++;
      
     {
      if (( l_sHostName == null)||( l_sHostName.length() < 1))
      {
     	 NetworkToJavaConverter.shortTobyteArray((short)0, byteArray, offset);
      }
      else
      {
      	byte[]	HostName = l_sHostName.getBytes();
       	System.out.println("Hostname len=="+HostName.length);
      	System.arraycopy(HostName, 0 , byteArray, offset, HostName.length >= 32 ? 32 : HostName.length); 
      }
      offset	+=	32;
     }

      {
          // Copies exactly two bytes of the default locale's language code, such as "en", so the
          // code expects a language string of at least two bytes.
          byte[]  HostName = (Locale.getDefault().getLanguage()).getBytes();
          System.arraycopy(HostName, 0 , byteArray, offset, 2); 
  
          offset  +=  2;
      }

/////////////////////////////////////
// Copy packed response in passed PDI

   l_pdi.setBuffer(byteArray);
   return true;
}

/**
 * Adds up the per-controller counts over the first ctrlCount entries and writes four ints: total,
 * optimal, offline, critical. l_iDegraded stays 0, so controllers (optimal, offline, critical)
 * (3,0,1) and (1,1,0) give 6, 4, 1, 1. A null argument leaves the block untouched.
 */
private void setSysHealthDataInBuff(SL_SYSTEM_HEALTH_T l_SysHealth,byte[] byteArray,int offset)
{
	if( l_SysHealth == null)
		return;
	
	int l_iOptimal = 0;
	int l_iOffline = 0;
	int l_iCritical = 0;
	int l_iDegraded = 0;
	SL_CTRL_HEALTH_T[] l_SL_CTRL_HEALTH_T = l_SysHealth.getctrlHealth();
	int l_ctrlCount = l_SysHealth.getctrlCount();
	
	for ( int i=0; i<l_ctrlCount; i++)
	{
		l_iOptimal += l_SL_CTRL_HEALTH_T[i].getldOptimalCount();
		l_iOffline += l_SL_CTRL_HEALTH_T[i].getldOfflineCount();
		l_iCritical += l_SL_CTRL_HEALTH_T[i].getldCriticalCount();
	}

	NetworkToJavaConverter.intToByteArray(l_iOptimal+l_iOffline+l_iCritical+l_iDegraded, byteArray, offset);
	offset +=4;
	
	NetworkToJavaConverter.intToByteArray(l_iOptimal, byteArray, offset);
	offset +=4;
	
	NetworkToJavaConverter.intToByteArray(l_iOffline, byteArray, offset);
	offset +=4;
	
	NetworkToJavaConverter.intToByteArray(l_iCritical, byteArray, offset);
	
}
   
/**
 * Uses the 1,3 reply only if some controller reports a critical or offline drive; an all-healthy
 * reply, a failed call or a missing plugin all fall through to getMRSystemHealth.
 */
private SL_SYSTEM_HEALTH_T getSystemHealth()
{
	PluginInfo plugininfoMR = PluginManager.getPluginInfo(1, 3);
	PluginInterface pluginMR = PluginManager.getPluginInterface(1, 3);
	
	if( plugininfoMR != null && pluginMR != null )
	{
		PluginDataInfo pdiLocal = new PluginDataInfo();
		pdiLocal.setSenderWWN(pluginInfo.getWWN());
		pdiLocal.setReceiverWWN(plugininfoMR.getWWN());
		// A reply is accepted only if processCommand returns true and the int at the start of the
		// returned buffer is zero; the health data is read from SimpleCommandPacket.HEADER_SIZE
		// onward.
		SimpleCommandPacket scp = new SimpleCommandPacket((byte) 0, (byte) 5, 0, 33124);
		pdiLocal.setBuffer(scp.getByteArray());
	
		if ( pluginMR.processCommand(pdiLocal) && 0 == NetworkToJavaConverter.byteArrayToInt(pdiLocal.getBuffer()) )
		{
			byte[] buff = pdiLocal.getBuffer();
			SL_SYSTEM_HEALTH_T l_SL_SL_SYSTEM_HEALTH_T = new SL_SYSTEM_HEALTH_T(buff , SimpleCommandPacket.HEADER_SIZE);
			short ctrlCount = l_SL_SL_SYSTEM_HEALTH_T.getctrlCount();
			SL_CTRL_HEALTH_T[] l_SL_CTRL_HEALTH_T = l_SL_SL_SYSTEM_HEALTH_T.getctrlHealth();
			for (int i=0; i<ctrlCount; i++)
			{
        		if ( l_SL_CTRL_HEALTH_T[i].getldCriticalCount() > 0 || l_SL_CTRL_HEALTH_T[i].getldOfflineCount() > 0)
        		{
        			return l_SL_SL_SYSTEM_HEALTH_T;
        		}
			}
		}
		return getMRSystemHealth();
	}
	else
	{
		// Fall back to the Storelib plugin
		return getMRSystemHealth();
    }	
}

/**
 * Groups 1,2 are the ones StorelibPlugin registers; returns null when that plugin is absent or its
 * command fails.
 */
private SL_SYSTEM_HEALTH_T getMRSystemHealth()
{
	PluginInfo plugininfoMR = PluginManager.getPluginInfo(1, 2);
	PluginInterface pluginMR = PluginManager.getPluginInterface(1, 2);
	
	if( plugininfoMR != null && pluginMR != null )
	{
		PluginDataInfo pdiLocal = new PluginDataInfo();
		pdiLocal.setSenderWWN(pluginInfo.getWWN());
		pdiLocal.setReceiverWWN(plugininfoMR.getWWN());
		SimpleCommandPacket scp = new SimpleCommandPacket((byte) 0, (byte) 5, 0, 33124);
		pdiLocal.setBuffer(scp.getByteArray());
	
		if ( pluginMR.processCommand(pdiLocal) && 0 == NetworkToJavaConverter.byteArrayToInt(pdiLocal.getBuffer()) )
		{
			return new SL_SYSTEM_HEALTH_T(pdiLocal.getBuffer(), SimpleCommandPacket.HEADER_SIZE);
		}
	}
	
	return null;
}

private byte getSystemType()
{

	return (byte) 0;


}

      public boolean processCommand(PluginDataInfo pdi)
      {
      // The int at the start of the buffer selects the operation; any value other than 1 returns
      // false and leaves the buffer as it was.
      int   errCode   =	NetworkToJavaConverter.byteArrayToInt(pdi.getBuffer());

      switch (errCode)
         {
         case 1:
            return getSystemInformation(pdi);

         default:
            return false;
         }
      }


   public void shutdown()
   {
   }
   public void preShutdown()
   {
   }
   public void startupOperations(){}

   /******************************************************
     *      Get the local hostname of the computer on which this JVM is running .
     *	Returns
     *		the String representing the hostname.
     *	Throws
     *	 UnknownHostException - if no IP address for the local host could be found.
     */
	public static String getLocalHostName() throws java.net.UnknownHostException
	{
		// On failure the exception message is taken to begin with the host name and a colon, so
		// "box1: Name or service not known" gives "box1"; with no colon after the first character
		// the exception is rethrown.
		try
	    {
	        return InetAddress.getLocalHost().getHostName();
	    }
	    catch (UnknownHostException uhe)
	    {
	        String host = uhe.getMessage(); // host = "hostname: hostname"
	        if (host != null)
	        {
	            int colon = host.indexOf(':');
	            if (colon > 0)
	            {
	                return host.substring(0, colon);
	            }
	        }
	        throw uhe;
	    }	
	}
	
	
	/**************************************************************************************
	* Method returns the system architecture
	***********************************************************************************/
	public static String getOSArch()
	{
		/*We use conditional operator to find the value based on the condition
		 */
		String osArch 	= System.getProperty("os.arch");
		// The flag is true on SPARC as well as Windows; on every other system the arch command's
		// output replaces os.arch, and if that command throws, os.arch is kept.
		boolean osWindows 	= 	System.getProperty("os.arch").toUpperCase().contains("SPARC") 	| 
				System.getProperty("os.name").toUpperCase().contains("WINDOWS")
				? true : false;

				// if it is not Windows then a seperate command needs to be run to get
				// the system architecture.
				if (!osWindows) 
				{
					try 
					{
						// A function to get the system architecture for non windows platform
						osArch = getLOSarch();
					} 
					catch (Exception e) 
					{
						System.out.println("Exception in getting OS architecture for non Windows OS");
					}
				}
				
				try
				{
					// On Windows, the presence of the ProgramFiles(x86) variable alone reports
					// x86_64, whatever os.arch says.
					if (System.getProperty("os.name").contains("Windows"))
					{
					   if(System.getenv("ProgramFiles(x86)") != null )
					   {
						   osArch	=	ARCH64TEXT;
					   }
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}


				
	return osArch;
	}
	
	/**************************************************************************************
	 * Function to get the OS name
	 * */
	public static String getOSName()
	{	
	    String osName = System.getProperty("os.name");
        try
        {
            if (System.getProperty("os.name").contains("Windows Vista") )
            {
                String OSVersion = System.getProperty("os.version");
                if(OSVersion.contains("6.1"))
                {
                    osName =   "Windows 7";
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
		return osName;
	}
	
	/**************************************************************************************
	* A function to get the system architecture on Linux operating system
	* It returns  the result string got from running the command "arch" 
	***********************************************************************************/
	public static String getLOSarch() throws Exception
	{
		// Reads output one byte at a time up to the first newline (10) or end of stream, so
		// "x86_64\n" gives "x86_64"; each byte is cast straight to a char, and the process is
		// destroyed after that first line.
		Process p= Runtime.getRuntime().exec("arch");
		InputStream t=p.getInputStream();
		String s="";
		int i=0;
		while((i=t.read())!=10 && i!=-1)
		{
			s=s+(char)i;
		}
		
		t.close();
		p.destroy();
		return s;
	}
}
