package GUI;

/**
 * The management GUI's startup (login) dialog, as far as this code uses it: the OEM the GUI is
 * built for (0: none) and the main window it opens once the user has logged in.
 */
public class VivaldiStartupDialog
{
    public static int OEM_TYPE = 0;

    public static MainFrame mainScreen;
}
