package KernelNetwork;

import Framework.Network.VivaldiFrameworkProtocolErrorException;

import Services.NetworkDataPacket;
import Services.NetworkPacket;
import Services.NetworkToJavaConverter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import javax.net.ssl.SSLSocketFactory;

/*
 * A JSSE client of the framework on this machine. Each command is one connection: the 60-byte
 * header and the data go out, the reply data comes back into the data packet. A framework that
 * closes without a reply has refused the command.
 */
public class RAIDSocket {
	private final int port;

	public RAIDSocket(int port) {
		this.port = port;
	}

	/*
	 * Unless the javax.net.ssl properties name a key store already, the key and trust store is
	 * vivaldikeys in the working folder, as the heartbeat has it.
	 */
	public static void useWorkingFolderKeyStore() {
		if (System.getProperty("javax.net.ssl.keyStore") == null) {
			String keys = System.getProperty("user.dir") + File.separator + "vivaldikeys";
			System.setProperty("javax.net.ssl.keyStore", keys);
			System.setProperty("javax.net.ssl.keyStorePassword", "<keystore-password>");
			System.setProperty("javax.net.ssl.trustStore", keys);
			System.setProperty("javax.net.ssl.trustStorePassword", "<keystore-password>");
		}
	}

	public void processCommand(byte[] header, NetworkDataPacket dataPacket)
			throws VivaldiFrameworkProtocolErrorException, IOException {
		try (Socket socket = SSLSocketFactory.getDefault().createSocket(InetAddress.getLoopbackAddress(), port)) {
			OutputStream out = socket.getOutputStream();
			out.write(header);
			if (dataPacket.getDataBuffer() != null) {
				out.write(dataPacket.getDataBuffer());
			}
			out.flush();
			byte[] reply = socket.getInputStream().readAllBytes();
			if (reply.length == 0) {
				throw new VivaldiFrameworkProtocolErrorException("Command refused by the framework");
			}
			dataPacket.setDataBuffer(reply);
		}
	}

	/*
	 * One command from the sender WWN to the target WWN, in the framework's 60-byte header
	 * (command @0, sender @4, target @28, data length @56); returns the reply data.
	 */
	public byte[] command(int command, String sender, String target, byte[] data)
			throws VivaldiFrameworkProtocolErrorException, IOException {
		byte[] header = new byte[60];
		NetworkToJavaConverter.intToByteArray(command, header, 0);
		System.arraycopy(NetworkPacket.convertWWNStringToByteArray(sender), 0, header, 4, 24);
		System.arraycopy(NetworkPacket.convertWWNStringToByteArray(target), 0, header, 28, 24);
		NetworkToJavaConverter.intToByteArray(data.length, header, 56);
		NetworkDataPacket packet = new NetworkDataPacket(data);
		processCommand(header, packet);
		return packet.getDataBuffer();
	}
}
