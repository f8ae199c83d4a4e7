/*
 * A modal Swing dialog for editing an alert configuration in three tabs, saving it to or loading
 * it from an XML file, and sending it to a server. The constructor builds the whole window and
 * then shows it, so it returns only after the dialog closes. All tab panels are built on the
 * shared theConfig object. Loading a file replaces that object and rebuilds all three panels
 * around it. Commit, per-event commit and test mail each serialize a config through messageFactory
 * into a byte buffer and pass the text to communicator, and each refuses with a message when the
 * login mode is not 0.
 */
package configurators.monitorgui.gui;

import Framework.Configurator.LoggedInServerInfo;

import GUI.VivaldiBrandingPanel;

import Utils.CustomMsgBox;
import Utils.GUIUtils;
import Utils.Resource;

import plugins.AlertAction;
import plugins.AlertsConfigData;
import configurators.monitorgui.net.Communicator;
import configurators.monitorgui.xml.AlertStrings;
import configurators.monitorgui.xml.MessageFactory;
import plugins.XMLParser;
import plugins.AlertConfigWriter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is the main GUI Dialog Class which is the owner of the tabbed panes. It
 * instantiates all the panels and also passes on the config data to them.
 */

public class MainDialog extends JDialog implements MainThing {
	// fields
	private AlertsConfigData theConfig;
	/**
	 * Kept so that switchConfig can build a new AlertPanel with the same strings after a load.
	 */
	private AlertStrings theStrings;
	private MessageFactory messageFactory;
	private Communicator communicator = null;
	private Frame parent;
	private JTabbedPane tabbedPane;
	private AlertPanel eventsPanel;
	private EmailPanel mailSeverPanel;
	private EmailDetailPanel testEmailPanel;
	/**
	 * Its GUI login mode decides whether commit, per-event commit and test mail may run; any value
	 * other than 0 blocks them.
	 */
	private LoggedInServerInfo server;
	/**
	 * Static and shared by all instances: any construction on a Windows host sets it to true, and
	 * nothing here sets it back to false.
	 */
	public static boolean isWindows = false;

	// constructor
	public MainDialog(AlertsConfigData config, AlertStrings strings,
			Communicator comm, Frame frame, LoggedInServerInfo loginInfo) {
		// The third argument makes the dialog modal, which is why setVisible(true) at the end of
		// this constructor blocks until the dialog is disposed.
		super(frame, Internationalization.translate("Configuration"), true);

		// fields
		parent = frame;
		theConfig = config;
		theStrings = strings;
		this.server = loginInfo;
		communicator = comm;
		messageFactory = new MessageFactory();

		// A case-sensitive match, so only an os.name value containing exactly "Windows" sets the
		// flag; help() does its own case-insensitive check.
		String osName = System.getProperty("os.name");
		if (osName.contains("Windows"))
			isWindows = true;

		// default layout
		getContentPane().setLayout(new BorderLayout());
		// With a BorderLayout, an add without a constraint goes to CENTER, so the tabbed pane
		// added to CENTER later replaces this strut.
		getContentPane().add(Box.createVerticalStrut(10));
		this.setResizable(false);
		MainDialog.setIcon(this);
		// top JPanel only for branding
		JPanel upperPanel = new JPanel(new BorderLayout());
		upperPanel.add(VivaldiBrandingPanel.getInstance().getBannerPanel(0),
				BorderLayout.NORTH);
		
		getContentPane().add(upperPanel, BorderLayout.NORTH);

		// tabbed panes
		eventsPanel = new AlertPanel(config, strings, parent, this);
		mailSeverPanel = new EmailPanel(config, this);
		testEmailPanel = new EmailDetailPanel(config, this);
		tabbedPane = new JTabbedPane();
		tabbedPane.addTab(Internationalization.translate("Events"),
				eventsPanel);

		tabbedPane.addTab(Internationalization.translate("EmailSettings"),
				mailSeverPanel);

		tabbedPane.addTab(
				Internationalization.translate("testEmailPanel"),
				testEmailPanel);

		tabbedPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// The listener reads the eventsPanel field, so after switchConfig swaps panels it
		// refreshes the new Events panel, not the discarded one.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (tabbedPane.getSelectedIndex() == 0) {
					eventsPanel.update();
				}
			}
		});

		getContentPane().add(tabbedPane, BorderLayout.CENTER);

		// save and close button panel
		JButton saveButton = new JButton(Internationalization.translate("save")
				+ "...");
		JButton loadButton = new JButton(Internationalization.translate("load")
				+ "...");
		JButton OKButton = new JButton(Internationalization.translate("commit"));
		JButton cancelButton = new JButton(Internationalization
				.translate("exit"));
		JButton helpButton = new JButton(Internationalization.translate("Help"));

		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				write();
			}
		});

		saveButton.setMnemonic('S');

		loadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				read();
			}
		});

		loadButton.setMnemonic('O');

		// The dialog is disposed even when commit returns early on a permission refusal; the
		// constructor disables this button in that mode anyway.
		OKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				commit();
				MainDialog.this.dispose();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelMainDialog();
			}
		});

		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				help();
			}
		});

		helpButton.setMnemonic('H');

		// layouts for central panels
		JPanel buttonPanel = new JPanel(new BorderLayout());
		JPanel saveLoadPanel = new JPanel();
		saveLoadPanel.add(saveButton);
		saveLoadPanel.add(Box.createHorizontalStrut(10));
		saveLoadPanel.add(loadButton);
		JPanel OKCancelPanel = new JPanel();
		OKCancelPanel.add(Box.createHorizontalStrut(40));
		OKCancelPanel.add(OKButton);
		OKCancelPanel.add(Box.createHorizontalStrut(10));
		OKCancelPanel.add(cancelButton);
		OKCancelPanel.add(Box.createHorizontalStrut(10));
		OKCancelPanel.add(helpButton);
		buttonPanel.add(saveLoadPanel, BorderLayout.WEST);
		buttonPanel.add(Box.createRigidArea(new Dimension(50, 50)),
				BorderLayout.CENTER);
		buttonPanel.add(OKCancelPanel, BorderLayout.SOUTH);
		// This add has no constraint, so it goes to CENTER and replaces the rigid area added there
		// two lines above.
		buttonPanel.add(Box.createRigidArea(new Dimension(50, 50)));
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// default window feature
		mapEscapeKey();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// pack must run first so that centering works from the dialog's final size.
		pack();
		GUIUtils.centerDialogOnScreen(this);
		// Before the modal dialog shows, since setVisible returns only when it closes.
		if (server.getGUILoginMode() != 0) {
			OKButton.setEnabled(false);
			// The test button belongs to the panel, so a panel rebuilt in switchConfig must have
			// it disabled again.
			testEmailPanel.testButton.setEnabled(false);
		}
		setVisible(true);
	}

	/**
	 * Static, so it can set the program icon on any dialog, not just this one.
	 */
	public static void setIcon(JDialog dialog) {
		// icon change
		Image temp = Toolkit.getDefaultToolkit().getImage(
				Resource.getString("LSI_PROGRAM_ICON_16",
						"16_prg_icon.png"));
		dialog.setIconImage(temp);

	}

	/**
	 * Hook the escape key to cancel and close the dialog
	 */
	private void mapEscapeKey() {
		// The binding sits on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape
		// works whichever child has focus; false makes it fire on key press, not release.
		String CANCEL_ACTION_KEY = "CANCEL_ACTION_KEY";
		int noModifiers = 0;
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				noModifiers, false);
		InputMap inputMap = getRootPane().getInputMap(
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(escapeKey, CANCEL_ACTION_KEY);
		AbstractAction cancelAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cancelMainDialog();
			}
		};
		getRootPane().getActionMap().put(CANCEL_ACTION_KEY, cancelAction);
	}

	/**
	 * Called when the main dialog is asked to be closed: either via the exit
	 * button or by pressing Escape. Asks for confirmation and then disposes the
	 * view window if confirmed.
	 */
	private void cancelMainDialog() {
		String confirmMessage = Internationalization
				.translate("confirmCancelConfigureAerts");

		// The dialog is disposed only when the confirmation returns true; otherwise it stays open
		// with all edits intact.
		if (CustomMsgBox.confirm(getContentPane(), confirmMessage, 2)) {
			dispose();
		}
	}

	/* Help button */
	private void help() {
		// Runs a batch file on Windows and a shell script elsewhere, passing the help directory as
		// the argument; any failure is only printed.
		try {
			String osName = System.getProperty("os.name").toUpperCase();
			if (osName.startsWith("WINDOWS"))
				Runtime.getRuntime().exec(
						"startmonitorhelp.bat " + getLocaleSpecificDirectory());
			else
				Runtime.getRuntime().exec(
						"./startmonitorhelp.sh " + getLocaleSpecificDirectory());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Get the Help file based on the locale
	 * 
	 * @return the help directory for the current locale
	 */
	private String getLocaleSpecificDirectory() {
		// Example with no configured Help path and a French default locale: "fr" is tried, then
		// "en", then the plain docs/MegaMonitor if neither folder exists under the working
		// directory.
		String monitorHelpDir = "MegaMonitor";
		// Check if a help path is configured
		String dir = Internationalization.getPath("Help");
		System.out.println("From getPath - " + dir);
		if (dir != null) {
			// A configured Help path wins over all locale checks and gets the MegaMonitor folder
			// appended.
			return dir.concat(File.separator).concat(monitorHelpDir);
		}
		String helpDir = "docs";
		String langDir = File.separator + "Languages" + File.separator;
		String localePath = Locale.getDefault().getLanguage();

		// We need to handle Chinese differently (as it follows simplified and
		// traditional chinese)
		if (localePath.equals(Locale.CHINESE.getLanguage()))
			localePath = localePath + '-' + Locale.getDefault().getCountry();
		// The existence checks use a "./" prefix, but the returned paths do not, so both rely on
		// the current working directory.
		if (!(new File("." + File.separator + helpDir + langDir + localePath))
				.exists())
			localePath = "en";
		if (!(new File("." + File.separator + helpDir + langDir + localePath))
				.exists())
			return helpDir + File.separator + monitorHelpDir;
		else
			return helpDir + langDir + localePath + File.separator
					+ monitorHelpDir;
	}

	/**
	 * Writes the current in-memory config, not what the server holds; cancelling the chooser
	 * writes nothing.
	 */
	private void write() {
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File("monitorconfig.xml"));
		int result = chooser.showSaveDialog(this); // catch result
		if (result == JFileChooser.APPROVE_OPTION) { // if is save we go on
			AlertConfigWriter configWriter = new AlertConfigWriter(chooser.getSelectedFile()
					.getPath());
			configWriter.write(theConfig);
		}
	}

	/*
	 * method to show custom message file and returns whether the user clicked
	 * ok or cancel
	 */
	private boolean showCustomizedConfirmDialog() {
		String warningText = Internationalization
				.translate("loadBackupInfoWarning");
		String confirmText = Internationalization
				.translate("loadBackupInfoConfirm");

		String newline = System.getProperty("line.separator");
		String msg = warningText + newline + newline + confirmText + newline;

		String title = Internationalization.translate("loadBackupTitle");

		// Only an explicit Yes continues; No or closing the box returns false.
		if (JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {

			return false;

		}

		return true;
	}

	/**
	 * Asks first because a successful load replaces all unsaved edits on every tab.
	 */
	private void read() {
		// asks for confirmation before loading
		if (!showCustomizedConfirmDialog())
			return;

		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File("monitorconfig.xml"));
		int result = chooser.showOpenDialog(this); // catch result
		// If the file cannot be opened, an error box is shown and the current config stays in
		// place.
		if (result == JFileChooser.APPROVE_OPTION) { // if is open we go on
			InputStream in = null;
			try {
				in = new FileInputStream(chooser.getSelectedFile().getPath());
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
				JOptionPane.showMessageDialog(this, ioe.getMessage(),
						Internationalization.translate("loadBackupTitle"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			switchConfig(in);
		}
	}

	/**
	 * Sends the whole shared config; the per-event variant below sends a separate config instead.
	 */
	public void commit() {
		if (server.getGUILoginMode() != 0) {

			JOptionPane.showMessageDialog(this,
					Internationalization.translate("permissionDenied"),
					Internationalization.translate("permissionDenied"),
					JOptionPane.PLAIN_MESSAGE);
			return;
		}

		// Commit alerts

		ByteArrayOutputStream toSend = new ByteArrayOutputStream();
		// The factory writes its message into the buffer, and toString turns it into the text that
		// communicator sends.
		messageFactory.sendConfig(toSend, theConfig);
		communicator.send(toSend.toString());
	}

	/*
	 * Commits the individual events Severity. Sends the given temporary
	 * configdata to the server and then confirms that it was sent
	 */
	public void commitIndiviualEventSev(AlertsConfigData tmpConfig) {
		if (server.getGUILoginMode() != 0) {

			JOptionPane.showMessageDialog(this,
					Internationalization.translate("permissionDenied"),
					Internationalization.translate("permissionDenied"),
					JOptionPane.PLAIN_MESSAGE);
			return;
		}

		System.out.println("Inside commitIndiviualEventSev");
		ByteArrayOutputStream toSend = new ByteArrayOutputStream();
		messageFactory.sendConfig(toSend, tmpConfig);
		communicator.send(toSend.toString());
		JOptionPane.showMessageDialog(this,
				Internationalization.translate("configSent"),
				Internationalization.translate("configSent"),
				JOptionPane.PLAIN_MESSAGE);
	}

	/*
	 * Function Checks if tmpConfig(data to be sent) is valid w.r.t Server,
	 * sender, userNames Returns true if invalid, false if valid
	 */
	private boolean isInvalidConfiguration(AlertsConfigData tmpConfig) {

		AlertAction emailAction = tmpConfig.getAction("email");
		System.out.println("isInvalidConfiguration");
		String serverNameString;
		String senderAddressString;
		String userNameString;
		boolean isError = false;

		ArrayList serverNamesList = emailAction.getParam("servername");
		ArrayList senderAddressList = emailAction.getParam("sender");
		ArrayList userNamesList = emailAction.getParam("username");

		if (serverNamesList == null || serverNamesList.isEmpty()) {

			serverNameString = "";
		} else {
			serverNameString = (String) serverNamesList.get(0);
		}

		if (senderAddressList == null || senderAddressList.isEmpty()) {

			senderAddressString = "";
		} else {
			senderAddressString = (String) senderAddressList.get(0);
		}

		if (userNamesList == null || userNamesList.isEmpty()) {

			userNameString = "";
		} else {
			userNameString = (String) userNamesList.get(0);
		}

		if ("".equals(serverNameString) || "".equals(senderAddressString)
				|| "".equals(userNameString)) {
			isError = true;
		}

		// testing
		System.out.println("server " + serverNameString);
		System.out.println("sender " + senderAddressString);
		System.out.println("user " + userNameString);

		return isError;

	}

	/**
	 * Sends a test-mail request built from the current in-memory config, whether or not it has
	 * been committed.
	 */
	public void testMail() {
		if (server.getGUILoginMode() != 0) {

			JOptionPane.showMessageDialog(this,
					Internationalization.translate("permissionDenied"),
					Internationalization.translate("permissionDenied"),
					JOptionPane.PLAIN_MESSAGE);
			return;
		}

		ByteArrayOutputStream toSend = new ByteArrayOutputStream();
		messageFactory.sendTestMail(toSend, theConfig);
		String result = communicator.send(toSend.toString());
		// The reply text decides which message appears: "done" found after its first character
		// shows success, and anything else shows the mail error.
		if (result.indexOf("done") > 0)
		{
			JOptionPane.showMessageDialog(this,
					Internationalization.translate("mailSentDesc"),
					Internationalization.translate("mailSent"),
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(this,
					Internationalization.translate("mailErrorDesc"),
					Internationalization.translate("mailError"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private void revert() {
		ByteArrayOutputStream toSend = new ByteArrayOutputStream();
		messageFactory.sendRequest(toSend);
		String res = communicator.send(toSend.toString());
		StringBufferInputStream in = new StringBufferInputStream(res);
		JOptionPane.showMessageDialog(this,
				Internationalization.translate("configRead"),
				Internationalization.translate("configRead"),
				JOptionPane.PLAIN_MESSAGE);
		switchConfig(in);
	}

	/**
	 * Replaces the config only when the parser produced one. It then builds fresh panels and swaps
	 * them into the existing tabbed pane, so the change listener and the buttons stay wired.
	 */
	private void switchConfig(InputStream in) {
		XMLParser configParser = new XMLParser();
		configParser.parse(in);
		// A file that yields no config leaves the current one in place.
		AlertsConfigData loaded = configParser.getConfig();

		if (loaded != null) {
			theConfig = loaded;
			System.out.println("switching");
			eventsPanel = new AlertPanel(theConfig, theStrings, parent, this);
			mailSeverPanel = new EmailPanel(theConfig, this);
			testEmailPanel = new EmailDetailPanel(theConfig, this);
			// The new test panel starts with its button enabled, so restricted logins must disable
			// it again here.
			if (server.getGUILoginMode() != 0) {
				testEmailPanel.testButton.setEnabled(false);
			}
			tabbedPane.removeAll();
			tabbedPane.addTab(Internationalization.translate("Events"),
					eventsPanel);
			tabbedPane
					.addTab(Internationalization.translate("EmailSettings"),
							mailSeverPanel);

			tabbedPane.addTab(
					Internationalization.translate("testEmailPanel"),
					testEmailPanel);
			tabbedPane.setMnemonicAt(0, KeyEvent.VK_L);
			tabbedPane.setMnemonicAt(1, KeyEvent.VK_M);
		}
	}
}
