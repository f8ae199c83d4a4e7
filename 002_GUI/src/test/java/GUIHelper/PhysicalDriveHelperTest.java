/*
 * Checks the physical drive helpers over simulated controllers; each test starts a host fixture,
 * builds the server and takes the first controller's drive helpers, then closes both. It checks
 * each drive's text, state, icon, properties and menu, that an issued operation changes the drive
 * and reaches the adapter helper's observers as a notice, that a refused one brings up the error
 * box, and a rebuild's progress.
 */
package GUIHelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI.MainFrame;
import GUI.VivaldiStartupDialog;

import KernelServices.NotifyObject;

import SASKernel.Operations.OperationDetails;
import SASKernel.SASPhysical.SASPhysicalDrive;
import SASKernel.SASServer;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import plugins.Utils.PluginsWWN;
import testsupport.HostFixture;

/** The helper over the kernel over the host and its simulated controllers. Needs an X display (Xvfb). */
class PhysicalDriveHelperTest {
	/**
	 * The first controller's eight drives take the states the assertions expect by slot; the
	 * second controller has a single drive, used as irDrive.
	 */
	static final String CONTROLLERS = "megaraid=1\nir=1\ncontroller.0.pds=8\ncontroller.0.vds=optimal\n"
			+ "controller.0.array.0=0,1,2,6\ncontroller.0.pd.2=failed\ncontroller.0.pd.3=hotspare\n"
			+ "controller.0.pd.4=dedicated\ncontroller.0.pd.5=unconfigured locked\ncontroller.0.pd.6=rebuild\n"
			+ "controller.1.pds=1\n";
	HostFixture host;
	SASServer server;
	PhysicalDriveHelper[] drives;

	@BeforeEach
	void start() throws Exception {
		host = new HostFixture(CONTROLLERS, "plugins.StorelibPlugin");
		if (VivaldiStartupDialog.mainScreen == null)
			VivaldiStartupDialog.mainScreen = new MainFrame();
		server = new SASServer(PluginsWWN.getStorelibWWN());
		drives = new AdapterHelper(server.getAdapters().get(0)).getPhysicalDrives();
	}

	@AfterEach
	void stop() throws Exception {
		server.close();
		host.close();
	}

	static String icon(PhysicalDriveHelper drive) {
		return drive.getIcon((SASPhysicalDrive) drive.getDeviceObject());
	}

	/**
	 * Entries with opcode 0 are left out, so the lists compare opcodes only.
	 */
	static List<Integer> menu(PhysicalDriveHelper drive) {
		List<Integer> opcodes = new ArrayList<>();
		for (OperationDetails operation : drive.getOperationList())
			if (operation.getOpcode() != 0)
				opcodes.add(operation.getOpcode());
		return opcodes;
	}

	@Test
	void helpersShowEachDriveAndAnOperationReachesTheControllerAndComesBackByItsEvent() throws Exception {
		assertEquals("Slot: 0, SAS, 465.661 GB, Online", drives[0].getText());
		assertEquals("Failed", drives[2].getState());
		// The hot spare state texts end in a space, which the assertions must match.
		assertEquals("Global Hot Spare ", drives[3].getState());
		assertEquals("hotspare_global.png", icon(drives[3]));
		assertEquals("Dedicated Hot Spare ", drives[4].getState());
		assertEquals("hotspare.png", icon(drives[4]));
		assertEquals("Slot: 5, SAS, 465.661 GB, (Foreign) Unconfigured Good", drives[5].getText());
		assertEquals("foreign_drive_unconfigured.png", icon(drives[5]));
		assertEquals("rebuild.png", icon(drives[6]));
		assertEquals("unconfigured.png", icon(drives[7]));
		List<String> properties = new ArrayList<>();
		for (Object property : drives[3].getPropertyList())
			properties.add(((PropertyInfo) property).name + ": " + ((PropertyInfo) property).value);
		assertTrue(properties.contains("Status: Global Hot Spare "), properties.toString());
		assertTrue(properties.contains("Enclosure ID: 252"), properties.toString());

		// A blocking queue collects the adapter helper's notices so the test can wait for one with
		// a timeout.
		BlockingQueue<Object> adapterNotices = new LinkedBlockingQueue<>();
		((AdapterHelper) drives[7].getParent()).addObserver((helper, notice) -> adapterNotices.add(notice));
		OperationDetails globalSpare = null;
		for (OperationDetails operation : drives[7].getOperationList())
			if (operation.getOpcode() == 10)
				globalSpare = operation;
		drives[7].issueOperation(globalSpare);
		// poll gives null after 10 seconds without a notice, and the cast and call then fail the
		// test.
		NotifyObject notice = (NotifyObject) adapterNotices.poll(10, TimeUnit.SECONDS);
		assertEquals(0x102000 + 114, notice.getNotifyCode());
		assertEquals("Global Hot Spare ", drives[7].getState());
		// The drive now offers the same menu as the global hot spare in slot 3.
		assertEquals(List.of(13, 7, 14), menu(drives[7]));

		// On the failed drive the operation is refused; errorMsg's box does not wait, so
		// issueOperation returns with it showing, and the loop reads its message and disposes it.
		drives[2].issueOperation(new OperationDetails(10, "Make Global Hot Spare", null, null));
		String message = null;
		for (Window window : Window.getWindows())
			if (window.isShowing() && window instanceof JDialog && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
				message = ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage().toString();
				window.dispose();
			}
		assertEquals("Operation Failed : ErrorCode = 0x32", message);
		assertEquals("Failed", drives[2].getState());
	}

	/** The menu offers what the drive's state and the controller allow (20 and 21 become 10 and 11). */
	@Test
	void theMenuOffersWhatTheDriveAndItsControllerAllow() throws Exception {
		// Each menu follows the drive's state: online, failed, global spare, foreign unconfigured
		// and unconfigured.
		assertEquals(List.of(2, 7), menu(drives[0]));
		assertEquals(List.of(1, 4, 5, 7, 14), menu(drives[2]));
		assertEquals(List.of(13, 7, 14), menu(drives[3]));
		assertEquals(List.of(7, 34341120), menu(drives[5]));
		assertEquals(List.of(10, 11, 7, 14, 19), menu(drives[7]));
		// A drive on the second controller offers 10 but not 11 or 19, unlike drive 7.
		PhysicalDriveHelper irDrive = new AdapterHelper(server.getAdapters().get(1)).getPhysicalDrives()[0];
		assertEquals(List.of(10, 7, 14), menu(irDrive));
	}

	@Test
	void progressIsTheRunningOperationsWithItsAbort() throws Exception {
		// A rebuild reports its opcode, its abort opcode, a percentage below 100 and a positive
		// estimate; an idle drive reports null.
		ProgressInfo rebuild = drives[6].getProgressInfo();
		assertEquals("Rebuild", rebuild.text);
		assertEquals(5, rebuild.opCode);
		assertEquals(6, rebuild.abortOpCode);
		assertTrue(rebuild.value >= 0 && rebuild.value < 100 && rebuild.estimatedSecs > 0);
		assertNull(drives[7].getProgressInfo());
	}
}
