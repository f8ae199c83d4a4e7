/*
 * Builds the Swing panel that edits the "email" action of an AlertsConfigData: sender address,
 * SMTP server, whether to authenticate, and the username and password. The constructor reads
 * element 0 of each stored parameter list into a field and then attaches listeners that write
 * every edit straight back, so the config changes as the user types, with no separate save step.
 * The checkbox swaps the username, password and authentication-type lists for fresh ones.
 * getMailSettingsPanel lays the controls out in one column, and the constructor calls it last,
 * after every field and the checkbox exist.
 */
package configurators.monitorgui.gui;

import plugins.AlertAction;
import plugins.AlertsConfigData;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class describes the Email control panel of the configurator.
 * 
 */

public class EmailPanel extends JPanel {

    /** Instance variables **/
    private AlertsConfigData theConfig;
    /**
     * These four strings hold only the values read at construction; later edits go to the config,
     * not here.
     */
    private String senderAddressString;
    private String serverNameString;
    private String userNameString;
    private String passwordString;
    private Component parent = null;
    private AlertAction emailAction;
    private JTextField serverNameField;
    private JTextField senderAddressField;

    private JTextField userNameField;
    private JPasswordField passwordField;
    private JCheckBox checkedBox;
    private MainThing mainPanel;

    /**
     * @param c
     *            The config containing the email action
     * @param m
     *            The main panel
     */
    public EmailPanel(AlertsConfigData c, MainThing m) {
	super();
	mainPanel = m;
	theConfig = c;
	// Everything below dereferences this action at once, so the config is expected to contain an
	// action named "email".
	emailAction = c.getAction("email");
	this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	// Parameters are lists, and only element 0 is used; for example, a missing "servername"
	// becomes a stored list [""] and an empty field.
	ArrayList sn = emailAction.getParam("servername");
	if (sn == null || sn.isEmpty()) {
	    serverNameString = "";
	    emailAction.setParam("servername", new ArrayList(Arrays.asList("")));
	} else {
	    serverNameString = (String) sn.get(0);
	}

	ArrayList adr = emailAction.getParam("sender");
	if (adr == null || adr.isEmpty()) {
	    senderAddressString = "";
	    emailAction.setParam("sender", new ArrayList(Arrays.asList("")));
	} else {
	    senderAddressString = (String) adr.get(0);
	}
	ArrayList usr = emailAction.getParam("username");
	if (usr == null || usr.isEmpty()) {
	    userNameString = "";
	    emailAction.setParam("username", new ArrayList(Arrays.asList("")));
	} else {
	    userNameString = (String) usr.get(0);
	}
	ArrayList pass = emailAction.getParam("password");
	if (pass == null || pass.isEmpty()) {
	    passwordString = "";
	    emailAction.setParam("password", new ArrayList(Arrays.asList("")));
	} else {
	    passwordString = (String) pass.get(0);
	}
	// The 32 and 30 are preferred widths in columns, not limits on the text length.
	serverNameField = new JTextField(serverNameString, 32);
	senderAddressField = new JTextField(senderAddressString, 32);

	userNameField = new JTextField(userNameString, 30);
	passwordField = new JPasswordField(passwordString, 30);
	// Unlike the other four, authentication-type is not seeded when absent, and its lookups below
	// get a null or empty list mapped to "".
	ArrayList authMechanismList = emailAction
		.getParam("authentication-type");
	String authType;
	if (authMechanismList == null || authMechanismList.isEmpty()) {
	    authType = "";
	} else {
	    authType = (String) authMechanismList.get(0);
	    System.out.println("Auth type:" + authType);
	}
	// Only the exact value "none" starts the box unchecked with read-only credential fields; for
	// example, ["basic"], [] or a missing list all start it checked.
	if (authType.equals("none")) {
	    checkedBox = new JCheckBox(
		    Internationalization.translate("checkboxMessage"));
	    userNameField.setEditable(false);
	    passwordField.setEditable(false);
	} else {
	    checkedBox = new JCheckBox(
		    Internationalization.translate("checkboxMessage"), true);
	}

	// Every edit writes the field's whole text into index 0 of the stored list, which is looked up
	// by name each time. The "" fallback above stores a one-element list for a parameter that was
	// missing or empty, so there is always one to write into.
	senderAddressField.getDocument().addDocumentListener(
		new DocumentListener() {
		    public void insertUpdate(DocumentEvent e) {
			emailAction.getParam("sender").set(0,
				senderAddressField.getText());
		    }

		    public void removeUpdate(DocumentEvent e) {
			emailAction.getParam("sender").set(0,
				senderAddressField.getText());
		    }

		    public void changedUpdate(DocumentEvent e) {
			emailAction.getParam("sender").set(0,
				senderAddressField.getText());
		    }
		});

	serverNameField.getDocument().addDocumentListener(
		new DocumentListener() {
		    public void insertUpdate(DocumentEvent e) {
			emailAction.getParam("servername").set(0,
				serverNameField.getText());
		    }

		    public void removeUpdate(DocumentEvent e) {
			emailAction.getParam("servername").set(0,
				serverNameField.getText());
		    }

		    public void changedUpdate(DocumentEvent e) {
			emailAction.getParam("servername").set(0,
				serverNameField.getText());
		    }
		});

	userNameField.getDocument().addDocumentListener(
		new DocumentListener() {
		    public void insertUpdate(DocumentEvent e) {
			emailAction.getParam("username").set(0,
				userNameField.getText());
		    }

		    public void removeUpdate(DocumentEvent e) {
			emailAction.getParam("username").set(0,
				userNameField.getText());
		    }

		    public void changedUpdate(DocumentEvent e) {
			emailAction.getParam("username").set(0,
				userNameField.getText());
		    }
		});

	passwordField.getDocument().addDocumentListener(
		new DocumentListener() {
		    public void insertUpdate(DocumentEvent e) {
			emailAction.getParam("password").set(
				0,
				(new String(passwordField.getPassword())));
		    }

		    public void removeUpdate(DocumentEvent e) {
			emailAction.getParam("password").set(
				0,
				(new String(passwordField.getPassword())));
		    }

		    public void changedUpdate(DocumentEvent e) {
			emailAction.getParam("password").set(
				0,
				(new String(passwordField.getPassword())));
		    }
		});

	// Each toggle stores new list objects under the same names; the document listeners look the
	// list up by name on every edit, so later typing lands in these new lists.
	checkedBox.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		// Checking copies whatever text the fields still hold into the config and marks the action
		// "basic".
		if (checkedBox.isSelected()) {
		    userNameField.setEditable(true);
		    userNameField.setEnabled(true);
		    passwordField.setEditable(true);
		    passwordField.setEnabled(true);
		    ArrayList newParamU = new ArrayList();
		    newParamU.add(userNameField.getText());
		    emailAction.setParam("username", newParamU);
		    ArrayList newParamP = new ArrayList();
		    newParamP.add(new String(passwordField.getPassword()));
		    emailAction.setParam("password", newParamP);
		    ArrayList newParamAuth = new ArrayList();
		    newParamAuth.add("basic");
		    emailAction.setParam("authentication-type",
			    newParamAuth);

		} else {
		    userNameField.setEditable(false);
		    userNameField.setEnabled(false);
		    passwordField.setEditable(false);
		    passwordField.setEnabled(false);

		    // Unchecking blanks the stored credentials but leaves the text in the fields, so
		    // checking again puts those typed values back into the config.
		    ArrayList newParamU = new ArrayList();
		    newParamU.add("");
		    emailAction.setParam("username", newParamU);

		    ArrayList newParamP = new ArrayList();
		    newParamP.add("");
		    emailAction.setParam("password", newParamP);

		    ArrayList newParamAuth = new ArrayList();
		    newParamAuth.add("none");
		    emailAction.setParam("authentication-type",
			    newParamAuth);

		}

	    }

	});

	// The 100-pixel-wide struts give the vertical box a minimum width and add 10 and 15 pixels of
	// space above and below the settings panel.
	add(Box.createRigidArea(new Dimension(100, 10)));
	add(getMailSettingsPanel());
	add(Box.createRigidArea(new Dimension(100, 15)));
    }

    /**
     * Prints the checkbox state and three field values to standard output and returns true for any
     * input.
     */
    public boolean validatePanel() {
	System.out.println(this.checkedBox.isSelected());
	System.out.println(this.serverNameField.getText());
	System.out.println(this.senderAddressField.getText());
	System.out.println(this.userNameField.getText());

	return true;
    }

    /**
     * True means the authenticated mode, the one that stores "basic" as the authentication type.
     */
    public boolean getCheckboxStatus() {
	return this.checkedBox.isSelected();
    }

    /**
     * All controls share column 0 and take successive rows as gridy is incremented, each aligned
     * to the left by the WEST anchor. Labels get a 5-pixel bottom inset and fields get 10, which
     * groups each label with its field.
     */
    private JPanel getMailSettingsPanel() {
	JPanel panel = new JPanel(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();

	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.anchor = GridBagConstraints.WEST;
	// Only the first label gets the 15-pixel top inset, which separates the panel's contents from
	// its border.
	gbc.insets = new Insets(15, 0, 5, 0);
	JLabel senderLabel = new JLabel(Internationalization
		.translate("senderaddress")
		+ ":");
	// setLabelFor makes Alt+E move focus to the sender field, because the label itself cannot take
	// focus.
	senderLabel.setDisplayedMnemonic('e');
	senderLabel.setLabelFor(senderAddressField);
	panel.add(senderLabel, gbc);

	gbc.insets = new Insets(0, 0, 10, 0);
	gbc.gridy++;
	panel.add(senderAddressField, gbc);
	gbc.insets = new Insets(0, 0, 5, 0);
	gbc.gridy++;
	JLabel serverLabel = new JLabel(Internationalization
		.translate("SMTPserver")
		+ ":");
	serverLabel.setDisplayedMnemonic('M');
	serverLabel.setLabelFor(serverNameField);
	panel.add(serverLabel, gbc);

	gbc.insets = new Insets(0, 0, 10, 0);
	gbc.gridy++;
	panel.add(serverNameField, gbc);

	gbc.insets = new Insets(0, 0, 5, 0);
	gbc.gridy++;
	// The checkbox takes its mnemonic directly, since it has no separate label.
	checkedBox.setMnemonic('q');

	panel.add(checkedBox, gbc);

	gbc.gridy++;
	// The 19-pixel left inset indents the username and password rows under the checkbox that
	// controls them.
	gbc.insets = new Insets(0, 19, 5, 0);
	JLabel userLabel = new JLabel(Internationalization.translate("Username"));
	userLabel.setDisplayedMnemonic('U');
	userLabel.setLabelFor(userNameField);
	panel.add(userLabel, gbc);

	gbc.insets = new Insets(0, 19, 10, 0);
	gbc.gridy++;
	panel.add(userNameField, gbc);
	gbc.insets = new Insets(0, 19, 5, 0);
	gbc.gridy++;
	JLabel passwordLabel = new JLabel(Internationalization
		.translate("Password"));
	passwordLabel.setDisplayedMnemonic('P');
	passwordLabel.setLabelFor(passwordField);
	panel.add(passwordLabel, gbc);

	// The last field gets a 15-pixel bottom inset to match the top margin.
	gbc.insets = new Insets(0, 19, 15, 0);
	gbc.gridy++;
	panel.add(passwordField, gbc);

	// An empty-title border draws the frame around the group without a caption.
	panel.setBorder(BorderFactory.createTitledBorder(""));

	return panel;
    }
}
