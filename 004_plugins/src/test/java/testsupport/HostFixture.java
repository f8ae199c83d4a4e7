/*
 * Runs a PluginHost for tests and talks to it as a network client over TLS on loopback port 3071.
 * A key store made once per JVM with keytool serves as both the JSSE key store and trust store
 * through system properties, so the host and the tests trust each other. It must exist before any
 * default SSL factory is first used. send writes one 60-byte header and the data, then reads the
 * reply until the host closes; Client registers a listening port with the host and queues what the
 * host sends to it.
 */
package testsupport;

import Framework.PluginHost;
import Services.NetworkPacket;
import Services.NetworkToJavaConverter;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

/** The plugin host with a JSSE key store, and a network client of it. */
public class HostFixture implements AutoCloseable {
	public static final String PASSWORD = "<keystore-password>";
	public static final String HOST_WWN = "127.0.0.1:3071:0";
	/**
	 * The key store path, set once and shared by every fixture in the JVM.
	 */
	private static Path keys;
	public final PluginHost host = new PluginHost();

	/** Starts the host with these plugins; the controller simulator reads the given settings. */
	public HostFixture(String simulatorSettings, String... plugins) throws Exception {
		// Done before start so that the host's SSL sockets see the key store properties.
		keyStore();
		Path settings = Files.createTempFile("storelib", ".properties");
		Files.writeString(settings, simulatorSettings);
		System.setProperty("storelib.settings", settings.toString());
		host.start(List.of(plugins));
	}

	public static synchronized Path keyStore() throws Exception {
		if (keys == null) {
			keys = Files.createTempDirectory("keys").resolve("vivaldikeys");
			// waitFor makes sure keytool has finished writing the file before the properties point
			// at it.
			new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "framework",
					"-keyalg", "RSA", "-dname", "CN=localhost", "-keystore", keys.toString(), "-storepass", PASSWORD,
					"-keypass", PASSWORD).start().waitFor();
			// The same file is both key store and trust store, so the self-signed key the host
			// presents is trusted by the clients.
			System.setProperty("javax.net.ssl.keyStore", keys.toString());
			System.setProperty("javax.net.ssl.keyStorePassword", PASSWORD);
			System.setProperty("javax.net.ssl.trustStore", keys.toString());
			System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		}
		return keys;
	}

	public void close() {
		host.stop();
	}

	/** Sends one request from the given local address; returns the reply data. */
	public static byte[] send(String fromAddress, int command, String sender, String target, byte[] data)
			throws Exception {
		// Binds the local end to fromAddress on any free port, so the host sees the request come
		// from that address.
		try (Socket socket = SSLSocketFactory.getDefault().createSocket(InetAddress.getLoopbackAddress(), 3071,
				InetAddress.getByName(fromAddress), 0)) {
			// Header layout: command at 0, sender WWN (24 bytes) at 4, target WWN at 28 and data
			// length at 56.
			byte[] header = new byte[60];
			NetworkToJavaConverter.intToByteArray(command, header, 0);
			System.arraycopy(NetworkPacket.convertWWNStringToByteArray(sender), 0, header, 4, 24);
			System.arraycopy(NetworkPacket.convertWWNStringToByteArray(target), 0, header, 28, 24);
			NetworkToJavaConverter.intToByteArray(data.length, header, 56);
			OutputStream out = socket.getOutputStream();
			out.write(header);
			out.write(data);
			out.flush();
			// Blocks until the host closes the connection; the reply is everything sent before
			// that.
			return socket.getInputStream().readAllBytes();
		}
	}

	/** A network client: registers with the host and keeps each message the host sends it. */
	public static class Client implements AutoCloseable {
		public final String wwn;
		private final ServerSocket listener;
		private final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();

		public Client(int major, int minor) throws Exception {
			keyStore();
			listener = SSLServerSocketFactory.getDefault().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
			// Started before registering so the host can connect back as soon as it learns the
			// port; as a daemon thread it never keeps the JVM alive.
			Thread accept = new Thread(this::accept);
			accept.setDaemon(true);
			accept.start();
			// The 512-byte client record carries the major group at 0, the minor group at 4 and
			// the listening port at 40.
			byte[] record = new byte[512];
			NetworkToJavaConverter.intToByteArray(major, record, 0);
			NetworkToJavaConverter.intToByteArray(minor, record, 4);
			NetworkToJavaConverter.intToByteArray(listener.getLocalPort(), record, 40);
			// Command 257 to the host registers the client; the reply bytes are the WWN the host
			// assigned to it.
			wwn = NetworkPacket.convertByteArrayToWWNString(send("127.0.0.1", 257, "127.0.0.1:0:0", HOST_WWN, record));
		}

		private void accept() {
			while (!listener.isClosed()) {
				// A failed read drops that connection and the loop waits for the next one; once
				// close has closed the listener, accept throws and the loop ends.
				try (Socket socket = listener.accept()) {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					byte[] header = new byte[60];
					in.readFully(header);
					// The length field at header offset 56 sizes the rest of the message; the
					// whole message, header included, is queued.
					byte[] message = Arrays.copyOf(header, 60 + NetworkToJavaConverter.byteArrayToInt(header, 56));
					in.readFully(message, 60, message.length - 60);
					received.add(message);
					// Each message is acknowledged with four zero bytes.
					socket.getOutputStream().write(new byte[] { 0, 0, 0, 0 });
				} catch (Exception e) {
				}
			}
		}

		/** The next message (60-byte header, then the data), or null after ten seconds. */
		public byte[] next() throws InterruptedException {
			return received.poll(10, TimeUnit.SECONDS);
		}

		public void close() throws Exception {
			listener.close();
		}
	}
}
