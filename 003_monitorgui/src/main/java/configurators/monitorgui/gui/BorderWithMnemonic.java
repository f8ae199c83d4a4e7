package configurators.monitorgui.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A scroll pane under a title whose mnemonic moves the focus to the component the title labels.
 */
class BorderWithMnemonic extends JPanel {
	private JLabel title;

	BorderWithMnemonic(JScrollPane content, String text, boolean isWindows) {
		super(new BorderLayout());
		title = new JLabel(text);
		add(title, BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		// Off Windows the frame takes the colour that AddExcepDialog gives the scroll pane.
		if (!isWindows)
			setBackground(content.getBackground());
	}

	void setMnemonic(char mnemonic) {
		title.setDisplayedMnemonic(mnemonic);
	}

	void setLabelFor(JTable table) {
		title.setLabelFor(table);
	}
}
