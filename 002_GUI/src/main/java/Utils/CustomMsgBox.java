package Utils;

import java.awt.Container;

import javax.swing.JOptionPane;

/**
 * The GUI's message boxes.
 */
public class CustomMsgBox
{
    /**
     * Asks the question with the JOptionPane option type given (2: OK and Cancel); true when the
     * user answers OK or Yes.
     */
    public static boolean confirm(Container parent, String message, int optionType)
    {
        return JOptionPane.showConfirmDialog(parent, message, Resource.getString("CONFIRM_TITLE", "Confirm"),
                optionType) == JOptionPane.OK_OPTION;
    }
}
