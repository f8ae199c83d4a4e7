import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import Framework.Network.VivaldiFrameworkProtocolErrorException;
import Framework.PluginHost;
import KernelNetwork.RAIDSocket;
import Services.NetworkDataPacket;
import Services.NetworkPacket;
import Services.NetworkToJavaConverter;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.net.ssl.SSLSocketFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VivaldiHeartbeatTest {
	static final String PASSWORD = "<keystore-password>";
	@TempDir
	static Path work;
	static PluginHost host;

	@BeforeAll
	static void startHost() throws Exception {
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		Path keys = work.resolve("vivaldikeys");
		new ProcessBuilder(keytool, "-genkeypair", "-alias", "framework", "-keyalg", "RSA", "-dname", "CN=localhost",
				"-keystore", keys.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start().waitFor();
		System.setProperty("javax.net.ssl.keyStore", keys.toString());
		System.setProperty("javax.net.ssl.keyStorePassword", PASSWORD);
		System.setProperty("javax.net.ssl.trustStore", keys.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		host = new PluginHost();
		host.start(List.of());
	}

	@AfterAll
	static void stopHost() {
		host.stop();
	}

	/** Sends one request from the given local address; returns the reply data. */
	static byte[] send(String fromAddress, int command, byte[] data) throws Exception {
		try (Socket socket = SSLSocketFactory.getDefault().createSocket(InetAddress.getLoopbackAddress(), 3071,
				InetAddress.getByName(fromAddress), 0)) {
			byte[] header = new byte[60];
			NetworkToJavaConverter.intToByteArray(command, header, 0);
			System.arraycopy(NetworkPacket.convertWWNStringToByteArray("127.0.0.1:3071:0"), 0, header, 28, 24);
			NetworkToJavaConverter.intToByteArray(data.length, header, 56);
			OutputStream out = socket.getOutputStream();
			out.write(header);
			out.write(data);
			out.flush();
			return socket.getInputStream().readAllBytes();
		}
	}

	static String heartbeat(int installationMode, String before) throws Exception {
		Files.writeString(work.resolve("installationmode.properties"), "INSTALLATION_MODE=" + installationMode + "\n");
		Path control = work.resolve("control.txt");
		Files.writeString(control, before);
		String java = System.getProperty("java.home") + "/bin/java";
		Process run = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "VivaldiHeartbeat",
				control.toString()).directory(work.toFile()).redirectErrorStream(true)
				.redirectOutput(new File(work.toFile(), "heartbeat.log")).start();
		assertEquals(0, run.waitFor());
		return Files.readString(control);
	}

	@Test
	void writesRemoteClientsOrThePlaceholder() throws Exception {
		byte[] record = new byte[512];
		NetworkToJavaConverter.intToByteArray(4000, record, 40);
		String remote = NetworkPacket.convertByteArrayToWWNString(send("127.0.0.5", 268, record));
		assertEquals("127.0.0.5", remote.split(":")[0]);

		assertEquals("127.0.0.5\r\n", heartbeat(0, ""));
		assertEquals("old\r\n127.0.0.5\r\n", heartbeat(1, "old\r\n"));

		send("127.0.0.5", 258, NetworkPacket.convertWWNStringToByteArray(remote));
		assertEquals("00.00.00.00\r\n", heartbeat(0, "127.0.0.5\r\n"));

		host.stop();
		try {
			assertEquals("kept\r\n", heartbeat(0, "kept\r\n"));
			assertEquals("00.00.00.00\r\n", heartbeat(1, "kept\r\n"));
		} finally {
			host = new PluginHost();
			host.start(List.of());
		}
	}

	@Test
	void refusedCommandIsAProtocolError() {
		byte[] header = new byte[60];
		NetworkToJavaConverter.intToByteArray(999, header, 0);
		System.arraycopy(NetworkPacket.convertWWNStringToByteArray("127.0.0.1:3071:0"), 0, header, 28, 24);
		assertThrows(VivaldiFrameworkProtocolErrorException.class,
				() -> new RAIDSocket(3071).processCommand(header, new NetworkDataPacket()));
	}

	@Test
	void wireFormat() {
		byte[] packed = NetworkPacket.convertWWNStringToByteArray("127.0.0.5:4000:12");
		assertEquals(24, packed.length);
		assertEquals("127.0.0.5:4000:12", NetworkPacket.convertByteArrayToWWNString(packed));

		byte[] data = new byte[8];
		NetworkToJavaConverter.intToByteArray(0x01020304, data, 4);
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 4, 3, 2, 1 }, data);
		assertEquals(0x01020304, NetworkToJavaConverter.byteArrayToInt(data, 4));
		assertEquals(0x0304, NetworkToJavaConverter.byteArrayToUnsignedShort(data, 4));
	}
}
