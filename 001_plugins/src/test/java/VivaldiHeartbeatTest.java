/*
 * Tests the heartbeat program and the socket client against one host fixture that the whole class
 * shares. Each heartbeat call runs VivaldiHeartbeat in its own JVM inside the temporary folder and
 * returns the control file that run leaves behind. The first test closes the host and opens a new
 * one, and the later tests and the final close rely on that.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import Framework.Network.VivaldiFrameworkProtocolErrorException;
import KernelNetwork.RAIDSocket;
import Services.NetworkDataPacket;
import Services.NetworkPacket;
import Services.NetworkToJavaConverter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import testsupport.HostFixture;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VivaldiHeartbeatTest {
	@TempDir
	static Path work;
	static HostFixture host;

	@BeforeAll
	static void startHost() throws Exception {
		host = new HostFixture("");
		Files.copy(HostFixture.keyStore(), work.resolve("vivaldikeys"));
	}

	@AfterAll
	static void stopHost() {
		host.close();
	}

	static byte[] send(String fromAddress, int command, byte[] data) throws Exception {
		return HostFixture.send(fromAddress, command, "", HostFixture.HOST_WWN, data);
	}

	/**
	 * Every run must exit with status 0, whether or not the host is up, and its output goes to
	 * heartbeat.log in the folder.
	 */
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
		assertEquals("127.0.0.5\r\n", heartbeat(1, "00.00.00.00\r\n127.0.0.4\r\n"));

		send("127.0.0.5", 258, NetworkPacket.convertWWNStringToByteArray(remote));
		assertEquals("00.00.00.00\r\n", heartbeat(0, "127.0.0.5\r\n"));

		host.close();
		try {
			assertEquals("kept\r\n", heartbeat(0, "kept\r\n"));
			assertEquals("00.00.00.00\r\n", heartbeat(1, "kept\r\n"));
		} finally {
			host = new HostFixture("");
		}
	}

	@Test
	void refusedCommandIsAProtocolError() {
		byte[] header = new byte[60];
		NetworkToJavaConverter.intToByteArray(999, header, 0);
		System.arraycopy(NetworkPacket.convertWWNStringToByteArray("127.0.0.1:3071:0"), 0, header, 28, 24);
		// The test expects the framework at port 3071 to close this command without a reply, and
		// the empty read then makes processCommand throw.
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
		// intToByteArray puts the low byte first: 0x01020304 at offset 4 gives 4, 3, 2, 1, and the
		// unsigned short there reads 0x0304.
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 4, 3, 2, 1 }, data);
		assertEquals(0x01020304, NetworkToJavaConverter.byteArrayToInt(data, 4));
		assertEquals(0x0304, NetworkToJavaConverter.byteArrayToUnsignedShort(data, 4));
	}
}
