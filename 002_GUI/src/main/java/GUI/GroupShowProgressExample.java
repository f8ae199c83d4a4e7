package GUI;

import GUIHelper.AdapterHelper;

import KernelNetwork.RAIDSocket;

import SASKernel.SASServer;

/**
 * The adapter progress tab's example. With the host up, it builds the kernel for the
 * controllers that the Storelib plugin reaches (its WWN is the argument, by default
 * 127.0.0.1:3071:2) and opens the progress dialog with the tab of the first controller; it ends
 * when the dialog is closed. It needs an X display; the JSSE key store is vivaldikeys in the
 * working folder.
 */
public class GroupShowProgressExample
{
    public static void main(String[] args) throws Exception
    {
        RAIDSocket.useWorkingFolderKeyStore();
        VivaldiStartupDialog.mainScreen = new MainFrame();
        SASServer server = new SASServer(args.length > 0 ? args[0] : "127.0.0.1:3071:2");
        AdapterHelper adapter = new AdapterHelper(server.getAdapters().get(0));
        new GroupShowProgressDialog(VivaldiStartupDialog.mainScreen, new AdapterHelper[] { adapter }).setVisible(true);
        server.close();
        System.exit(0);
    }
}
