/*
 * Checks which controller events the monitor logs, mails and shows as popups under the
 * configuration CONFIG, and how mail sending handles authentication. Each test resets the run
 * folder, writes CONFIG over the copied default config and starts a GreenMail SMTP server on
 * 127.0.0.1. The event tests then start a host with the logger, storelib and monitor plugins over
 * simulator settings, and poll the log files, the server and a popup viewer for the results.
 */
package plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Services.LogXMLParser;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import javax.mail.internet.MimeMessage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import plugins.Utils.PluginsWWN;
import popup.PopupViewer;
import testsupport.HostFixture;
import testsupport.RunFolder;

class MonitorEventsTest {
	/**
	 * The config names only the mail server, so this port also goes into the system property
	 * mail.smtp.port before the server starts.
	 */
	static final int SMTP_PORT = 3025;
	GreenMail smtp;

	/** Event 141 takes the WARNING global entry, 382 its own actions, 383 only a popup; 381 is not configured. */
	static final String CONFIG = "<monitor-config><actions>"
			+ "<email><servername>127.0.0.1</servername><sender>monitor@localhost</sender>"
			+ "<email-target>admin@localhost</email-target><username></username><password></password>"
			+ "<authentication-type>none</authentication-type></email><systemlog/><popup/><vivaldilog/></actions>"
			+ "<global><severity level=\"INFO\"><do-vivaldilog/></severity>"
			+ "<severity level=\"WARNING\"><do-vivaldilog/><do-email/><do-popup/></severity></global>"
			+ "<events><event id=\"141\" severity=\"WARNING\"><apply-global/></event>"
			+ "<event id=\"382\" severity=\"CRITICAL\"><do-email/><do-systemlog/></event>"
			+ "<event id=\"383\" severity=\"INFO\"><do-popup/></event></events></monitor-config>";

	@BeforeEach
	void start() throws Exception {
		RunFolder.reset();
		// Must follow RunFolder.reset, which copies the default config to this same path.
		Files.writeString(RunFolder.RUN.resolve("MegaMonitor/config-current.xml"), CONFIG);
		System.setProperty("mail.smtp.port", "" + SMTP_PORT);
		smtp = new GreenMail(new ServerSetup(SMTP_PORT, "127.0.0.1", "smtp"));
		smtp.start();
	}

	@AfterEach
	void stop() {
		smtp.stop();
	}

	static HostFixture startMonitor(String settings) throws Exception {
		return new HostFixture(settings, "logger.LoggerPlugin", "plugins.StorelibPlugin", "plugins.MonitorService");
	}

	@Test
	void eachConfiguredEventIsLoggedAndGetsItsActions() throws Exception {
		// The simulator raises 0x8D (141) with argument 0500 and 0x17D (381) with 02. 381 has no
		// entry in CONFIG and is not logged, but a 382 for virtual drive 1 is expected to follow
		// it, so two records are awaited: 141, then 382.
		try (HostFixture host = startMonitor("megaraid=1\nir=0\ncontroller.0.vds=optimal,optimal\nevent.1=0x8D,0,200,0500\n"
				+ "event.2=0x17D,0,400,02\n")) {
			List<String> records = RunFolder.awaitLines(RunFolder.EVENT_LOG, 2);
			assertEquals(2, records.size());
			assertEquals("141", new LogXMLParser(records.get(0)).getTagValue("id"));
			assertEquals("1", new LogXMLParser(records.get(0)).getTagValue("class"));
			assertEquals("382", new LogXMLParser(records.get(1)).getTagValue("id"));
			MonitorStartTest.assertAdapterProperty("4", "SASAdapterInfo_0", "ADAPTER_LAST_SEQNUM");

			// 141 asks for mail through the global WARNING entry and 382 through its own entry;
			// the two messages are expected in event order, Warning then Critical.
			assertTrue(smtp.waitForIncomingEmail(10000, 2));
			MimeMessage[] mails = smtp.getReceivedMessages();
			String hostName = InetAddress.getLocalHost().getHostName();
			assertEquals("Warning | Event occured on: " + hostName, mails[0].getSubject());
			assertEquals("Critical | Event occured on: " + hostName, mails[1].getSubject());
			String body = GreenMailUtil.getBody(mails[0]).replace("\r\n", "\n");
			assertTrue(body.startsWith("Physical drive 5 removed\nGenerated On: "), body);
			// The generation time varies, so the body is checked only for the month and day, with
			// US month names, and for the year.
			assertTrue(body.contains(new SimpleDateFormat(" MMM dd ", Locale.US).format(new Date())), body);
			assertTrue(body.contains(" " + Calendar.getInstance().get(Calendar.YEAR)), body);
			assertTrue(body.contains("Controller: MegaRAID Controller 0"), body);
			assertTrue(GreenMailUtil.getBody(mails[1]).replace("\r\n", "\n").startsWith("Snapshot created on virtual drive 1\n"));

			// 382 has no do-popup, so only 141 reaches the popup file.
			List<String> popups = Files.readAllLines(RunFolder.POPUP_LOG);
			assertEquals(1, popups.size());
			assertEquals("141", new LogXMLParser(popups.get(0)).getTagValue("id"));
		}
	}

	@Test
	void popupsWaitInTheFileUntilTheViewerRegisters() throws Exception {
		Files.createDirectories(RunFolder.RUN.resolve("MegaPopup"));
		try (HostFixture host = startMonitor("megaraid=1\nir=0\nevent.1=0x8D,0,200,0700\n")) {
			assertEquals(1, RunFolder.awaitLines(RunFolder.POPUP_LOG, 1).size());
			try (PopupViewer viewer = new PopupViewer()) {
				List<String> shown = new ArrayList<>();
				// Polls up to 150 times, 100 ms apart, for about fifteen seconds in all, until the
				// waiting popup arrives.
				for (int i = 0; i < 150 && shown.isEmpty(); i++) {
					Thread.sleep(100);
					shown = viewer.getMessages();
				}
				assertEquals("141", new LogXMLParser(shown.get(0)).getTagValue("id"));
				// After delivery the popup file is left holding one empty line.
				assertEquals(List.of(""), Files.readAllLines(RunFolder.POPUP_LOG));

				// Setting controller 0's clock is expected to raise event 383, which CONFIG maps
				// to a popup only; with the viewer registered it must arrive as the viewer's
				// second message within about five seconds.
				new AdapterSetTime(host.host, null, null, null, false).SetAdapterTimeDCMD(0, PluginsWWN.getStorelibWWN());
				for (int i = 0; i < 50 && viewer.getMessages().size() < 2; i++)
					Thread.sleep(100);
				assertEquals("383", new LogXMLParser(viewer.getMessages().get(1)).getTagValue("id"));
			}
		}
	}

	/**
	 * User name and password are passed as the bytes of the given strings, so empty strings give
	 * empty arrays.
	 */
	static AlertActionEmail mail(String server, String authentication, String user, String password) {
		AlertActionEmail email = new AlertActionEmail();
		email.setServerName(server);
		email.setSenderName("monitor@localhost");
		email.setTargetName(new ArrayList<>(List.of("admin@localhost")));
		email.setUserName(user.getBytes());
		email.setPassword(password.getBytes());
		email.setAuthentication(authentication);
		email.setMailSubject("subject");
		email.setMailBody("body");
		return email;
	}

	@Test
	void mailIsSentWithOrWithoutBasicAuthenticationAndFailsForAnUnknownServer() throws Exception {
		smtp.setUser("monitor", "secret");
		assertTrue(mail("127.0.0.1", "none", "", "").sendTestMail());
		assertTrue(mail("127.0.0.1", "basic", "monitor", "secret").sendTestMail());
		// A wrong password must make sendTestMail return false, and the next unauthenticated send
		// must still succeed.
		assertFalse(mail("127.0.0.1", "basic", "monitor", "wrong").sendTestMail());
		assertTrue(mail("127.0.0.1", "none", "", "").sendTestMail());
		// A null authentication type is expected to act like none.
		assertTrue(mail("127.0.0.1", null, "", "").sendTestMail());
		assertEquals(4, smtp.getReceivedMessages().length);
		// A name under .invalid never resolves, so this send must return false.
		assertFalse(mail("no-such-host.invalid", "none", "", "").sendTestMail());
	}
}
