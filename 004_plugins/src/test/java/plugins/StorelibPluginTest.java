/*
 * Checks the storelib plugin through the host's network protocol. It covers the SystemInfo
 * plugin's reply layout and drive-health counts, and the delivery of controller events to a client
 * that registered from a given sequence number. It also covers the forwarding of events with an
 * unknown registration id to plugin group 0/8, and the events that a snapshot event produces. The
 * helpers build the 316-byte registration request and read an event message's fields at fixed
 * offsets.
 */
package plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import Framework.PluginManagers.PluginDataInfo;
import Framework.PluginManagers.PluginManager;
import Services.NetworkPacket;
import Services.NetworkToJavaConverter;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import testsupport.HostFixture;
import testsupport.RecordingPlugin;

class StorelibPluginTest {
	/**
	 * Seven virtual drives in all: four optimal, two critical and one offline.
	 */
	static final String SETTINGS = "megaraid=2\nir=1\ncontroller.0.vds=optimal,critical,optimal,offline\n"
			+ "controller.1.vds=optimal,optimal\ncontroller.2.vds=critical\n";

	static String text(byte[] data, int offset, int length) {
		// trim also drops the NUL padding of the fixed-width fields; bytes are decoded with the
		// platform charset.
		return new String(data, offset, length).trim();
	}

	@Test
	void systemInfoReportsThisMachineAndTheControllersHealth() throws Exception {
		try (HostFixture host = new HostFixture(SETTINGS, "plugins.StorelibPlugin", "plugins.SystemInfo")) {
			String systemInfo = PluginManager.getPluginInfo(0, 4).getWWN();
			byte[] reply = HostFixture.send("127.0.0.1", 1, "", systemInfo, new byte[] { 1, 0, 0, 0 });
			assertEquals(332, reply.length);
			assertEquals(System.getProperty("os.name"), text(reply, 2, 128));
			assertEquals(System.getProperty("os.version"), text(reply, 130, 32));
			// Requires an arch command on the test machine.
			String arch = new String(new ProcessBuilder("arch").start().getInputStream().readAllBytes()).trim();
			assertEquals(arch, text(reply, 162, 32));
			// Four little-endian ints follow the text fields; with SETTINGS they must be 7, 4, 1
			// and 2, which are the counts of all, optimal, offline and critical drives.
			ByteBuffer health = ByteBuffer.wrap(reply, 194, 16).order(ByteOrder.LITTLE_ENDIAN);
			assertEquals(7, health.getInt());
			assertEquals(4, health.getInt());
			assertEquals(1, health.getInt());
			assertEquals(2, health.getInt());
			assertEquals(InetAddress.getLocalHost().getHostName(), text(reply, 211, 32));
			assertEquals(Locale.getDefault().getLanguage(), text(reply, 243, 2));
		}
	}

	/** Registers the client for controller 0's events from the given sequence number. */
	public static int registerForEvents(HostFixture.Client client, int fromSeq) throws Exception {
		byte[] packet = new byte[316];
		packet[5] = 1;
		NetworkToJavaConverter.intToByteArray(112, packet, 20);
		NetworkToJavaConverter.intToByteArray(72, packet, 32);
		NetworkToJavaConverter.intToByteArray(1, packet, 116);
		NetworkToJavaConverter.intToByteArray(fromSeq, packet, 128);
		byte[] reply = HostFixture.send("127.0.0.1", 6, client.wwn, plugins.Utils.PluginsWWN.getStorelibWWN(), packet);
		// A nonzero first int in the reply fails the registration; the registration id is read at
		// offset 112.
		assertEquals(0, NetworkToJavaConverter.byteArrayToInt(reply, 0));
		return NetworkToJavaConverter.byteArrayToInt(reply, 112);
	}

	/** Reads the next event the client gets: {command, registration id, sequence number, code, first argument byte}. */
	static int[] nextEvent(HostFixture.Client client) throws Exception {
		byte[] message = client.next();
		assertNotNull(message);
		// The target WWN sits at header bytes 28 to 52, where HostFixture.send also puts it, so
		// this checks that the event was addressed to this client.
		assertEquals(client.wwn, NetworkPacket.convertByteArrayToWWNString(java.util.Arrays.copyOfRange(message, 28, 52)));
		ByteBuffer b = ByteBuffer.wrap(message).order(ByteOrder.LITTLE_ENDIAN);
		// Offsets after the 60-byte header: command at 0, registration id at 8, sequence number at
		// 12, event code at 20 and first argument byte at 44 of the data.
		return new int[] { b.getInt(0), b.getInt(60 + 8), b.getInt(60 + 12), b.getInt(60 + 20), message[60 + 44] };
	}

	@Test
	void eventsReachTheClientThatRegisteredAndUnknownIdsTheMonitor() throws Exception {
		// The log entries take sequence numbers 1 to 3 and event.1 (0x20) takes 4. Registering
		// from 2 skips 0x10 and delivers 0x11 (17), 0x12 (18) and 0x20 (32).
		try (HostFixture host = new HostFixture(SETTINGS + "controller.0.log=0x10,0x11,0x12\nevent.1=0x20,0,1500\n",
				"plugins.StorelibPlugin", "testsupport.RecordingPlugin");
				HostFixture.Client client = new HostFixture.Client(0, 20)) {
			int id = registerForEvents(client, 2);
			assertEquals("4098 " + id + " 2 17", str(nextEvent(client)));
			assertEquals("4098 " + id + " 3 18", str(nextEvent(client)));
			assertEquals("4098 " + id + " 4 32", str(nextEvent(client)));

			byte[] unknown = new byte[268];
			// Uses the same offsets as the event data in nextEvent; an id 100 above the registered
			// one matches no registration.
			NetworkToJavaConverter.intToByteArray(id + 100, unknown, 8);
			NetworkToJavaConverter.intToByteArray(0x30, unknown, 20);
			// Called on a new instance; the forwarded event must reach RecordingPlugin, standing
			// at group 0/8, within five seconds, with its command and code unchanged.
			new StorelibPlugin().pluginCallback(unknown);
			PluginDataInfo atMonitor = RecordingPlugin.received.poll(5, TimeUnit.SECONDS);
			assertEquals(4098, atMonitor.getCmd());
			assertEquals(0x30, NetworkToJavaConverter.byteArrayToInt(atMonitor.getBuffer(), 20));
		}
	}

	@Test
	void expiredScheduleSnapshotsExactlyTheFlaggedDrives() throws Exception {
		try (HostFixture host = new HostFixture(SETTINGS + "controller.0.log=0x10\nevent.1=0x17D,0,1500,0a\n",
				"plugins.StorelibPlugin");
				HostFixture.Client client = new HostFixture.Client(0, 20)) {
			int id = registerForEvents(client, 2);
			// 0x17D is 381, at sequence 2. It must be followed by one 382 for virtual drive 1 and
			// one for drive 3, given flags 0a.
			assertEquals("4098 " + id + " 2 381", str(nextEvent(client)));
			assertEquals("4098 " + id + " 3 382 1", str(nextEvent(client)));
			assertEquals("4098 " + id + " 4 382 3", str(nextEvent(client)));
		}
	}

	static String str(int[] event) {
		String text = event[0] + " " + event[1] + " " + event[2] + " " + event[3];
		// Only 382 (0x17E) appends the argument byte, which holds the drive number in the snapshot
		// test; other events compare four fields.
		return event[3] == 0x17E ? text + " " + event[4] : text;
	}
}
