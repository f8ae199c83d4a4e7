/*
 * Tests the CIMOM monitor end to end on a HostFixture that loads the CIM plugin and
 * CIMOMMonitorService over simulated controllers, with GreenMail as the SMTP server. Each test
 * first sends command 276 to take a CIMOM address under management. It then checks that address's
 * files in MonitorPlugin (config, event log, adapter properties), the e-mail, the log config
 * replies and the monitorcontrol XML replies.
 */
package plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Services.LogXMLParser;
import Services.NetworkToJavaConverter;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import plugins.Utils.PluginsWWN;
import testsupport.HostFixture;
import testsupport.RunFolder;

class CIMOMMonitorTest {
	static final Path MONITOR_FOLDER = RunFolder.RUN.resolve("MonitorPlugin");
	GreenMail smtp;

	/**
	 * Every test starts from a reset run folder. That folder holds the shared test config as the
	 * default config, a CIM settings file with the admin login, and the mail port pointing at
	 * GreenMail.
	 */
	@BeforeEach
	void start() throws Exception {
		RunFolder.reset();
		Files.writeString(RunFolder.RUN.resolve("MegaMonitor/config-default.xml"), MonitorEventsTest.CONFIG);
		// The settings file's password is "secret"; the second test expects a CIMOM managed with
		// any other password to log no events and keep no adapter properties.
		Path cim = Files.createTempFile("cim", ".properties");
		Files.writeString(cim, "user=admin\npassword=secret\n");
		System.setProperty("cim.settings", cim.toString());
		System.setProperty("mail.smtp.port", "" + MonitorEventsTest.SMTP_PORT);
		smtp = new GreenMail(new ServerSetup(MonitorEventsTest.SMTP_PORT, "127.0.0.1", "smtp"));
		smtp.start();
	}

	@AfterEach
	void stop() {
		smtp.stop();
	}

	static HostFixture startCIMOMMonitor(String controllers) throws Exception {
		return new HostFixture(controllers, "cim.CIMPlugin", "plugins.CIMOMMonitorService");
	}

	/** Command 276 from the client: manage the CIMOM at this address with these credentials. */
	static byte[] manage(String from, String clientWWN, String address, String password) throws Exception {
		// The 552-byte request uses the same layout as the CIM passthrough prefix ProcessCommand
		// builds: command at 0, address at 4, port at 36, user name at 40 and password at 296.
		byte[] request = new byte[552];
		NetworkToJavaConverter.intToByteArray(276, request, 0);
		// Copying address.length() bytes assumes one byte per character, which holds for the
		// dotted ASCII addresses used here.
		System.arraycopy(address.getBytes(), 0, request, 4, address.length());
		System.arraycopy("5988".getBytes(), 0, request, 36, 4);
		System.arraycopy("admin".getBytes(), 0, request, 40, 5);
		System.arraycopy(password.getBytes(), 0, request, 296, password.length());
		return HostFixture.send(from, 276, clientWWN, PluginsWWN.getCIMOMMonitorWWN(), request);
	}

	static String request(String clientWWN, String xml) throws Exception {
		return new String(HostFixture.send("127.0.0.1", 2, clientWWN, PluginsWWN.getCIMOMMonitorWWN(), xml.getBytes()));
	}

	static List<String> logConfig(String clientWWN) throws Exception {
		// The reply to command 277 is parsed from offset 0, unlike the pushed buffer, whose
		// entries follow a 60-byte header.
		return MonitorControlTest.logConfigEntries(HostFixture.send("127.0.0.1", 277, clientWWN, PluginsWWN.getCIMOMMonitorWWN(), new byte[4]), 0);
	}

	@Test
	void aManagedCIMOMsEventsGetItsAlertsAndItsClientChangesItsConfig() throws Exception {
		try (HostFixture host = startCIMOMMonitor("megaraid=1\nir=0\nevent.1=0x8D,0,2500,0500\n");
				HostFixture.Client client = new HostFixture.Client(0, 30)) {
			// A status of 0 in the reply's first four bytes means the CIMOM was taken under
			// management.
			assertEquals(0, NetworkToJavaConverter.byteArrayToInt(manage("127.0.0.1", client.wwn, "127.0.0.7", "secret")));
			Path config = MONITOR_FOLDER.resolve("127.0.0.7_config-current.xml");
			// Managing a new address copies the default config, byte for byte, into that address's
			// config-current file.
			assertEquals(MonitorEventsTest.CONFIG, Files.readString(config));
			// The entries are compared sorted, so their order in the buffer does not matter.
			assertEquals(List.of("141=1;1", "382=0;2", "383=0;0"), logConfig(client.wwn));

			// The event log is named by CIMOM address; awaitLines waits until the monitor has
			// written at least one record.
			List<String> records = RunFolder.awaitLines(MONITOR_FOLDER.resolve("127.0.0.7_vuosd.dhdk"), 1);
			LogXMLParser record = new LogXMLParser(records.get(0));
			assertEquals("141", record.getTagValue("id"));
			// The class read back is the one the monitor wrote after applying the severity
			// configured for event 141, not the controller's own class.
			assertEquals("1", record.getTagValue("class"));
			assertEquals("127.0.0.7", record.getTagValue("cimomIP"));
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			assertEquals("Warning | Event occured on: " + InetAddress.getLocalHost().getHostName(),
					smtp.getReceivedMessages()[0].getSubject());
			// The adapter properties file is prefixed by the CIMOM address as well, so each
			// managed CIMOM keeps its own sequence state.
			assertEquals("2", MonitorStartTest.adapterProperty("127.0.0.7_SASAdapterInfo_0", "ADAPTER_LAST_SEQNUM"));

			// The config-request reply is the current config file with its newlines removed.
			assertEquals(Files.readString(config).replace("\n", ""), request(client.wwn, "<monitorcontrol><config-request/></monitorcontrol>"));
			// Changing event 141 to CRITICAL with do-email is answered with done and written to
			// that address's config file.
			assertEquals(MonitorControlTest.DONE, request(client.wwn, "<monitorcontrol>" + MonitorEventsTest.CONFIG.replace(
					"<event id=\"141\" severity=\"WARNING\"><apply-global/></event>",
					"<event id=\"141\" severity=\"CRITICAL\"><do-email/></event>") + "</monitorcontrol>"));
			assertTrue(Files.readString(config).contains("<event id=\"141\" severity=\"CRITICAL\">"));
			// The change is also pushed to the registered client as command 4102; its entries
			// start after the 60-byte header and must match what command 277 now returns.
			byte[] sent = client.next();
			assertEquals(4102, NetworkToJavaConverter.byteArrayToInt(sent, 0));
			List<String> entries = List.of("141=0;2", "382=0;2", "383=0;0");
			assertEquals(entries, MonitorControlTest.logConfigEntries(sent, 60));
			assertEquals(entries, logConfig(client.wwn));
			// After stop, a start request gets the error reply.
			assertEquals(MonitorControlTest.DONE, request(client.wwn, "<monitorcontrol><stop/></monitorcontrol>"));
			assertEquals(MonitorControlTest.ERROR, request(client.wwn, "<monitorcontrol><start/></monitorcontrol>"));
		}
	}

	@Test
	void eachCIMOMHasItsOwnFilesIsManagedOnceAndNeedsTheRightLogin() throws Exception {
		try (HostFixture host = startCIMOMMonitor("megaraid=1\nir=0\nevent.1=0x8D,0,1500,0500\nevent.2=0x8D,0,3000,0600\n")) {
			manage("127.0.0.1", "127.0.0.1:4000:1", "127.0.0.7", "secret");
			RunFolder.awaitLines(MONITOR_FOLDER.resolve("127.0.0.7_vuosd.dhdk"), 1);
			manage("127.0.0.1", "127.0.0.1:4000:1", "127.0.0.7", "secret");
			// A second client manages another address with the wrong password: the config file is
			// still created, but no events are logged and no adapter properties are written.
			manage("127.0.0.2", "127.0.0.2:4000:2", "127.0.0.8", "wrong");
			List<String> records = RunFolder.awaitLines(MONITOR_FOLDER.resolve("127.0.0.7_vuosd.dhdk"), 3);
			assertEquals(2, records.size());
			// The second record's param is the argument of the second scripted event, read back
			// through the XML record.
			assertEquals("6", new LogXMLParser(records.get(1)).getTagValue("param"));
			assertEquals("0", MonitorStartTest.adapterProperty("127.0.0.7_SASAdapterInfo_0", "ADAPTER_ID"));
			assertTrue(Files.exists(MONITOR_FOLDER.resolve("127.0.0.8_config-current.xml")));
			assertEquals(List.of(), Files.readAllLines(MONITOR_FOLDER.resolve("127.0.0.8_vuosd.dhdk")));
			assertFalse(Files.exists(MONITOR_FOLDER.resolve("127.0.0.8_SASAdapterInfo_0.properties")));
		}
	}
	@Test
	void aMissingDefaultConfigIsCopiedOnTheNextStartAndEventsAreLoggedWithoutEmailOrControllerInformation() throws Exception {
		Path defaultConfig = RunFolder.RUN.resolve("MegaMonitor/config-default.xml");
		Path config = MONITOR_FOLDER.resolve("127.0.0.8_config-current.xml");
		Files.delete(defaultConfig);
		try (HostFixture host = startCIMOMMonitor("megaraid=1\nir=0\n")) {
			manage("127.0.0.1", "127.0.0.1:4000:1", "127.0.0.8", "secret");
			assertFalse(Files.exists(config));
		}
		String withoutEmail = MonitorEventsTest.CONFIG.replaceAll("<email>.*</email>", "");
		// The new default config has no email element; the next start copies it verbatim, and
		// events are logged without mail.
		Files.writeString(defaultConfig, withoutEmail);
		// The script refuses command 1/1, which AdapterInfo uses to read the controller
		// information, so the event must still be logged while that information is null.
		try (HostFixture host = startCIMOMMonitor("megaraid=1\nir=0\nevent.1=0x8D,0,1500,0500\ncontroller.0.refuse=1/1\n")) {
			manage("127.0.0.1", "127.0.0.1:4000:1", "127.0.0.8", "secret");
			assertEquals(withoutEmail, Files.readString(config));
			List<String> records = RunFolder.awaitLines(MONITOR_FOLDER.resolve("127.0.0.8_vuosd.dhdk"), 1);
			assertEquals("141", new LogXMLParser(records.get(0)).getTagValue("id"));
		}
	}

	@Test
	void unregisteringPassesOverAControllerThatNeverRegistered() throws Exception {
		try (HostFixture host = startCIMOMMonitor("megaraid=1\nir=0\n")) {
			// The registration is built for controller 7 of type 4, which never registered;
			// unRegisterAEN must return without throwing.
			new AdapterRegistration(null, new ArrayList<>(List.of(7)), new ArrayList<>(List.of(4)), null, true).unRegisterAEN();
		}
	}
}
