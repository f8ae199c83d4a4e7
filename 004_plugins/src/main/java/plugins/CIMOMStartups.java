/*
 * Builds a new instance and immediately sets up local monitoring for one CIMOM. It first makes
 * sure a log file and a per-host config file exist in the plugin temp folder, copying the default
 * config when needed, and records both names on the ManageCIMOMServer. It then queries adapter ids
 * for three library types and stores the merged list. Only after that does it call
 * updateControllerInfo, registerForAEN and startTimeSyncThread, in that order.
 */
package plugins;

import Framework.FrameworkInterface;
import Framework.PluginManagers.PluginInfo;
import Framework.PluginManagers.PluginManager;

import KernelExceptions.VKOperationFailedException;

import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;

import Services.CommonConstants;
import Services.NetworkDataPacket;
import Services.NetworkPacket;
import Services.NetworkToJavaConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import plugins.Utils.PluginsWWN;

/**
 * This CIMOMStartups class used for starting Local monitoring. Based on
 * Controller information available in CIMOM it pushes controller adapter id to
 * FW and starts a thread for time sync.
 */

public class CIMOMStartups {

	/**
	 * Shared server record: this class reads the address and credentials from it and writes file
	 * names and the controller list into it.
	 */
	private ManageCIMOMServer cimmomDetails;

	/**
	 * Suffix appended to "<ip>_" to name the per-host config file.
	 */
	private String stdConfigFileName = "config-current.xml";

	private FrameworkInterface framework;
	
	private static final int LIB_TYPE_STORELIBMR = 0;
	private static final int LIB_TYPE_STORELIBIR = 1;
	private static final int LIB_TYPE_STORELIBIR_2 = 2;
	/**
	 * Constructor
	 * 
	 * @param details
	 *            ManageCIMOMServer class details.
	 * @param fwObj
	 *            framework interface
	 */
	CIMOMStartups(ManageCIMOMServer details, FrameworkInterface fwObj) {
		// Because the constructor calls startups, creating an instance runs all the file and
		// command work before it returns.
		cimmomDetails = details;
		framework = fwObj;
		startups();
	}

	/**
	 * this method creates the log and config files for this CIMOM (copying the
	 * default config when the config file does not exist) and starts monitoring
	 */
	public void startups() {
		// The trimmed server IP is used as a prefix, so each CIMOM gets its own "<ip>_vuosd.dhdk"
		// log file in the temp folder.
		String vuFile = CommonConstants.MONITOR_PLUGIN_TEMP_FOLDER_FW
				+ new String(cimmomDetails.getCIMMOMIP()).trim()
				+ "_vuosd.dhdk";
		File checkFile = new File(vuFile);
		// A failed creation is only printed, and the name is still recorded on the next line.
		if (!checkFile.exists()) {
			try {
				checkFile.createNewFile();
			} catch (IOException e) {
				System.out.println("Error @ creation of file " + vuFile);
			}
		}
		cimmomDetails.setLogFileName(vuFile);

		String fileName = CommonConstants.MONITOR_PLUGIN_TEMP_FOLDER_FW
				+ new String(cimmomDetails.getCIMMOMIP()).trim() + "_"
				+ stdConfigFileName;
		checkFile = new File(fileName);
		// An existing config file is left untouched, so it is copied from the default only on
		// first start.
		if (!checkFile.exists()) {
			try {
				// The destination is created before the copy. If the copy then fails, the file is
				// removed again, so a later start copies anew.
				checkFile.createNewFile();
				/**
				 * Default config file to be copied
				 */

				String relativePath = ".." + File.separator + "MegaMonitor"
						+ File.separator + "config-default.xml";
				// This is a relative path, so it is resolved against the process's working
				// directory.
				File file = new File(relativePath);
				/**
				 * Destination file
				 */
				File file1 = new File(fileName);
				/**
				 * Copy default config into the destination file
				 * 
				 */


				InputStream in = new FileInputStream(file);
				OutputStream out = new FileOutputStream(file1);

				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// len bytes actually read.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
				System.out.println("File copied.");
			} catch (FileNotFoundException ex) {
				System.out.println(ex.getMessage()
						+ " in the specified directory.");
				checkFile.delete();
			} catch (IOException e) {
				System.out.println("Error @ creation of file " + fileName);
				checkFile.delete();
			}
		}
		// The name is recorded even when the copy failed and the file was deleted.
		cimmomDetails.setConfigFileName(fileName);
		// The controller list is stored on cimmomDetails before the three calls after it run.
		createAdaptersForCIMOM();
		cimmomDetails.updateControllerInfo();
		cimmomDetails.registerForAEN();
		cimmomDetails.startTimeSyncThread();
	}

	/**
	 * this method used for login into CIMOM server
	 * 
	 * @return integer
	 */
	private int loginCIMOMServer() {
		// Stays 0 when anything throws, for example when a field string is longer than its slot
		// and arraycopy goes past the end of the buffer.
		int responceValue = 0;
		try {
			// Request body layout: a 4-byte int 270, then the IP in 32 bytes, the port in 4, the
			// user name in 256 and the password in 256, which adds up to 4+32+4+256+256 = 552.
			// Unused bytes in each slot stay zero.
			byte[] dataBuffer = new byte[552];
			int off = 0;
			String cimom_IP = new String (cimmomDetails.getCIMMOMIP()).trim();
			String cimom_Port = new String (cimmomDetails.getCIMMOMPort()).trim();
			String userName = new String (cimmomDetails.getCIMMOMUserName()).trim();
			String password = new String (cimmomDetails.getCIMMOMPassword()).trim();			
			NetworkToJavaConverter.intToByteArray(
					270,
					dataBuffer, off);
			off += 4;

			System.arraycopy(cimom_IP.getBytes(), 0, dataBuffer, off, cimom_IP.getBytes().length);
			off += 32;

			System.arraycopy(cimom_Port.getBytes(), 0, dataBuffer, off, cimom_Port.getBytes().length);
			off += 4;

			System.arraycopy(userName.getBytes(), 0, dataBuffer, off, userName.getBytes().length);
			off += 256;

			System.arraycopy(password.getBytes(), 0, dataBuffer, off, password.getBytes().length);
			off += 256;

			NetworkDataPacket packet = new NetworkDataPacket(dataBuffer);

			// 60-byte header: the int 270 at offset 0, the monitor WWN twice as 24-byte fields at
			// offsets 4 and 28, and the body length, 552, at offset 56.
			byte [] toSend = new byte[60];
			NetworkToJavaConverter.intToByteArray(
					270, toSend, 0);
			System.arraycopy(
					NetworkPacket
							.convertWWNStringToByteArray(PluginsWWN.getCIMOMMonitorWWN()),
					0, toSend, 4, 24);
			System.arraycopy(
					NetworkPacket
							.convertWWNStringToByteArray(PluginsWWN.getCIMOMMonitorWWN()),
					0, toSend, 4 + 24, 24);
			NetworkToJavaConverter.intToByteArray(packet.getDataBuffer().length,toSend, 56);
			ProcessCommand  processCommand = new ProcessCommand();
			processCommand.fireProcessCommand(toSend, packet);
			// The result is the first int of the same packet's buffer after fireProcessCommand, so
			// it is whatever that call leaves there.
			responceValue = NetworkToJavaConverter.byteArrayToInt(packet
					.getDataBuffer(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception @ login in to CIM server");
		}
		return responceValue;
	}

	/**
	 * this method used for getting adapters from CIMOM using ProcessCommand
	 * class.
	 */
	private void createAdaptersForCIMOM() {
		// Sends the same command for three library types that differ only in the third packet
		// argument: 0, 16777216 (1 << 24) and 33554432 (2 << 24). Each reply carries an
		// unsigned-short adapter count at byte 44 and 4-byte adapter ids from byte 48; for
		// example, a count of 2 means ids at 48 and 52. A failing query only drops that library's
		// ids.
		System.out.println("Inside createAdaptersForCIMOM");
		Object ob = null;
		ArrayList controllerList = new ArrayList();
		ProcessCommand processCommand = null;
		
		try {
			// If this constructor throws, processCommand stays null, and each fireDCMDCommand
			// below then throws. Each of those is caught, so the stored list ends up empty.
			processCommand = new ProcessCommand(
					PluginsWWN.getCIMOMMonitorWWN(),
					PluginsWWN.getCIMPluginWWN(), framework, cimmomDetails, true);
		} catch (VKOperationFailedException e3) {
			System.out
					.println("Exception @ CIMMOMStartups getting CIMMOMWWN ");
		}
		
		//Storelib MR
		SimpleCommandPacket sImr = new SimpleCommandPacket (
				(byte) 0,												(byte) 3,
				0,				68);
		NetworkDataPacket requestPacket_MR = new NetworkDataPacket(sImr.getByteArray());
		ArrayList adapterIDList;
		try {
			processCommand.fireDCMDCommand(requestPacket_MR);
			byte[] buffer = requestPacket_MR.getDataBuffer();
			int off = 0;
			adapterIDList = new ArrayList();
			int noOfAdapters;

			off += 44;
			noOfAdapters = NetworkToJavaConverter.byteArrayToUnsignedShort(
					buffer, off);
			System.out.println("Number of Controller Found MR = "+noOfAdapters);
			off += 4;
			// The ids are merged into controllerList only after the whole loop succeeds, so a
			// count that runs past the buffer adds none of this library's ids.
			for (int i = 0; i < noOfAdapters; i++) {
				int controllerIdInt = NetworkToJavaConverter
						.byteArrayToInt(buffer, off + i * 4);
				System.out.println("Controller ID int value = "+controllerIdInt);
				adapterIDList.add(new Integer(controllerIdInt));
			}

			if (adapterIDList != null) {
				for (int k = 0; k < adapterIDList.size(); k++) {
					controllerList.add(adapterIDList.get(k));
					}
			}else{
				System.out.println("MR ctrlr count 0");
				}
		}catch (Exception e1) {
			System.out.println("Exception @ CIMMOMStartups getting MR ");
		}
		
		//Storelib IR
		SimpleCommandPacket sImr1 = new SimpleCommandPacket (
                (byte) 0,															(byte) 3,
                16777216,						 68);
		NetworkDataPacket requestPacket_IR = new NetworkDataPacket(sImr1.getByteArray());
		try {
			processCommand.fireDCMDCommand(requestPacket_IR);
			byte[] buffer = requestPacket_IR.getDataBuffer();
			int off = 0;
			adapterIDList = new ArrayList();
			int noOfAdapters;

			off += 44;
			noOfAdapters = NetworkToJavaConverter.byteArrayToUnsignedShort(
					buffer, off);
			System.out.println("Number of Controller Found IR= "+noOfAdapters);
			off += 4;
			for (int i = 0; i < noOfAdapters; i++) {
				int controllerIdInt = NetworkToJavaConverter
						.byteArrayToInt(buffer, off + i * 4);
				System.out.println("Controller ID int value = "+controllerIdInt);
				adapterIDList.add(new Integer(controllerIdInt));
			}

			if (adapterIDList != null) {
				for (int k = 0; k < adapterIDList.size(); k++) {
					controllerList.add(adapterIDList.get(k));
					}
			}else{
				System.out.println("IR ctrlr count 0");
				}
		}catch (Exception e1) {
			System.out.println("Exception @ CIMMOMStartups getting IR ");
		}
		
		//Storelib IR2
        SimpleCommandPacket sImr2 = new SimpleCommandPacket (
                (byte) 0,                                                           (byte) 3,
                33554432,                     68);
        NetworkDataPacket requestPacket_IR2 = new NetworkDataPacket(sImr2.getByteArray());
        try {
            processCommand.fireDCMDCommand(requestPacket_IR2);
            byte[] buffer = requestPacket_IR2.getDataBuffer();
            int off = 0;
            adapterIDList = new ArrayList();
            int noOfAdapters;

            off += 44;
            noOfAdapters = NetworkToJavaConverter.byteArrayToUnsignedShort(
                    buffer, off);
            System.out.println("Number of Controller Found IR2= "+noOfAdapters);
            off += 4;
            for (int i = 0; i < noOfAdapters; i++) {
                int controllerIdInt = NetworkToJavaConverter
                        .byteArrayToInt(buffer, off + i * 4);
                System.out.println("Controller ID int value = "+controllerIdInt);
                adapterIDList.add(new Integer(controllerIdInt));
            }

            if (adapterIDList != null) {
                for (int k = 0; k < adapterIDList.size(); k++) {
                    controllerList.add(adapterIDList.get(k));
                    }
            }else{
                System.out.println("IR2 ctrlr count 0");
                }
        }catch (Exception e1) {
            System.out.println("Exception @ CIMMOMStartups getting IR2 ");
        }
        
		
        // The stored list holds the MR ids first, then IR, then IR2, and it is stored even when it
        // is empty.
        cimmomDetails.setControllerList(controllerList);
	}

	/**
	 * this method used for getting all WWN avaibale in the FrameWork
	 * 
	 * @return PluginInfo[] list of object in FrameWork
	 */
	public static PluginInfo[] getPlugIns() {
		// Returns whatever list PluginManager reports for the framework's plugins.
		return PluginManager.getPlugInList();
	}

	/**
	 * this method used for getting the Monitor plugin WWN
	 * 
	 * @return String monitor plugin
	 * @throws VKOperationFailedException
	 */
	public static String getMonitorWWN() throws VKOperationFailedException {
		// Returns the WWN of the first plugin with major group 0 and minor group 8. If none
		// matches, it throws VKOperationFailedException with code 4096.
		PluginInfo plugIns[] = getPlugIns();
		for (int i = 0; i < plugIns.length; i++)
			if (0 == plugIns[i].getMajorGroup()
					&& 8 == plugIns[i].getMinorGroup())
				return plugIns[i].getWWN();
		throw new VKOperationFailedException(4096);
	}

	/**
	 * this method used for getting the CIMOM plugin WWN
	 * 
	 * @return String CIMOM plugin
	 * @throws VKOperationFailedException
	 */
	private String getCIMPluginWWN() throws VKOperationFailedException {
		// Returns the WWN of the first plugin with major group 1 and minor group 6. If none
		// matches, it throws VKOperationFailedException with code 4096.
		PluginInfo plugIns[] = getPlugIns();
		for (int i = 0; i < plugIns.length; i++)
			if (1 == plugIns[i].getMajorGroup()
					&& 6 == plugIns[i].getMinorGroup())
				return plugIns[i].getWWN();
		throw new VKOperationFailedException(4096);
	}
}
