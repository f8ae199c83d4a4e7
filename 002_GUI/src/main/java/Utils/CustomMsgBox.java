package Utils;

import GUI.MainFrame;
import GUI.VivaldiStartupDialog;

import KernelExceptions.VKOperationFailedException;

import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The GUI's message boxes. A message (the constructor) does not wait for the user; it also goes
 * to the console.
 */
public class CustomMsgBox
{
    public CustomMsgBox(String message)
    {
        System.out.println(message);
        JDialog dialog = new JOptionPane(message, JOptionPane.ERROR_MESSAGE).createDialog(VivaldiStartupDialog.mainScreen,
                Resource.getString("MSG_TITLE", "Message"));
        dialog.setModal(false);
        dialog.setVisible(true);
    }

    /** The message of a failed operation, with the controller's error code. */
    public static void errorMsg(VKOperationFailedException e)
    {
        new CustomMsgBox(Resource.getString("MSG_UNKNOWN_ERROR", "Operation Failed") + " : ErrorCode = 0x"
                + Integer.toHexString(e.GetErrorCode()));
    }

    /** Asks the question; true when the user answers Yes. */
    public static boolean confirm(String message)
    {
        return JOptionPane.showConfirmDialog(VivaldiStartupDialog.mainScreen, message, Resource.getString("CONFIRM_TITLE", "Confirm"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /**
     * Asks the question with the JOptionPane option type given (2: OK and Cancel); true when the
     * user answers OK or Yes.
     */
    public static boolean confirm(Container parent, String message, int optionType)
    {
        return JOptionPane.showConfirmDialog(parent, message, Resource.getString("CONFIRM_TITLE", "Confirm"),
                optionType) == JOptionPane.OK_OPTION;
    }

    public static boolean confirmWithCheck(String message)
    {
        return confirmWithCheck(VivaldiStartupDialog.mainScreen, Resource.getString("CONFIRM_TITLE", "Confirm"), message);
    }

    /** Yes counts only when the user has also ticked the box that confirms the warning. */
    public static boolean confirmWithCheck(MainFrame parent, String title, String message)
    {
        JCheckBox check = new JCheckBox(Resource.getString("CONFIRM_CHECK", "Confirm"));
        return JOptionPane.showConfirmDialog(parent, new Object[] { message, check }, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION && check.isSelected();
    }
}
