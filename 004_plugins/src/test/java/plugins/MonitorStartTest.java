/*
 * Checks the monitor's start against the controller simulator: the controllers and the enclosure
 * and connector lists it reads, how it passes over controllers that refuse a command, where event
 * registration starts, and when controller clocks are set. The starting point is
 * ADAPTER_LAST_SEQNUM in MonitorPlugin/SASAdapterInfo_N.properties, which the helpers read and the
 * tests overwrite between starts. Some tests start only the storelib plugin and call
 * AdapterRegistration or AdapterSetTime directly.
 */
package plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Framework.ClientManagers.ClientInfo;
import Framework.ClientManagers.ClientManager;
import Framework.PluginManagers.PluginManager;
import Services.LogXMLParser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import plugins.Utils.PluginsWWN;
import testsupport.HostFixture;
import testsupport.RunFolder;

class MonitorStartTest {
	/**
	 * Two MegaRAID controllers, one IR and one IR2 make controllers 0 to 3. Controller 0 has four
	 * log entries, boot at 3, two enclosures and three connectors; controller 1 has
	 * enclenum=false; controller 3 gets its own name.
	 */
	static final String SETTINGS = "megaraid=2\nir=1\nir2=1\ncontroller.0.log=0x1,0x1,0x1,0x1\ncontroller.0.boot=3\n"
			+ "controller.0.enclosures=2\ncontroller.0.connectors=3\ncontroller.1.enclenum=false\n"
			+ "controller.3.name=Backplane IR2\n";

	@BeforeEach
	void reset() throws Exception {
		RunFolder.reset();
	}

	static HostFixture startMonitor(String settings) throws Exception {
		return new HostFixture(settings, "logger.LoggerPlugin", "plugins.StorelibPlugin", "plugins.MonitorService");
	}

	/** The sequence numbers of controller 0's events in the event log. */
	static List<String> loggedSeqNums(List<String> records) {
		List<String> seqNums = new ArrayList<>();
		for (String record : records) {
			LogXMLParser parser = new LogXMLParser(record);
			if (parser.getTagValue("controllerId").equals("0"))
				seqNums.add(parser.getTagValue("seqNum"));
		}
		return seqNums;
	}

	static String adapterProperty(String file, String key) throws Exception {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(RunFolder.RUN.resolve("MonitorPlugin/" + file + ".properties").toFile())) {
			properties.load(in);
		}
		return properties.getProperty(key);
	}

	/** The Monitor stores an event's sequence number after it logs the event, so this waits for it (five seconds). */
	static void assertAdapterProperty(String expected, String file, String key) throws Exception {
		// A missing properties file makes adapterProperty throw, which ends the wait with an error
		// at once instead of retrying.
		for (int i = 0; i < 50 && !expected.equals(adapterProperty(file, key)); i++)
			Thread.sleep(100);
		// Checked again outside the loop so that a timeout reports the last value read.
		assertEquals(expected, adapterProperty(file, key));
	}

	@Test
	void startFindsTheControllersAndRegistersFromTheStoredSequenceNumber() throws Exception {
		try (HostFixture host = startMonitor(SETTINGS)) {
			// Group 0/8 holds the monitor plugin; m_ctrlInfo is read through the class, the
			// enclosure and connector lists through this instance.
			MonitorService monitor = (MonitorService) PluginManager.getPluginInterface(0, 8);
			String[] names = new String[4];
			for (int i = 0; i < 4; i++)
				names[i] = MonitorService.m_ctrlInfo[i].getMR_CTRL_INFO().getproductName();
			assertEquals(List.of("MegaRAID Controller 0", "MegaRAID Controller 1", "IR Controller 2", "Backplane IR2"), Arrays.asList(names));
			assertEquals(2, monitor.m_enclList[0].getMR_ENCL_LIST().getcount());
			assertEquals(3, monitor.m_sasConnectors[0].getMR_SAS_CONNECTORS().getCount());
			// enclenum=false leaves controller 1 without an enclosure list, while controller 2,
			// given no enclosure count, is expected to report one.
			assertNull(monitor.m_enclList[1]);
			assertEquals(1, monitor.m_enclList[2].getMR_ENCL_LIST().getcount());

			boolean listed = false;
			for (Object client : ClientManager.getClientList())
				listed |= ((ClientInfo) client).getMajorNumber() == 0 && ((ClientInfo) client).getMinorNumber() == 9;
			assertTrue(listed);

			// With boot at 3, the first start logs events 3 and 4 and then stores 4.
			assertEquals(List.of("3", "4"), loggedSeqNums(RunFolder.awaitLines(RunFolder.EVENT_LOG, 2)));
			assertAdapterProperty("4", "SASAdapterInfo_0", "ADAPTER_LAST_SEQNUM");
		}
		// After the host stops, the stored number is set back to 2 and the event log is removed.
		// The second log then holds only the second start's records, which must begin at the
		// stored 2 and not at the boot position.
		Properties stored = new Properties();
		stored.setProperty("ADAPTER_INDEX", "0");
		stored.setProperty("ADAPTER_ID", "0");
		stored.setProperty("ADAPTER_LAST_SEQNUM", "2");
		try (FileOutputStream out = new FileOutputStream(RunFolder.RUN.resolve("MonitorPlugin/SASAdapterInfo_0.properties").toFile())) {
			stored.store(out, null);
		}
		java.nio.file.Files.delete(RunFolder.EVENT_LOG);
		try (HostFixture host = startMonitor(SETTINGS)) {
			assertEquals(List.of("2", "3", "4"), loggedSeqNums(RunFolder.awaitLines(RunFolder.EVENT_LOG, 3)));
		}
	}

	@Test
	void registrationStartsFromTheStoredNumberWithinTheLog() throws Exception {
		String log = String.join(",", Collections.nCopies(1000, "0x1"));
		try (HostFixture host = new HostFixture("megaraid=1\nir=0\ncontroller.0.log=" + log + "\ncontroller.0.shutdown=900\n",
				"plugins.StorelibPlugin")) {
			AdapterRegistration registration = new AdapterRegistration(host.host, new ArrayList<>(List.of(0)),
					new ArrayList<>(List.of(1)), null, false);
			// Creates controller 0's properties file, which each round below overwrites.
			registration.StoreAENSequenceInfo(0, PluginsWWN.getStorelibWWN());
			// Pairs of the stored number and what getLastProcessedSeqNum must return, in a
			// 1000-entry log with shutdown at 900: 950 stays 950, 800 gives 900, 1000 gives 1001
			// and 1200 gives 936.
			int[][] storedAndExpected = { { 950, 950 }, { 800, 900 }, { 1000, 1001 }, { 1200, 936 } };
			for (int[] pair : storedAndExpected) {
				Properties stored = new Properties();
				stored.setProperty("ADAPTER_ID", "0");
				stored.setProperty("ADAPTER_LAST_SEQNUM", "" + pair[0]);
				try (FileOutputStream out = new FileOutputStream(RunFolder.RUN.resolve("MonitorPlugin/SASAdapterInfo_0.properties").toFile())) {
					stored.store(out, null);
				}
				assertEquals(pair[1], registration.getLastProcessedSeqNum(0), "stored " + pair[0]);
			}
			java.nio.file.Files.delete(RunFolder.RUN.resolve("MonitorPlugin/SASAdapterInfo_0.properties"));
			// With no stored file the result is 900, the controller.0.shutdown value.
			assertEquals(900, registration.getLastProcessedSeqNum(0));
		}
	}

	/** A controller that refuses its information or drive list is passed over; the start goes on. */
	@Test
	void startGoesOnPastAControllerThatRefusesItsInformationOrDrives() throws Exception {
		// The refusal on controller 0 costs it both its information and its enclosure list. The
		// refusal on controller 1 costs it only its drive list, and its enclosures are still read.
		// Controller 2 is untouched.
		try (HostFixture host = startMonitor("megaraid=3\nir=0\ncontroller.0.refuse=1/1\ncontroller.1.refuse=1/4\n")) {
			MonitorService monitor = (MonitorService) PluginManager.getPluginInterface(0, 8);
			assertNull(MonitorService.m_ctrlInfo[0].getMR_CTRL_INFO());
			assertNull(monitor.m_enclList[0]);
			assertNull(monitor.m_pdList[1].getMR_PD_LIST());
			assertEquals(1, monitor.m_enclList[1].getMR_ENCL_LIST().getcount());
			assertEquals(1, monitor.m_enclList[2].getMR_ENCL_LIST().getcount());
			boolean listed = false;
			for (Object client : ClientManager.getClientList())
				listed |= ((ClientInfo) client).getMinorNumber() == 9;
			assertTrue(listed);
		}
	}

	/**
	 * A controller whose event log information is refused is neither given a file nor registered,
	 * and the others still are; a registration that cannot be sent is a failure.
	 */
	@Test
	void registrationPassesOverAControllerWithoutEventLogInformation() throws Exception {
		// Controllers 0 and 2 refuse; controller 1 has two log entries and boot at 2.
		try (HostFixture host = new HostFixture("megaraid=3\nir=0\ncontroller.0.refuse=7/0\ncontroller.2.refuse=7/0\n"
				+ "controller.1.log=0x1,0x1\ncontroller.1.boot=2\n", "plugins.StorelibPlugin")) {
			AdapterRegistration registration = new AdapterRegistration(host.host, new ArrayList<>(List.of(0, 1, 2)),
					new ArrayList<>(List.of(1, 1, 1)), null, false);
			// Called directly, on this thread, so the files are in place once it returns.
			registration.run();
			assertFalse(Files.exists(RunFolder.RUN.resolve("MonitorPlugin/SASAdapterInfo_0.properties")));
			assertEquals("2", adapterProperty("SASAdapterInfo_1", "ADAPTER_LAST_SEQNUM"));
			assertFalse(Files.exists(RunFolder.RUN.resolve("MonitorPlugin/SASAdapterInfo_2.properties")));
			assertEquals(-1, registration.registerWithEventClass(1, (short) -1, (byte) 0, 1, "127.0.0.1:3071:99"));
		}
	}

	@Test
	void clockIsSetWhenBehindByMoreThan90SecondsOrAhead() throws Exception {
		// Controller 0 is 300 s behind, controller 1 is 60 s behind and controller 2 is 120 s
		// ahead.
		try (HostFixture host = new HostFixture("megaraid=3\nir=0\ncontroller.0.clockoffset=-300\n"
				+ "controller.1.clockoffset=-60\ncontroller.2.clockoffset=120\n", "plugins.StorelibPlugin")) {
			AdapterSetTime setTime = new AdapterSetTime(host.host, new ArrayList<>(List.of(0, 1, 2)),
					new ArrayList<>(List.of(1, 1, 1)), null, false);
			setTime.setTime();
			long[] behind = new long[3];
			for (int i = 0; i < 3; i++)
				behind[i] = (setTime.getSystemTimeMilliSecond() - setTime.getControllerTimeMilliSecond(i, PluginsWWN.getStorelibWWN())) / 1000;
			// The 2 s margin covers the time that passes between setTime and these reads.
			// Controllers 0 and 2 must now match the system clock, while controller 1's 60 s is
			// under the 90 s limit and stays.
			assertTrue(Math.abs(behind[0]) <= 2, "5 minutes behind: " + behind[0]);
			assertTrue(behind[1] >= 58 && behind[1] <= 62, "60 s behind: " + behind[1]);
			assertTrue(Math.abs(behind[2]) <= 2, "2 minutes ahead: " + behind[2]);
		}
	}
}
