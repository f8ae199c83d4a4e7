package configurators.monitorgui.gui;

import plugins.AlertEventDetails;
import plugins.AlertsConfigData;
import configurators.monitorgui.xml.AlertStrings;
import plugins.XMLParser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class describes the exception rule panel.
 * It includes the list of Ids that are in the exception rule
 * and includes the buttons to edit that list
 *
 *
 */

class ExcepPanel extends JPanel {

    /**
     * Global instance variables
     **/
    AlertsConfigData theConfig;
    AlertStrings theStrings;
    ArrayList theExcepIds;
    MainThing mainPanel;

    // The buttons below the top panel
    JButton changeIndividualEventButton;

    ExcepModel excepModel; // Data for the local events
    
    Frame parentFrame;

    AddExcepDialog addDialog = null;
    
    
    /**
     * Lets BoxLayout stretch this panel to any width while keeping its height at the preferred
     * size.
     */
    public Dimension getMaximumSize() {
	return new Dimension(Short.MAX_VALUE, getPreferredSize().height);
    }
    /**
     * @param c
     *            The config containing all the alerts
     * @param ts
     *            list of all localized strings relating to alerts
     * @param p
     *            The parent
     * @param m
     *            The main panel
     */
    ExcepPanel(AlertsConfigData c, AlertStrings ts, Container p, MainThing m) {
	theConfig = c;
	theStrings = ts;
	// The container passed in must be a Frame, otherwise this cast throws ClassCastException.
	parentFrame = (Frame) p;
	mainPanel = m;
	this.setLayout( new BoxLayout(this, BoxLayout.Y_AXIS));
	// Setup up the data for event private events
	theExcepIds = new ArrayList();
	
	// Collects ids of events that do not use the global settings. update() at the end of the
	// constructor rebuilds this same list.
	for (Enumeration e = theConfig.getAlertEvents(); e.hasMoreElements();) {
	    Integer key = (Integer) e.nextElement();
	    if (!(theConfig.getAlertEvent(key).usesGlobal())) {
		theExcepIds.add(new Integer(key));
	    }
	}
	// Must exist before update() is called, because update() fires a change on this model.
	excepModel = new ExcepModel(); // Table model for the individual
	// events
	add(Box.createRigidArea(new Dimension(500, 10)));//giant strut to make this panel horizontally big
	// The local buttons panel
	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
	System.out.println("The list of events "+ theConfig.getAlertEventsCount());
	changeIndividualEventButton = new JButton(
		Internationalization.translate("changeIndividualSev") + "...");
	changeIndividualEventButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// A new dialog is built on every click; update() then refreshes the list once setVisible
		// returns.
		addDialog = new AddExcepDialog(
			parentFrame, theConfig,theStrings, mainPanel, ExcepPanel.this);
		addDialog.setLocationRelativeTo(ExcepPanel.this);
		addDialog.setVisible(true);
		update();
	    }

	});
	changeIndividualEventButton.setMnemonic('C');
	buttonPanel.add(changeIndividualEventButton);
	buttonPanel.add(Box.createRigidArea(new Dimension (200,400)));
	add(buttonPanel);
	
	update(); // Initialize the render information
    }
    
    /**
     * Reloads defaults from a path relative to the working directory. After an I/O error it still
     * asks the parser for a config. A null result leaves the current config untouched.
     */
    public void restore() {
	
	XMLParser p = new XMLParser();
	System.out.println("Load config-default.xml");
	try {
	    p.parse(new FileInputStream("./MegaMonitor/config-default.xml"));
	} catch (IOException ioe) {
	    System.out.println("I/O Exception");
	    ioe.printStackTrace();
	}
	AlertsConfigData theConfigData = p.getConfig();
	if (theConfigData == null) {
	    System.out.println("Config is Null can't restore");
	    return;
	}
	// The restored events go into the config the main dialog holds, so edits made after a restore
	// reach its OK.
	theConfig.updateConfig(theConfigData.getAlertsEventsMapClone());
	// Any earlier dialog is disposed so that only the one bound to the restored config stays open.
	if(addDialog != null) {
	    addDialog.dispose();
	}
	addDialog = new AddExcepDialog(
		parentFrame, theConfig,theStrings, mainPanel, ExcepPanel.this);
	addDialog.setLocationRelativeTo(ExcepPanel.this);
	addDialog.setVisible(true);
	update();
	
	
    }

    /**
     * Update the data displayed in this panel because the data in the config
     * changed. This is needed so that when the entire config is replaced this
     * panel will be updated.
     */
    void update() {
	// Get the list of ids of private alerts
	theExcepIds = new ArrayList();
	for (Enumeration e = theConfig.getAlertEvents(); e.hasMoreElements();) {
	    Integer key = (Integer) e.nextElement();
	    if (!(theConfig.getAlertEvent(key).usesGlobal())) {
		theExcepIds.add(new Integer(key));
	    }
	}
	// Update the data in the table view
	excepModel.fireTableDataChanged();
	updateButtons();
    }

    /**
     * Update the buttons from the table view
     */
    void updateButtons() {

    }

    /**
     * The table model for the table of the individual alert events Columns are:
     * id, description, sev. List of actions
     */
    class ExcepModel extends AbstractTableModel {
	/**
	 * Header texts are translated once, when the model is created.
	 */
	String[] columName = { Internationalization.translate("id"),
		Internationalization.translate("description"),
		Internationalization.translate("sev"),
		Internationalization.translate("deliverAlertsby") };

	public String getColumnName(int col) {
	    return columName[col];
	}

	public int getRowCount() {
	    return theExcepIds.size();
	}

	public int getColumnCount() {
	    // Must match the length of columName, which getColumnName indexes directly.
	    return 4;
	}

	public Object getValueAt(int row, int col) {
	    // Rows follow the order in which getAlertEvents enumerated the ids.
	    int key = ((Integer) theExcepIds.get(row)).intValue();
	    if (col == 0) {
		return new Integer(key).toString();
	    } else if (col == 1) {
		return theStrings.getString(key);
	    } else if (col == 2) {
		return Internationalization.translate((theConfig.getAlertEvent(
			key).getSeverity().getName()));
	    } else if (col == 3) {
		// Build up a list of the actions
		AlertEventDetails a = theConfig.getAlertEvent(key);
		// Translated action names are joined with a comma and no space; two actions give
		// "first,second", and none gives "".
		int count = a.getActionsCount();
		String s = "";
		for (int i = 0; i < count; i++) {
		    if (i > 0) {
			s = s + ",";
		    }
		    s = s + Internationalization.translate((a.getAction(i).getName()));
		}
		return s;
	    } else {
		return "";
	    }
	}

	public boolean isCellEditable(int row, int col) {
	    return false;
	}
    }

    /**
     * Renderer which centers the id and severity columns and, on non-Windows
     * platforms, colours the background of selected cells red and of the
     * others white.
     */
    class ExcepRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row,
		int column) {

	    // DefaultTableCellRenderer returns itself as the label, so setBackground below changes the
	    // returned component.
	    JLabel labelForCell = (JLabel) super.getTableCellRendererComponent(
		    table, value, isSelected, hasFocus, row, column);
	    if ((column == 0) || (column == 2)) {
		labelForCell.setHorizontalAlignment(SwingConstants.CENTER);
	    } else {
		labelForCell.setHorizontalAlignment(SwingConstants.LEFT);
	    }

	    // On Windows the background is left to the default renderer.
	    if (!MainDialog.isWindows) {
		if (isSelected) {
		    setBackground(Color.RED);
		} else {
		    setBackground(Color.WHITE);
		}
	    }
	    return labelForCell;
	}
    }
}
