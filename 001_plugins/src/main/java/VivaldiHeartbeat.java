import Framework.Network.VivaldiFrameworkProtocolErrorException;

import KernelNetwork.RAIDSocket;

import SASKernel.ClientInfo;
import SASKernel.SASKernel;

import Services.FrameworkUtilities;
import Services.NetworkDataPacket;
import Services.NetworkPacket;
import Services.NetworkToJavaConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Properties;

/*
 * Utility to access framework and get statistic about clients resided on remote framework.
 * Based on result it generates a heart beat in the control file.
 */
public class VivaldiHeartbeat {
	/**
	 * State codes that updateStatus derives from a client WWN and switches on; only the remote
	 * state writes to the control file.
	 */
	public static final int SYSTEM_LOCALLY_ACCESSED = 0;
	public static final int SYSTEM_REMOTELY_ACCESSED = 1;
	public static final int SYSTEM_NOT_ACCESSED = 2;

	/**
	 * Path of the control file the heartbeat writes; main sets it from the first argument, and it
	 * must be set before generateHeartbeat writes anything.
	 */
	public String CONTROL_FILE_NAME;
	private SASKernel kernel = null;
	/**
	 * Static, so a failed getClientList call returns whatever an earlier call stored, or null if
	 * none did.
	 */
	private static ClientInfo[] clientList = null;
	private String frameworkWWN;
	private ClientInfo clientInfo;
	private RAIDSocket clientConnection;
	/**
	 * Counts the remote IPs written in the current pass; generateHeartbeat resets it to zero
	 * before walking the list, and updateStatus truncates the file while it is still zero.
	 */
	private int connectedRemoteIPCount;
	/**
	 * IP strings already written, so an IP that appears in several client WWNs is written only
	 * once per instance.
	 */
	private ArrayList listOfRemoteClient = new ArrayList();

    public static final String LOCAL_HOST_IP_ADDRESS =
						FrameworkUtilities.getLocalHostAddress();
    /**
     * Read by getframeworkWWN and registerWithFramework; main replaces it with the loopback
     * address in installation mode 1, which has to happen before generateHeartbeat runs.
     */
    private static String FRAMEWORK_IP = LOCAL_HOST_IP_ADDRESS;
    private static String LOOPBACK_IP = "127.0.0.1";

	/**
	 * Points the JSSE trust and key store at the file "vivaldikeys" in the working directory
	 * before the socket is opened. A failure is printed, and clientInfo or clientConnection can
	 * stay null.
	 */
	public VivaldiHeartbeat() {
		try {
			System.setProperty("javax.net.ssl.trustStore", System.getProperty("user.dir") + File.separator + "vivaldikeys");
			System.setProperty("javax.net.ssl.trustStorePassword", "<keystore-password>");
			System.setProperty("javax.net.ssl.keyStore", System.getProperty("user.dir") + File.separator + "vivaldikeys");           
			System.setProperty("javax.net.ssl.keyStorePassword", "<keystore-password>");
			clientInfo = new ClientInfo();
			clientConnection = new RAIDSocket(3071);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getframeworkWWN() {
		try {
			if (FRAMEWORK_IP  == null) {
                 int installationMode = getInstallationMode();
                 if(installationMode != 1) {
				frameworkWWN = FrameworkUtilities.getLocalHostAddress() + ":" +
                                                        3071 + ":" + 0;
                 }   
                else if(installationMode == 1) {
                frameworkWWN = LOOPBACK_IP + ":" + 
                                3071 + ":" + 0;
                }
             }
			 else {
			  frameworkWWN = FRAMEWORK_IP + ":" + 
								3071 + ":" + 0;
			  }
		}
		catch (Exception e) {
			frameworkWWN = null;
		}
		System.out.println("frameworkWWN :" + frameworkWWN);
		return frameworkWWN;
	}

	/**
	 * Builds a 60-byte header: command code in bytes 0-3, this host's WWN in 4-27, the framework
	 * WWN in 28-51, and the 512-byte payload length in 56-59. The reply replaces the data buffer
	 * and carries the client WWN that getClientList and unRegisterWithFramework send later.
	 */
	private void registerWithFramework()
			throws IOException, VivaldiFrameworkProtocolErrorException {
		// Sending Register command to framework
		byte[] header = new byte[60];
   		// The command code depends on whether the framework address is null or local, or remote.
   		if(FRAMEWORK_IP == null || FrameworkUtilities.checkIfLocalAddress(FRAMEWORK_IP)) {
			 NetworkToJavaConverter.intToByteArray(257, header, 0);
      	 } else {
		 	NetworkToJavaConverter.intToByteArray(268, header, 0);
    	  }
 		int installationMode = getInstallationMode();
	    if(installationMode != 1) {
		System.arraycopy(NetworkPacket.convertWWNStringToByteArray(FrameworkUtilities.getLocalHostAddress()+":0:0"), 0, header,
                    					4,
										24);
		}
	    else if(installationMode == 1) {
		System.arraycopy(NetworkPacket.convertWWNStringToByteArray(LOOPBACK_IP+":0:0"), 0, header,
                                        4,
                                        24);
		}
		System.arraycopy(NetworkPacket.convertWWNStringToByteArray(getframeworkWWN()), 0, header,
										28,
										24);
		NetworkToJavaConverter.intToByteArray(512, header,
						56);
		byte[] databuffer = new byte[512];

		//for getting ordinal client ID
		clientInfo.setListenPort(0);

		// Copies exactly 512 bytes, so clientInfo.getBytes() must return at least that many.
		System.arraycopy(clientInfo.getBytes(), 0, databuffer, 0, databuffer.length);

		NetworkDataPacket nwDataPack = new NetworkDataPacket(databuffer);
		clientConnection.processCommand(header, nwDataPack);

		// Get the Client WWN from the Response DataPacket and set it
		// to the member variable.
		clientInfo.setWWN(NetworkPacket.convertByteArrayToWWNString(nwDataPack.getDataBuffer()));
	}

	/**
	 * Source WWN bytes 4-27 stay zero here; the payload is the client WWN from registration, and
	 * its length goes in bytes 56-59. A protocol error is only printed, while an IOException
	 * reaches the caller.
	 */
	private void unRegisterWithFramework() throws IOException {
		// Sending UnRegister command to framework
		byte[] header = new byte[60];
		NetworkToJavaConverter.intToByteArray(258, header, 0);
		byte[] bufToSend =
				NetworkPacket.convertWWNStringToByteArray(getframeworkWWN());
		byte[] databuffer =
				NetworkPacket.convertWWNStringToByteArray(clientInfo.getWWN());
		System.arraycopy(bufToSend, 0, header,
										28,
										24);
		NetworkToJavaConverter.intToByteArray(databuffer.length, header,
						56);
		NetworkDataPacket nwDataPack = new NetworkDataPacket(databuffer);
		try {
			clientConnection.processCommand(header, nwDataPack);
		} catch (VivaldiFrameworkProtocolErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the list with an empty payload. The reply starts with a 4-byte count followed by
	 * 512-byte records, so client 2 starts at 4 + 2*512 = 1028. Errors are printed and the static
	 * list from before is returned.
	 */
	public ClientInfo[] getClientList() {
		//Get Client List
		byte[] header = new byte[60];

		NetworkToJavaConverter.intToByteArray(260, header, 0);
		System.arraycopy(NetworkPacket.convertWWNStringToByteArray(clientInfo.getWWN()), 0, header,
										4,
										24);
		System.arraycopy(NetworkPacket.convertWWNStringToByteArray(getframeworkWWN()), 0, header,
										28,
										24);
		NetworkToJavaConverter.intToByteArray(0, header,
						56);

		NetworkDataPacket nwDataPack = new NetworkDataPacket();

		try {
			clientConnection.processCommand(header, nwDataPack);
			clientList =
					new ClientInfo[NetworkToJavaConverter.byteArrayToInt(nwDataPack.getDataBuffer())];
			for (int clientCount = 0; clientCount < clientList.length; clientCount++) {
				clientList[clientCount] =
						new ClientInfo(nwDataPack.getDataBuffer(), 0 + 4 + (clientCount * 512));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (VivaldiFrameworkProtocolErrorException e) {
			e.printStackTrace();
		}
		return clientList;
	}

	/**
	 * The IP is the text before the first colon. An empty wwn is first printed as remote and then
	 * set to NOT_ACCESSED, so nothing is written for it.
	 */
	public void updateStatus(String wwn) {
		String ip = wwn.split(":")[0];
		int state;
		if (ip.equals(LOCAL_HOST_IP_ADDRESS) || ip.equals(LOOPBACK_IP)) {
			state = SYSTEM_LOCALLY_ACCESSED;
			System.out.println("LOCAL Registered client :: " + wwn);
		} else {
			state = SYSTEM_REMOTELY_ACCESSED;
			System.out.println("REMOTE Registered client :: " + wwn);
		}
		if (wwn.equals("")) {
			state = SYSTEM_NOT_ACCESSED;
		}

		switch (state) {
		// For Local/Loopback machine with itself as parent
		case SYSTEM_LOCALLY_ACCESSED:
			break;
		// For Remotely accessed system.
		case SYSTEM_REMOTELY_ACCESSED:
			try {
				if (!listOfRemoteClient.contains(ip)) {
					RandomAccessFile ctrlFile =
							new RandomAccessFile(CONTROL_FILE_NAME, "rw");
					// The first remote client of this pass replaces what earlier runs wrote.
					if (connectedRemoteIPCount == 0)
						ctrlFile.setLength(0);
					// Seeking to the end appends after any IPs already written in this pass.
					ctrlFile.seek(ctrlFile.length());
					ctrlFile.writeBytes(ip);
					ctrlFile.writeBytes("\r\n");
					ctrlFile.close();
					connectedRemoteIPCount += 1;
					listOfRemoteClient.add(ip);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		// For Clients which got removed.
		case SYSTEM_NOT_ACCESSED:
			break;
		}
	}

	public void generateHeartbeat() {

		try {
			registerWithFramework();
			getClientList();
			if (clientList.length < 1) {
				updateStatus("");
				unRegisterWithFramework();
				return;
			}
			connectedRemoteIPCount = 0;
			for (int i = 0; i < clientList.length; i++) {
				updateStatus(clientList[i].getWWN());
			}
			unRegisterWithFramework();
			if (connectedRemoteIPCount == 0) {
				try {
					RandomAccessFile ctrlFile = new RandomAccessFile(CONTROL_FILE_NAME, "rw");
					ctrlFile.setLength(0);
					ctrlFile.seek(ctrlFile.length());
					ctrlFile.writeBytes("00.00.00.00");
					ctrlFile.writeBytes("\r\n");
					ctrlFile.close();
				} catch (Exception ex) {
				}
			}
			return;
		} catch (Exception ex) {
			try {
				int instalaltionMode = getInstallationMode();
				if(instalaltionMode == 1) {
				RandomAccessFile ctrlFile = new RandomAccessFile(CONTROL_FILE_NAME, "rw");
				ctrlFile.setLength(0);
				ctrlFile.seek(ctrlFile.length());
				ctrlFile.writeBytes("00.00.00.00");
				ctrlFile.writeBytes("\r\n");
				ctrlFile.close();
				} 
			} catch(Exception ex1) { }
			return;
		}
	}

	/**
	 * args[0] is the control file path; without it the call throws after the constructor has
	 * created the socket but before any command is sent.
	 */
	public static void main(String args[]) {
		//  In cluster installation mode the framework is reached over loopback.
		VivaldiHeartbeat vivaldiheartbeat = new VivaldiHeartbeat();
        int installationMode = vivaldiheartbeat.getInstallationMode();
		if(installationMode == 1) {
		 FRAMEWORK_IP = LOOPBACK_IP;
		}
		vivaldiheartbeat.CONTROL_FILE_NAME = args[0];
		vivaldiheartbeat.generateHeartbeat();
	}

	/**
	 * Reads INSTALLATION_MODE from installationmode.properties in the working directory on every
	 * call; a missing file, a missing key or a value that is not an integer gives 0.
	 */
	public int getInstallationMode()
	{
		int installationMode = 0;
		String val = null;
		Properties prop = new Properties();
                /* Load properties file using FileInputStream */
				FileInputStream fileInputStream = null;
	                try{
					fileInputStream = new FileInputStream("installationmode.properties");
                	prop.load(fileInputStream);
					fileInputStream.close();
                	val = prop.getProperty("INSTALLATION_MODE");
                	if(val!= null){
                    	installationMode = Integer.parseInt(val);
                    }
                }catch (Exception ex) {
						installationMode = 0;
				}
		return installationMode;
    }

}
