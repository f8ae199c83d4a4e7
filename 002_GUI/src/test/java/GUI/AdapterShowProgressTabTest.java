/*
 * Runs the adapter progress tab over simulated controllers. Each test starts a host fixture,
 * builds the server and a helper over its first controller, and closes both afterwards. The first
 * test follows the group progress dialog's bars as an operation ends and as Abort All is
 * confirmed. The second checks the suspend and resume buttons and that cleaned-up tabs leave no
 * observers.
 */
package GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUIHelper.AdapterHelper;
import GUIHelper.OperationProgressBar;

import SASKernel.Operations.OperationDetails;
import SASKernel.SASAdapter.SASAdapter;
import SASKernel.SASLogical.SASLogicalDrive;
import SASKernel.SASServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.function.BooleanSupplier;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import plugins.Utils.PluginsWWN;
import testsupport.HostFixture;

/** The tab over the kernel over the host and its simulated controllers. Needs an X display (Xvfb). */
class AdapterShowProgressTabTest {
	/**
	 * The simulated controller's slot 2 is rebuilding and its virtual drives run operations,
	 * matching the bars the first test expects; the rebuild must end within await's window.
	 */
	static final String CONTROLLERS = "megaraid=1\nir=0\ncontroller.0.pds=4\ncontroller.0.vds=optimal,optimal\n"
			+ "controller.0.array.0=0,1,2\ncontroller.0.pd.2=rebuild\ncontroller.0.rebuildsecs=5\ncontroller.0.cc=0\n"
			+ "controller.0.bgi=1\ncontroller.0.patrol=true\n";
	HostFixture host;
	SASServer server;
	AdapterHelper adapter;

	@BeforeEach
	void start() throws Exception {
		host = new HostFixture(CONTROLLERS, "plugins.StorelibPlugin");
		// The main frame is static and shared by all tests, so it is built once; the message boxes
		// use it as their parent.
		if (VivaldiStartupDialog.mainScreen == null)
			VivaldiStartupDialog.mainScreen = new MainFrame();
		server = new SASServer(PluginsWWN.getStorelibWWN());
		adapter = new AdapterHelper(server.getAdapters().get(0));
	}

	@AfterEach
	void stop() throws Exception {
		server.close();
		host.close();
	}

	/**
	 * Collects matching components depth-first through every nested container; the container
	 * passed in is not itself checked.
	 */
	static <T extends Component> List<T> all(Container in, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : in.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	/** The texts of the tab's bars. */
	static List<String> bars(AdapterShowProgressTab tab) {
		List<String> texts = new ArrayList<>();
		// A bar's text is the first label found inside it.
		for (OperationProgressBar bar : all(tab, OperationProgressBar.class))
			texts.add(all(bar, JLabel.class).get(0).getText());
		return texts;
	}

	/**
	 * Polls 150 times at 100 ms, about 15 seconds, then asserts once more so a timeout fails the
	 * test.
	 */
	static void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	/** Answers Yes to the confirmation the click brings up. */
	static void clickAndConfirm(AbstractButton button) throws Exception {
		// The confirmation is modal, so invokeAndWait would hold the test thread until it is
		// answered.
		SwingUtilities.invokeLater(button::doClick);
		// Looks for a showing Yes button for about 5 seconds; if none appears it returns without
		// clicking and the caller's await fails.
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows())
				for (AbstractButton answer : all(window, AbstractButton.class))
					if (window.isShowing() && answer.getText().equals("Yes")) {
						SwingUtilities.invokeLater(answer::doClick);
						return;
					}
			Thread.sleep(50);
		}
	}

	@Test
	void theTabShowsEachOperationFollowsItsEndAndAbortsTheRest() throws Exception {
		GroupShowProgressDialog dialog = new GroupShowProgressDialog(VivaldiStartupDialog.mainScreen, new AdapterHelper[] { adapter });
		AdapterShowProgressTab tab = all(dialog, AdapterShowProgressTab.class).get(0);
		List<String> bars = bars(tab);
		assertTrue(bars.contains("Virtual Drive 0: Consistency Check"), bars.toString());
		assertTrue(bars.contains("Virtual Drive 1: Background Initialization"), bars.toString());
		assertTrue(bars.contains("Slot: 2, SAS, 465.661 GB, Rebuild: Rebuild"), bars.toString());
		assertTrue(bars.contains("Slot: 0, SAS, 465.661 GB, Online: Patrol Read"), bars.toString());
		// Four bars are checked by text; the fifth is only counted.
		assertEquals(5, bars.size());

		// The rebuild ends by itself, so its bar goes and four remain.
		await(() -> bars(tab).size() == 4);
		assertFalse(bars(tab).toString().contains("Rebuild"));

		// After Abort All is confirmed, only two bars remain, none for a virtual drive.
		clickAndConfirm(tab.abortAllButton);
		await(() -> bars(tab).size() == 2);
		assertFalse(bars(tab).toString().contains("Virtual Drive"));

		// invokeAndWait makes the dialog disposed before the assertion runs.
		SwingUtilities.invokeAndWait(() -> all(tab, AbstractButton.class).stream()
				.filter(b -> b.getText().equals("Close")).findFirst().get().doClick());
		assertFalse(dialog.isDisplayable());
	}

	/** Suspend and resume buttons are enabled for what runs, and for what is suspended; closed tabs follow nothing. */
	@Test
	void theButtonsFollowWhatRunsAndWhatIsSuspended() throws Exception {
		AdapterShowProgressTab running = new AdapterShowProgressTab(adapter, null);
		assertTrue(running.suspendallButton.isEnabled());
		assertFalse(running.resumeallButton.isEnabled());
		assertTrue(running.suspendPRButton.isEnabled());
		assertFalse(running.resumePRButton.isEnabled());

		SASAdapter controller = (SASAdapter) adapter.getDeviceObject();
		// These operations and the suspendPR call change state; the await waits until virtual
		// drive 1's progress state and drive 0's patrol pause flag show it before the second tab
		// is built.
		controller.getPhysicalDrive(2).fireOperation(new OperationDetails(34472192, 0));
		controller.getLogicalDrive(0).fireOperation(new OperationDetails(SASLogicalDrive.SUSPEND_RESUME_CC, 0));
		controller.getLogicalDrive(1).fireOperation(new OperationDetails(SASLogicalDrive.SUSPEND_RESUME_BGI, 0));
		controller.suspendPR(false);
		await(() -> adapter.getLogicalDrives()[1].getProgressInfo().state
				&& controller.getPhysicalDrive(0).getInformation().getprogInfo().getpause_MR_PD_PROGRESS1().getpatrol());
		AdapterShowProgressTab suspended = new AdapterShowProgressTab(adapter, null);
		assertFalse(suspended.suspendallButton.isEnabled());
		assertTrue(suspended.resumeallButton.isEnabled());
		assertFalse(suspended.suspendPRButton.isEnabled());
		assertTrue(suspended.resumePRButton.isEnabled());
		// Cleaning up both tabs must leave the adapter and each of its drive helpers with no
		// observers.
		suspended.cleanUp();
		running.cleanUp();
		List<Observable> followed = new ArrayList<>(List.of(adapter));
		followed.addAll(List.of(adapter.getLogicalDrives()));
		followed.addAll(List.of(adapter.getPhysicalDrives()));
		for (Observable helper : followed)
			assertEquals(0, helper.countObservers(), helper.toString());
	}
}
