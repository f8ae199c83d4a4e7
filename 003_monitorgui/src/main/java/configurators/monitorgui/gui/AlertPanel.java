/*
 * Builds the Events tab from the alert config: a table of each severity's global actions, edited
 * straight into the config's global entries, above the table and controls of events with their own
 * settings from ExcepPanel. Severities and actions are read once and sorted, so rows and columns
 * keep a fixed order; update redraws both parts after the config changes.
 */
package configurators.monitorgui.gui;

import configurators.monitorgui.xml.AlertStrings;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import plugins.AlertSeverity;
import plugins.AlertsConfigData;
import plugins.AlertsGlobalConfig;

/**
 * The Events tab: for each severity the actions that its events take unless they have their own
 * (the globals, edited in place), and below them the events with their own severity and actions
 * (ExcepPanel's table model, and its button that changes them).
 */
class AlertPanel extends JPanel {
	private AlertsConfigData theConfig;
	/**
	 * Severity codes as Integers, sorted ascending, so row 0 is the lowest code.
	 */
	private ArrayList severities;
	/**
	 * Action names sorted; column i+1 shows action i.
	 */
	private ArrayList actions;
	private GlobalsModel globalsModel = new GlobalsModel();
	private ExcepPanel excepPanel;

	AlertPanel(AlertsConfigData config, AlertStrings strings, Frame parent, MainDialog main) {
		theConfig = config;
		severities = Collections.list(config.getGlobals());
		Collections.sort(severities);
		actions = Collections.list(config.getActions());
		Collections.sort(actions);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JTable globals = new JTable(globalsModel);
		globals.getTableHeader().setReorderingAllowed(false);
		// Tall enough to show every severity row without scrolling.
		globals.setPreferredScrollableViewportSize(new Dimension(500, globals.getRowHeight() * severities.size()));
		JScrollPane scrollPane = new JScrollPane(globals);
		scrollPane.setBorder(BorderFactory.createTitledBorder(Internationalization.translate("globalSettings")));
		add(scrollPane);

		excepPanel = new ExcepPanel(config, strings, parent, main);
		JTable individual = new JTable(excepPanel.excepModel);
		// The renderer is an inner class of ExcepPanel, so it is built on that panel's instance.
		individual.setDefaultRenderer(Object.class, excepPanel.new ExcepRenderer());
		individual.setPreferredScrollableViewportSize(new Dimension(500, 120));
		scrollPane = new JScrollPane(individual);
		scrollPane.setBorder(BorderFactory.createTitledBorder(Internationalization.translate("individualEvents")));
		add(scrollPane);
		add(excepPanel);
	}

	void update() {
		globalsModel.fireTableDataChanged();
		excepPanel.update();
	}

	private AlertsGlobalConfig global(int row) {
		// Looks the global up in the config on each call, so the table always shows the config as
		// it stands.
		return theConfig.getGlobal(new AlertSeverity(((Integer) severities.get(row)).intValue()));
	}

	/**
	 * One row a severity; after its name one check box column an action.
	 */
	class GlobalsModel extends AbstractTableModel {
		public int getRowCount() {
			return severities.size();
		}

		public int getColumnCount() {
			return 1 + actions.size();
		}

		public String getColumnName(int col) {
			return Internationalization.translate(col == 0 ? "sev" : (String) actions.get(col - 1));
		}

		public Class getColumnClass(int col) {
			return col == 0 ? String.class : Boolean.class;
		}

		public boolean isCellEditable(int row, int col) {
			return col > 0;
		}

		public Object getValueAt(int row, int col) {
			if (col == 0)
				return Internationalization.translate(global(row).getSeverity().getName());
			return Boolean.valueOf(global(row).hasAction((String) actions.get(col - 1)));
		}

		public void setValueAt(Object value, int row, int col) {
			// Removing first and adding back only when ticked makes the result depend only on the
			// new value; for example ticking row 0, column 2 removes and then adds actions.get(1)
			// on the lowest severity's global.
			String action = (String) actions.get(col - 1);
			global(row).removeAction(action);
			if (((Boolean) value).booleanValue())
				global(row).addAction(theConfig.getAction(action));
		}
	}
}
