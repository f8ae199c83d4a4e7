/*
 * Tests the local monitor's control path on a HostFixture with the logger, storelib and monitor
 * plugins. Requests travel as command 2 to the client with major 0 and minor 9; log configs are
 * read from the monitor with command 6. One test reads and changes the config, follows the push
 * and mail it causes, and tests the mail against GreenMail. The other checks how the log config
 * derives each event's fields from a hand-written config.
 */
package plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Framework.ClientManagers.ClientInfo;
import Framework.ClientManagers.ClientManager;
import Services.NetworkToJavaConverter;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import plugins.Utils.PluginsWWN;
import testsupport.HostFixture;
import testsupport.RunFolder;

class MonitorControlTest {
	/**
	 * These are the two fixed XML replies the monitor gives to control requests.
	 */
	static final String DONE = "<monitorcontrol><done/></monitorcontrol>";
	static final String ERROR = "<monitorcontrol><error/></monitorcontrol>";

	@BeforeEach
	void reset() throws Exception {
		RunFolder.reset();
		System.setProperty("mail.smtp.port", "" + MonitorEventsTest.SMTP_PORT);
	}

	/**
	 * Looks up the monitor's client by major 0 and minor 9 in the client list; returns null when
	 * no such client is registered.
	 */
	static String monitorClientWWN() {
		for (Object client : ClientManager.getClientList())
			if (((ClientInfo) client).getMajorNumber() == 0 && ((ClientInfo) client).getMinorNumber() == 9)
				return ((ClientInfo) client).getWWN();
		return null;
	}

	static String request(String xml) throws Exception {
		return new String(HostFixture.send("127.0.0.1", 2, "", monitorClientWWN(), xml.getBytes()));
	}

	/** The entries of a log config buffer: status, size, count, then a length and text each. */
	static List<String> logConfigEntries(byte[] buffer, int offset) {
		List<String> entries = new ArrayList<>();
		// A buffer starts with three ints, and the count is the third of them at offset + 8, so
		// entries begin 12 bytes in; each entry is a 4-byte length followed by that many bytes of
		// text.
		int at = offset + 12;
		for (int i = 0; i < NetworkToJavaConverter.byteArrayToInt(buffer, offset + 8); i++) {
			int length = NetworkToJavaConverter.byteArrayToInt(buffer, at);
			entries.add(new String(buffer, at + 4, length));
			at += 4 + length;
		}
		// Sorting makes the comparison independent of the order the monitor writes entries in.
		java.util.Collections.sort(entries);
		return entries;
	}

	static List<String> logConfig() throws Exception {
		// The payload is the little-endian int 9, and the reply's entries start at offset 0.
		return logConfigEntries(HostFixture.send("127.0.0.1", 6, "", PluginsWWN.getMonitorWWN(), new byte[] { 9, 0, 0, 0 }), 0);
	}

	@Test
	void clientsReadAndChangeTheConfigAndTestTheMail() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(MonitorEventsTest.SMTP_PORT, "127.0.0.1", "smtp"));
		smtp.start();
		try (HostFixture host = new HostFixture("megaraid=1\nir=0\nevent.1=0x8D,0,3000,0300\n", "logger.LoggerPlugin",
				"plugins.StorelibPlugin", "plugins.MonitorService");
				HostFixture.Client client = new HostFixture.Client(0, 20)) {
			// The client registers for events so that it receives the monitor's pushes, among them
			// the log config sent after a change.
			StorelibPluginTest.registerForEvents(client, 1);
			String current = String.join("", Files.readAllLines(RunFolder.RUN.resolve("MegaMonitor/config-current.xml")));
			assertEquals(current, request("<monitorcontrol><config-request/></monitorcontrol>"));

			assertEquals(DONE, request("<monitorcontrol>" + MonitorEventsTest.CONFIG.replace(
					"<event id=\"141\" severity=\"WARNING\"><apply-global/></event>",
					"<event id=\"141\" severity=\"CRITICAL\"><do-email/></event>") + "</monitorcontrol>"));
			assertTrue(Files.readString(RunFolder.RUN.resolve("MegaMonitor/config-current.xml")).contains("<event id=\"141\" severity=\"CRITICAL\">"));
			byte[] sent;
			// Other pushes are skipped until one with command 4101 arrives; in the CIMOM test the
			// same kind of push arrives as 4102.
			do {
				sent = client.next();
			} while (NetworkToJavaConverter.byteArrayToInt(sent, 0) != 4101);
			List<String> entries = List.of("141=0;2", "382=0;2", "383=0;0");
			assertEquals(entries, logConfigEntries(sent, 60));
			assertEquals(entries, logConfig());

			// The changed config sends mail for event 141 at CRITICAL, so the scripted event
			// brings a mail whose subject starts with "Critical | ".
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			assertTrue(smtp.getReceivedMessages()[0].getSubject().startsWith("Critical | "));

			String testMail = "<monitorcontrol><test-mail>" + MonitorEventsTest.CONFIG + "</test-mail></monitorcontrol>";
			assertEquals(DONE, request(testMail));
			// With the SMTP server stopped, the same test-mail request gets error, so the reply
			// reflects whether the mail was actually sent.
			smtp.stop();
			assertEquals(ERROR, request(testMail));
			assertEquals(DONE, request("<monitorcontrol><stop/></monitorcontrol>"));
			// After stop, a restart request gets the error reply.
			assertEquals(ERROR, request("<monitorcontrol><restart/></monitorcontrol>"));
		} finally {
			// The finally block stops GreenMail even when an assertion fails, so the port is free
			// for the next test.
			smtp.stop();
		}
	}

	@Test
	void logConfigEnablesAnEventByItsOwnActionsOrItsSeverity() throws Exception {
		// In the global section, INFO applies vivaldilog and WARNING applies email; events 1 and 2
		// take these through apply-global, while events 3 and 4 use their own actions.
		Files.writeString(RunFolder.RUN.resolve("MegaMonitor/config-current.xml"), "<monitor-config><actions>"
				+ "<email/><vivaldilog/></actions><global><severity level=\"INFO\"><do-vivaldilog/></severity>"
				+ "<severity level=\"WARNING\"><do-email/></severity></global><events>"
				+ "<event id=\"1\" severity=\"INFO\"><apply-global/></event>"
				+ "<event id=\"2\" severity=\"WARNING\"><apply-global/></event>"
				+ "<event id=\"3\" severity=\"WARNING\"><do-vivaldilog/></event>"
				+ "<event id=\"4\" severity=\"INFO\"><do-email/></event></events></monitor-config>");
		try (HostFixture host = new HostFixture("megaraid=1\nir=0\n", "plugins.StorelibPlugin", "plugins.MonitorService")) {
			// The first field follows whether vivaldilog applies, by the event's own actions or
			// through apply-global; the second follows the severity alone, as events 3 (WARNING,
			// 1;1) and 4 (INFO, 0;0) show.
			assertEquals(List.of("1=1;0", "2=0;1", "3=1;1", "4=0;0"), logConfig());
		}
	}
}
