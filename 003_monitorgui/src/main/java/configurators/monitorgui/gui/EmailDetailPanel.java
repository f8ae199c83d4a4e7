/*
 * Builds the test e-mail tab: the e-mail action's target list, a field with add and remove buttons
 * above it, and a test button below. Add and remove change the config's targets list and the list
 * model together, keeping the view in step; the test button leaves the sending to
 * MainDialog.testMail.
 */
package configurators.monitorgui.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import plugins.AlertsConfigData;

/**
 * The test e-mail tab: the addresses that alert e-mail goes to (the e-mail action's
 * email-target list), and the button that sends a test e-mail with the settings as they stand.
 */
public class EmailDetailPanel extends JPanel {
	public JButton testButton;

	public EmailDetailPanel(AlertsConfigData config, final MainDialog main) {
		super(new BorderLayout(5, 5));
		final ArrayList targets = config.getAction("email").getParam("email-target");
		// Filled once from targets; from then on the buttons change both together.
		final DefaultListModel listModel = new DefaultListModel();
		for (Object target : targets)
			listModel.addElement(target);
		final JList list = new JList(listModel);
		final JTextField address = new JTextField(30);
		JButton addButton = new JButton(Internationalization.translate("add"));
		JButton removeButton = new JButton(Internationalization.translate("remove"));
		testButton = new JButton(Internationalization.translate("sendTestMail"));

		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Blank or all-space input is ignored; the same address can be added twice.
				String text = address.getText().trim();
				if (text.length() > 0) {
					targets.add(text);
					listModel.addElement(text);
					address.setText("");
				}
			}
		});
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each list drops only its first equal entry, so of a twice-added address one copy
				// stays.
				Object selected = list.getSelectedValue();
				targets.remove(selected);
				listModel.removeElement(selected);
			}
		});
		testButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				main.testMail();
			}
		});

		JPanel addPanel = new JPanel();
		addPanel.add(address);
		addPanel.add(addButton);
		addPanel.add(removeButton);
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setBorder(BorderFactory.createTitledBorder(Internationalization.translate("emailTargets")));
		JPanel testPanel = new JPanel();
		testPanel.add(testButton);
		add(scrollPane, BorderLayout.CENTER);
		add(addPanel, BorderLayout.NORTH);
		add(testPanel, BorderLayout.SOUTH);
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}
}
