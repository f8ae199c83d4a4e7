package configurators.monitorgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import plugins.XMLParser;
import testsupport.HostFixture;
import testsupport.RunFolder;

/** Needs an X display (Xvfb). */
class MonitorConfiguratorTest {
	static final Path CURRENT = RunFolder.RUN.resolve("MegaMonitor/config-current.xml");

	@BeforeEach
	void reset() throws Exception {
		RunFolder.reset();
	}

	static HostFixture startMonitor() throws Exception {
		return new HostFixture("megaraid=1\nir=0\n", "logger.LoggerPlugin", "plugins.StorelibPlugin", "plugins.MonitorService");
	}

	/** Runs the start with this login mode until its dialog shows; the thread ends when it closes. */
	static Thread start(String loginMode) throws Exception {
		Thread start = new Thread(() -> {
			try {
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
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows())
				if (window.isShowing() && which.test(window))
					return window;
			Thread.sleep(50);
		}
		throw new AssertionError("no such window");
	}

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
		SwingUtilities.invokeLater(button::doClick);
	}

	@Test
	void theStartOpensTheMonitorsConfigAndOKCommitsTheChanges() throws Exception {
		try (HostFixture host = startMonitor()) {
			Thread configurator = start("0");
			Window dialog = showing(window -> window instanceof MainDialog);
			JTextField sender = find(dialog, JTextField.class, f -> f.getText().equals("monitor@localhost"));
			SwingUtilities.invokeAndWait(() -> sender.setText("ops@localhost"));
			click(dialog, "OK");
			configurator.join(10000);
			assertFalse(configurator.isAlive());
			assertTrue(Files.readString(CURRENT).contains("<sender>ops@localhost</sender>"));
		}
	}

	@Test
	void aReadOnlyLoginCannotCommit() throws Exception {
		try (HostFixture host = startMonitor()) {
			String before = Files.readString(CURRENT);
			Thread configurator = start("1");
			click(showing(window -> window instanceof MainDialog), "OK");
			Window refusal = showing(window -> find((Container) window, JOptionPane.class, p -> true) != null);
			assertTrue(find(refusal, JOptionPane.class, p -> true).getMessage().toString().contains("permission"));
			click(refusal, "OK");
			configurator.join(10000);
			assertFalse(configurator.isAlive());
			assertEquals(before, Files.readString(CURRENT));
		}
	}

	/** Each id up to the old file's last one gets a line; an event that applies the globals follows INFO's. */
	@Test
	void committingRewritesTheGUILogSettingOfEachEventId() throws Exception {
		Path file = Paths.get("MR_Events_Cfg_Current.properties");
		XMLParser parser = new XMLParser();
		parser.parse(new ByteArrayInputStream(("<monitor-config><actions><vivaldilog/><popup/></actions><global>"
				+ "<severity level=\"INFO\"><do-vivaldilog/></severity><severity level=\"WARNING\"><do-popup/></severity></global>"
				+ "<events><event id=\"1\" severity=\"WARNING\"><apply-global/></event>"
				+ "<event id=\"2\" severity=\"INFO\"><do-popup/></event>"
				+ "<event id=\"3\" severity=\"WARNING\"><do-vivaldilog/></event></events></monitor-config>").getBytes()));
		Files.deleteIfExists(file);
		new MessageFactory().sendConfig(new ByteArrayOutputStream(), parser.getConfig());
		assertFalse(Files.exists(file));

		Files.writeString(file, "# log setting\n2 = 1\n3 = 0\n");
		new MessageFactory().sendConfig(new ByteArrayOutputStream(), parser.getConfig());
		assertEquals(List.of("0 = 0", "1 = 1", "2 = 0", "3 = 1"), Files.readAllLines(file));
	}
}
