package configurators.monitorgui.net;

import KernelNetwork.RAIDSocket;

import SASKernel.ClientInfo;

import Services.NetworkPacket;
import Services.NetworkToJavaConverter;

/**
 * The configurator's line to the Monitor: it registers with the framework on this machine
 * (RAIDSocket, port 3071) as a client, and carries each monitorcontrol request as command 2 to
 * the Monitor's client (0/9), bringing back the reply.
 */
public class Communicator {
	private static final String FRAMEWORK_WWN = "127.0.0.1:3071:0";
	private static final String ERROR = "<monitorcontrol><error/></monitorcontrol>";

	private RAIDSocket socket = new RAIDSocket(3071);
	private String wwn = "127.0.0.1:0:0";

	public Communicator() throws Exception {
		wwn = NetworkPacket.convertByteArrayToWWNString(command(257, FRAMEWORK_WWN, new ClientInfo().getBytes()));
	}

	/**
	 * The Monitor's reply, or the error reply when it cannot be reached.
	 */
	public String send(String request) {
		try {
			return new String(command(2, monitorWWN(), request.getBytes()));
		} catch (Exception e) {
			System.out.println("Communicator: no reply from the Monitor: " + e);
			return ERROR;
		}
	}

	/**
	 * Unregisters from the framework.
	 */
	public void close() throws Exception {
		command(258, FRAMEWORK_WWN, NetworkPacket.convertWWNStringToByteArray(wwn));
	}

	private String monitorWWN() throws Exception {
		byte[] list = command(260, FRAMEWORK_WWN, new byte[0]);
		for (int i = 0; i < NetworkToJavaConverter.byteArrayToInt(list); i++) {
			ClientInfo client = new ClientInfo(list, 4 + i * ClientInfo.SIZE);
			if (client.getMajorNumber() == 0 && client.getMinorNumber() == 9)
				return client.getWWN();
		}
		throw new Exception("the Monitor is not registered");
	}

	private byte[] command(int command, String target, byte[] data) throws Exception {
		return socket.command(command, wwn, target, data);
	}
}
