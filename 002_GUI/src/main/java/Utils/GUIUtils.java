package Utils;

import java.awt.Component;

import javax.swing.JDialog;

/**
 * Placement of the GUI's dialogs.
 */
public class GUIUtils
{
    public static void centerDialogOnScreen(JDialog dialog)
    {
        dialog.setLocationRelativeTo(null);
    }

    /**
     * Centred over the owner where it is showing, else on the screen.
     */
    public static void centerDialogOnScreen(JDialog dialog, Component owner)
    {
        dialog.setLocationRelativeTo(owner);
    }
}
