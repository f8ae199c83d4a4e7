package GUI.security;

import GUIHelper.PhysicalDriveHelper;

import Utils.Resource;

import javax.swing.JOptionPane;

/**
 * Asks before a drive is securely erased: all its data is lost. The answer is 0 when the user
 * chose to erase.
 */
public class ConfirmSecureEraseDialog
{
    private PhysicalDriveHelper drive;
    private int selectedOption = JOptionPane.CLOSED_OPTION;

    public ConfirmSecureEraseDialog(PhysicalDriveHelper drive)
    {
        this.drive = drive;
    }

    public void buildUI()
    {
        String[] options = { Resource.getString("SECURE_ERASE_BUTTON", "Erase"), Resource.getString("CANCEL_BUTTON", "Cancel") };
        selectedOption = JOptionPane.showOptionDialog(GUI.VivaldiStartupDialog.mainScreen,
                Resource.getString("MSG_SECURE_ERASE_CONFIRM", "All data on this drive will be lost:") + "\n" + drive.getText(),
                Resource.getString("SECURE_ERASE_TITLE", "Confirm Secure Erase"), JOptionPane.DEFAULT_OPTION,
                JOptionPane.WARNING_MESSAGE, null, options, options[1]);
    }

    public int getSelectedOption()
    {
        return selectedOption;
    }
}
