package GUI;

import GUIHelper.AdapterHelper;

import SASKernel.SASAdapter.SASAdapter;

import Utils.Resource;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JTabbedPane;

/**
 * The progress dialog of a group of controllers: a tab of the operations in progress on each.
 */
public class GroupShowProgressDialog extends VivaldiBaseDialog
{
    private ArrayList<AdapterShowProgressTab> tabs = new ArrayList<AdapterShowProgressTab>();

    public GroupShowProgressDialog(Frame owner, AdapterHelper[] adapters)
    {
        super(owner, Resource.getString("TITLE_SHOW_PROGRESS", "Operations in Progress"));
        JTabbedPane pane = new JTabbedPane();
        for (AdapterHelper adapter : adapters)
        {
            AdapterShowProgressTab tab = new AdapterShowProgressTab(adapter, this);
            tabs.add(tab);
            pane.addTab(((SASAdapter) adapter.getDeviceObject()).getInformation().getproductName(), tab);
        }
        getContentPane().add(pane, BorderLayout.CENTER);
        setSize(900, 500);
        setLocationRelativeTo(owner);
    }

    /** Closes the dialog; its tabs stop following the controllers. */
    public void closeOpt()
    {
        for (AdapterShowProgressTab tab : tabs)
            tab.cleanUp();
        dispose();
    }
}
