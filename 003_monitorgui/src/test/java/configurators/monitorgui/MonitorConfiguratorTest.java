/*
 * Drives the monitor configurator end to end against a hosted Monitor and checks what reaches its
 * config file, then checks EmailPanel and MessageFactory on their own. Each test starts from
 * RunFolder.reset(), starts the host with startMonitor, and runs the configurator's main on its
 * own thread through start. The test thread then works the Swing windows through showing, find and
 * click, with clicks going through the event thread, and joins the main thread to see that closing
 * the dialog ends it.
 */
package configurators.monitorgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import configurators.monitorgui.gui.EmailPanel;
import configurators.monitorgui.gui.MainDialog;
import configurators.monitorgui.xml.MessageFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import plugins.AlertsConfigData;
import plugins.XMLParser;
import testsupport.HostFixture;
import testsupport.RunFolder;

/** Needs an X display (Xvfb). */
class MonitorConfiguratorTest {
	/**
	 * The Monitor's live config file, read after each commit to see what the configurator sent.
	 */
	static final Path CURRENT = RunFolder.RUN.resolve("MegaMonitor/config-current.xml");

	@BeforeEach
	void reset() throws Exception {
		// Every test starts from a fresh run folder, so one test's config files do not reach the
		// next.
		RunFolder.reset();
	}

	static HostFixture startMonitor() throws Exception {
		// A host with one MegaRAID controller and no IR controller, loading the logger, storelib
		// and Monitor plugins the configurator talks to.
		return new HostFixture("megaraid=1\nir=0\n", "logger.LoggerPlugin", "plugins.StorelibPlugin", "plugins.MonitorService");
	}

	/** Runs the start with this login mode until its dialog shows; the thread ends when it closes. */
	static Thread start(String loginMode) throws Exception {
		Thread start = new Thread(() -> {
			try {
				// main blocks until its dialog closes, so it runs off the test thread; a checked
				// exception is rethrown unchecked because a Runnable cannot throw it.
				MonitorConfigurator.main(new String[] { loginMode });
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		start.start();
		showing(window -> window instanceof MainDialog);
		return start;
	}

	static Window showing(Predicate<Window> which) throws Exception {
		// Polls 200 times at 50 ms, so a window has about 10 seconds to show before the test
		// fails.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows())
				if (window.isShowing() && which.test(window))
					return window;
			Thread.sleep(50);
		}
		throw new AssertionError("no such window");
	}

	/**
	 * Depth-first search of the component tree that returns the first match or null. The predicate
	 * runs on each candidate until one passes, so a predicate that always returns false visits
	 * every component of the type.
	 */
	static <T extends Component> T find(Container in, Class<T> type, Predicate<T> which) {
		for (Component c : in.getComponents()) {
			if (type.isInstance(c) && which.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, which);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static void click(Container in, String text) {
		AbstractButton button = find(in, AbstractButton.class, b -> text.equals(b.getText()));
		// invokeLater rather than invokeAndWait: a click that opens a modal dialog would otherwise
		// block the test thread, which must then find that dialog.
		SwingUtilities.invokeLater(button::doClick);
	}

	@Test
	void theStartOpensTheMonitorsConfigAndOKCommitsTheChanges() throws Exception {
		try (HostFixture host = startMonitor()) {
			Thread configurator = start("0");
			Window dialog = showing(window -> window instanceof MainDialog);
			// The sender field is found by the value the Monitor's config holds.
			JTextField sender = find(dialog, JTextField.class, f -> f.getText().equals("monitor@localhost"));
			SwingUtilities.invokeAndWait(() -> sender.setText("ops@localhost"));

			// An unclosed root element, so the load cannot parse it; the sender typed above must
			// survive the failed load.
			Path malformed = Files.writeString(RunFolder.RUN.resolve("malformed.xml"), "<monitor-config>");
			click(dialog, "Load...");
			// Answers Yes to the question that comes before the file chooser opens.
			click(showing(window -> find((Container) window, JOptionPane.class, p -> true) != null), "Yes");
			JFileChooser chooser = find(showing(window -> find((Container) window, JFileChooser.class, c -> true) != null),
					JFileChooser.class, c -> true);
			SwingUtilities.invokeAndWait(() -> {
				chooser.setSelectedFile(malformed.toFile());
				chooser.approveSelection();
			});

			click(dialog, "OK");
			configurator.join(10000);
			assertFalse(configurator.isAlive());
			// OK ends main and commits the sender typed before the failed load.
			assertTrue(Files.readString(CURRENT).contains("<sender>ops@localhost</sender>"));
		}
	}

	@Test
	void aReadOnlyLoginCannotCommit() throws Exception {
		try (HostFixture host = startMonitor()) {
			String before = Files.readString(CURRENT);
			Thread configurator = start("1");
			Window dialog = showing(window -> window instanceof MainDialog);
			// Calls commit on the event thread; with login mode 1 it must refuse with a message
			// naming permission.
			SwingUtilities.invokeLater(((MainDialog) dialog)::commit);
			Window refusal = showing(window -> find((Container) window, JOptionPane.class, p -> true) != null);
			assertTrue(find(refusal, JOptionPane.class, p -> true).getMessage().toString().contains("permission"));
			click(refusal, "OK");
			SwingUtilities.invokeLater(dialog::dispose);
			configurator.join(10000);
			assertFalse(configurator.isAlive());
			// The refusal leaves the Monitor's config exactly as it was before.
			assertEquals(before, Files.readString(CURRENT));
		}
	}

	/** Restore Defaults reopens the events; what is changed there then reaches the Monitor with OK. */
	@Test
	void eventsChangedAfterARestoreAreCommitted() throws Exception {
		// %s picks event 382's action: the current config logs it to the event log and the default
		// shows a popup, so a restore shows in the result.
		String events = "<monitor-config><actions><email><email-target>admin@localhost</email-target></email><popup/><vivaldilog/></actions><global>"
				+ "<severity level=\"INFO\"><do-vivaldilog/></severity></global><events>"
				+ "<event id=\"382\" severity=\"INFO\"><do-%s/></event></events></monitor-config>";
		Files.writeString(CURRENT, String.format(events, "vivaldilog"));
		Files.createDirectories(RunFolder.HOST.resolve("MegaMonitor"));
		Files.writeString(RunFolder.HOST.resolve("MegaMonitor/config-default.xml"), String.format(events, "popup"));
		try (HostFixture host = startMonitor()) {
			Thread configurator = start("0");
			Window dialog = showing(window -> window instanceof MainDialog);
			click(dialog, "Change Individual Events...");
			Window first = showing(window -> window.getClass().getSimpleName().equals("AddExcepDialog"));
			click(first, "Restore Defaults");
			click(showing(window -> find((Container) window, JOptionPane.class, p -> true) != null), "Yes");
			// Restore Defaults closes the first events dialog and opens another, told apart from
			// the first by identity.
			Window reopened = showing(window -> window != first && window.getClass().getSimpleName().equals("AddExcepDialog"));
			JTable table = find(reopened, JTable.class, t -> true);
			// Selects event 382, the table's only row, before toggling its Event Log action.
			SwingUtilities.invokeAndWait(() -> table.changeSelection(0, 0, false, false));
			SwingUtilities.invokeAndWait(() -> find(reopened, AbstractButton.class, b -> "Event Log".equals(b.getText())).doClick());
			click(reopened, "OK");
			// Waits up to 5 seconds for the events dialog to close, so the main dialog's OK is
			// clicked only after the events were handed back.
			for (int i = 0; i < 100 && reopened.isShowing(); i++)
				Thread.sleep(50);
			click(dialog, "OK");
			configurator.join(10000);
			// Whitespace is stripped so formatting does not matter; the event must carry the
			// restored popup and the Event Log action added after the restore, and the file is
			// printed on failure.
			assertTrue(Files.readString(CURRENT).replaceAll("\\s", "").contains(
					"<eventid=\"382\"severity=\"INFO\"><do-popup/><do-vivaldilog/></event>"), Files.readString(CURRENT));
		}
	}

	/** A setting the config lacks gets one value, and typing stores it there. */
	@Test
	void anEmailSettingTheConfigLacksIsStoredAsTyped() throws Exception {
		XMLParser parser = new XMLParser();
		// An email action with no parameters, so every setting the panel shows is missing from the
		// config.
		parser.parse(new ByteArrayInputStream("<monitor-config><actions><email/></actions></monitor-config>".getBytes()));
		AlertsConfigData config = parser.getConfig();
		EmailPanel panel = new EmailPanel(config, null);
		// The predicate types into every text field and returns false, so find keeps going through
		// all of them.
		find(panel, JTextField.class, field -> {
			field.setText("mail@localhost");
			return false;
		});
		// Each of the four settings holds exactly one value, the typed one.
		for (String setting : List.of("servername", "sender", "username", "password"))
			assertEquals(List.of("mail@localhost"), config.getAction("email").getParam(setting), setting);
	}

	/** Each id up to the old file's last one gets a line; an event that applies the globals follows INFO's. */
	@Test
	void committingRewritesTheGUILogSettingOfEachEventId() throws Exception {
		// MessageFactory writes this file in the working folder, and only when it already exists.
		Path file = Paths.get("MR_Events_Cfg_Current.properties");
		XMLParser parser = new XMLParser();
		parser.parse(new ByteArrayInputStream(("<monitor-config><actions><vivaldilog/><popup/></actions><global>"
				+ "<severity level=\"INFO\"><do-vivaldilog/></severity><severity level=\"WARNING\"><do-popup/></severity></global>"
				+ "<events><event id=\"1\" severity=\"WARNING\"><apply-global/></event>"
				+ "<event id=\"2\" severity=\"INFO\"><do-popup/></event>"
				+ "<event id=\"3\" severity=\"WARNING\"><do-vivaldilog/></event></events></monitor-config>").getBytes()));
		Files.deleteIfExists(file);
		// With no file beforehand, sending the config creates none.
		new MessageFactory().sendConfig(new ByteArrayOutputStream(), parser.getConfig());
		assertFalse(Files.exists(file));

		Files.writeString(file, "# log setting\n2 = 1\n3 = 0\n");
		new MessageFactory().sendConfig(new ByteArrayOutputStream(), parser.getConfig());
		// Ids 0 to 3, up to the old file's last id, each get a line and the comment is dropped: 0
		// has no event, so 0; 1 applies the globals and follows INFO's vivaldilog, so 1; 2 only
		// pops up, so 0; 3 logs, so 1, replacing the old values.
		assertEquals(List.of("0 = 0", "1 = 1", "2 = 0", "3 = 1"), Files.readAllLines(file));

		Files.writeString(file, "# log setting\nlast = 1\n");
		new MessageFactory().sendConfig(new ByteArrayOutputStream(), parser.getConfig());
		// A file whose last key is not a number is left as it was.
		assertEquals(List.of("# log setting", "last = 1"), Files.readAllLines(file));
	}
}
