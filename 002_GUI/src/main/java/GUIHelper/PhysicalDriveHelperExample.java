package GUIHelper;

import GUI.MainFrame;
import GUI.VivaldiStartupDialog;

import KernelNetwork.RAIDSocket;

import SASKernel.Operations.OperationDetails;
import SASKernel.SASPhysical.SASPhysicalDrive;
import SASKernel.SASServer;

import java.util.Observer;

/**
 * The physical drive helper's example. With the host up, it builds the kernel for the
 * controllers that the Storelib plugin reaches (its WWN is the argument, by default
 * 127.0.0.1:3071:2, the second plugin of the shipped plugin list) and prints, for each drive of
 * the first controller, the helper's text, state, icon, properties, progress and the operations
 * its menu offers. Then it makes the first unconfigured good drive a global hot spare and prints
 * the drive once the controller's event has come, and asks for an operation the controller
 * refuses (a failed drive as a global hot spare). The helper works in the GUI's main window, so
 * it needs an X display; the JSSE key store is vivaldikeys in the working folder.
 */
public class PhysicalDriveHelperExample
{
    public static void main(String[] args) throws Exception
    {
        RAIDSocket.useWorkingFolderKeyStore();
        VivaldiStartupDialog.mainScreen = new MainFrame();
        SASServer server = new SASServer(args.length > 0 ? args[0] : "127.0.0.1:3071:2");
        AdapterHelper adapter = new AdapterHelper(server.getAdapters().get(0));
        PhysicalDriveHelper unconfigured = null;
        PhysicalDriveHelper failed = null;
        for (PhysicalDriveHelper drive : adapter.getPhysicalDrives())
        {
            print(drive);
            if (unconfigured == null && drive.getStatus() == 0 && !drive.isForeign())
                unconfigured = drive;
            if (failed == null && drive.getStatus() == 17)
                failed = drive;
        }
        if (unconfigured != null)
        {
            Object changed = new Object();
            Observer waiter = (helper, notification) -> { synchronized (changed) { changed.notifyAll(); } };
            unconfigured.addObserver(waiter);
            for (OperationDetails operation : unconfigured.getOperationList())
                if (operation.getOpcode() == 10)
                {
                    System.out.println("Issuing \"" + operation + "\" on " + unconfigured.getText());
                    synchronized (changed)
                    {
                        unconfigured.issueOperation(operation);
                        changed.wait(10000);
                    }
                }
            System.out.println("After the controller's event: " + unconfigured.getText());
        }
        if (failed != null)
        {
            System.out.println("Asking for a global hot spare on " + failed.getText());
            failed.issueOperation(new OperationDetails(10, "Make Global Hot Spare", null, null));
        }
        server.close();
        System.exit(0);
    }

    private static void print(PhysicalDriveHelper drive)
    {
        System.out.println(drive.getText());
        System.out.println("    state: " + drive.getState() + ", icon: " + drive.getIcon((SASPhysicalDrive) drive.getDeviceObject()));
        for (Object property : drive.getPropertyList())
        {
            PropertyInfo info = (PropertyInfo) property;
            String name = info.name.replaceAll("<[^>]*>", "");
            System.out.println("    " + (info.value == null ? name : name + ": " + info.value));
        }
        ProgressInfo progress = drive.getProgressInfo();
        if (progress != null)
            System.out.println("    in progress: " + progress.text + " " + progress.value + "%, " + progress.estimatedSecs + " s to go");
        StringBuilder operations = new StringBuilder();
        for (OperationDetails operation : drive.getOperationList())
            if (operation.getOpcode() != 0)
                operations.append(operations.length() == 0 ? "" : ", ").append(operation);
        System.out.println("    menu: " + operations);
    }
}
