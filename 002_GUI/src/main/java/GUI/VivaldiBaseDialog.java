package GUI;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The GUI's modal dialogs: the banner on top, the dialog's content below it.
 */
public class VivaldiBaseDialog extends JDialog
{
    public VivaldiBaseDialog(Frame owner, String title)
    {
        super(owner, title, true);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(VivaldiBrandingPanel.getInstance().getBannerPanel(0), BorderLayout.NORTH);
    }
}
