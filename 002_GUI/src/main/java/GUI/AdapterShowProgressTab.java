/*
 * Shows one progress bar for each logical or physical drive of an adapter that reports progress,
 * with buttons to close the window and to abort, suspend or resume the operations. The constructor
 * registers this panel as an observer of the adapter. It then calls refresh() to load the drive
 * arrays and build the bars into progHash, and uses the canDisable* and isPRavailable helpers to
 * decide which buttons to add and enable. update() gets notifications from the adapter and from
 * every drive: adapter codes rebuild the bars or adjust the patrol-read buttons, while drive codes
 * add or remove a single bar. progHash is shared by refresh, the button listeners and update, and
 * cleanUp() detaches every observer this panel set up.
 */
package GUI;

import GUIHelper.AdapterHelper;
import GUIHelper.GUIHelperInterface;
import GUIHelper.LogicalDriveHelper;
import GUIHelper.OperationProgressBar;
import GUIHelper.PhysicalDriveHelper;

import KernelServices.NotifyObject;

import SASKernel.LibraryAPI.StoreLib.MR_EVT_DETAIL;
import SASKernel.SASAdapter.SASAdapter;
import SASKernel.SASLogical.SASLogicalDrive;
import SASKernel.SASPhysical.SASPhysicalDrive;

import Utils.ColorHash;
import Utils.CustomMsgBox;
import Utils.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * <p>
 * Description: Contains a source for the tabbed dialog showing ongoing
 * operations on a adapter group
 * </p>
 */
public class AdapterShowProgressTab extends JPanel implements Observer
{
    /**
     * Left-hand column on the right side of the split: a single-column grid with any number of
     * rows and a 20 px vertical gap, one bar per physical drive. updatePDProgress rebuilds it and
     * update() adds or removes single bars.
     */
    private JPanel physicalPart = new JPanel(new GridLayout(0, 1, 0, 20));

    /**
     * Same single-column, 20 px-gap grid for logical drive bars, shown on the left of the split.
     * updateLDProgress rebuilds it and update() edits it.
     */
    private JPanel virtualPart = new JPanel(new GridLayout(0, 1, 0, 20));

    /**
     * Logical drive helpers read from the adapter by refresh(); each refresh replaces the whole
     * array. It is null until the first refresh, and canDisableSuspendAll/canDisableResumeAll read
     * it with no null check, so they may only run after refresh.
     */
    private LogicalDriveHelper logi[];

    /**
     * Physical drive helpers, replaced by refresh() and also by update() on adapter code 35, which
     * calls refresh right after. The PR helpers and both canDisable* methods loop over it without
     * a null check.
     */
    private PhysicalDriveHelper phys[];

    /**
     * Source of the drive arrays, the controller info and the device object that patrol-read
     * suspend/resume is sent to. This panel observes it from construction until cleanUp().
     */
    private AdapterHelper adapter;

    /**
     * Created in the constructor in every case, but given a tooltip, visibility and listener only
     * when the controller reports suspend/resume support; update() toggles its enabled state.
     */
    JButton resumeallButton;

    JButton suspendallButton;

    /**
     * Acts on the adapter's device object through suspendPR(false) rather than on the individual
     * bars; it is added to the panel only when a patrol read is found by isPRavailable().
     */
    JButton suspendPRButton;

    JButton resumePRButton;

    /**
     * Calls kill() on every bar held in progHash when clicked; it is added to the button panel
     * only when at least one bar reports canKill().
     */
    JButton abortAllButton;

    boolean suspendallenabled = false;

    /**
     * The list of currently observable objects
     */
    private Hashtable progHash = new Hashtable();

    /**
     * The close listener casts this to GroupShowProgressDialog, so the dialog passed in must be of
     * that type or a click fails with ClassCastException.
     */
    private VivaldiBaseDialog iGroupprogressDialog = null;

    /**
     * Holds the button panel at the bottom; the 250 x 50 preferred size lets the button row scroll
     * when the buttons are wider than the window.
     */
    JScrollPane m_virtualScrollPane = null;

    /**
     * Order matters here: the observer is registered and refresh() runs before any button logic,
     * because the loops and canDisable* calls below read progHash, logi and phys filled by
     * refresh.
     */
    public AdapterShowProgressTab(
        AdapterHelper adapter,
        VivaldiBaseDialog iGroupprogressDialog)
    {
        this.iGroupprogressDialog = iGroupprogressDialog;
        this.adapter = adapter;
        // From here on update() is called for adapter notifications; cleanUp() removes this
        // registration.
        this.adapter.addObserver(this);
        setLayout(new BorderLayout());
        virtualPart.setBorder(
            BorderFactory.createTitledBorder(
                Resource.getString(
                    "MSG_LDPROGRESS_TEXT",
                    "Ongoing Operations on Virtual Disks")));
        physicalPart.setBorder(
            BorderFactory.createTitledBorder(
                Resource.getString(
                    "MSG_PDPROGRESS_TEXT",
                    "Ongoing Operations on Physical Drives")));

        physicalPart.setBackground(ColorHash.getColor("LIGHT_BACKGROUND"));
        virtualPart.setBackground(ColorHash.getColor("LIGHT_BACKGROUND"));

        // Virtual disks go on the left and physical drives on the right, each in its own scroll
        // pane so long lists of bars can scroll.
        JSplitPane sp =
            new JSplitPane(
                JSplitPane.HORIZONTAL_SPLIT,
                new JScrollPane(virtualPart),
                new JScrollPane(physicalPart));
        // The divider scales with screen width: width * 320 / 1024, e.g. a 1280 px screen gives
        // 1280 * 320 / 1024 = 400 px and a 1024 px screen gives 320 px. Multiplying before
        // dividing keeps the integer result from truncating early.
        sp.setDividerLocation(MainFrame.SCREEN_SIZE.width * 320 / 1024);
        add(sp, BorderLayout.CENTER);
        // Fills logi, phys and progHash; the button objects do not exist yet, so updateLDProgress
        // sees a null suspendallButton here and skips disabling it.
        refresh();
        JPanel buttonpanel = new JPanel();
        // The result holds the label first and, when the text carries a mnemonic, that mnemonic as
        // a second element; every button below checks length == 2 before reading it.
        String result[] =
            Resource.getStringWithMnemonic(
                Resource.getString("BUTTON_CLOSE_TEXT", "Close[C]"));
        JButton close = new JButton(result[0]);
        if (result.length == 2)
        {
            close.setMnemonic(result[1].charAt(0));
        }
        close.setToolTipText(
            Resource.getString("BUTTON_CLOSE_DSC_2", "Close progress window"));
        close.addActionListener(new ActionListener()
        {
            // Closing goes through the owning dialog's closeOpt() instead of handling the window
            // here.
            public void actionPerformed(ActionEvent ae)
            {
                ((GroupShowProgressDialog) iGroupprogressDialog).closeOpt();
            }
        });

        result =
            Resource.getStringWithMnemonic(
                Resource.getString("BUTTON_ABORTALL_TEXT", "Abort All[A]"));

        abortAllButton = new JButton(result[0]);
        if (result.length == 2)
        {
            abortAllButton.setMnemonic(result[1].charAt(0));
        }

        // Visible only when the main screen reports full access; it is still added to the panel
        // only when some bar can be killed.
        abortAllButton.setVisible(VivaldiStartupDialog.mainScreen.fullAccess);

        abortAllButton.setToolTipText(
            Resource.getString(
                "BUTTON_ABORTALL_DSC",
                "Abort All"));

        abortAllButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // The bars are read when the click happens; the confirmation is asked only when
                // there is at least one bar, and with none the loop below does nothing.
                Object values[] = progHash.values().toArray();

                if (values.length > 0)
                {
                    if (!CustomMsgBox
                        .confirm(Resource.getString("MSG_ABORTALL_CONFIRM",
                            "This will abort all the operations shown above ! Are you sure ?")))
                        return;
                }

                // Each bar handles its own abort through kill().
                for (int i = 0; i < values.length; i++)
                {
                    ((OperationProgressBar) values[i]).kill();
                }
            }
        });

        // Add the button to resume all the system ongoing operations
        result =
            Resource.getStringWithMnemonic(Resource.getString("BUTTON_RESUMEALL_TEXT", "Resume All[R]"));
        resumeallButton = new JButton(result[0]);
        if (result.length == 2)
        {
            resumeallButton.setMnemonic(result[1].charAt(0));
        }
        
        // Add the button to suspend all the system ongoing operations
        result = Resource.getStringWithMnemonic(Resource.getString("BUTTON_SUSPENDALL_TEXT", "Suspend All[u]"));
        suspendallButton = new JButton(result[0]);
        if (result.length == 2)
        {
            suspendallButton.setMnemonic(result[1].charAt(0));
        }
        
        // Add the button to suspend all the PR operations
        result = Resource.getStringWithMnemonic(Resource.getString("BUTTON_PRSUSPEND_TEXT", "Suspend Patrol Read[P]"));
        suspendPRButton = new JButton(result[0]);
        if (result.length == 2)
        {
            suspendPRButton.setMnemonic(result[1].charAt(0));
        }

        result =
            Resource.getStringWithMnemonic(
                Resource.getString("BUTTON_PRRESUME_TEXT", "Resume Patrol Read[P]"));
        resumePRButton = new JButton(result[0]);
        if (result.length == 2)
        {
            resumePRButton.setMnemonic(result[1].charAt(0));
        }
            
        // Tooltips, visibility and listeners for all four suspend/resume buttons are set only when
        // the controller info reports nonzero support. The same check guards adding them to the
        // panel below, so without support they exist but are never shown.
        if (adapter.getAdapterInfo().getadapterOperationsEx_MR_CTRL_INFO().getSupportSuspendResumeBGops() != 0)
        {
            resumeallButton.setVisible(VivaldiStartupDialog.mainScreen.fullAccess);
            
            resumeallButton.setToolTipText(
                Resource.getString(
                    "BUTTON_RESUMEALL_DSC",
                    "Resume All"));
            
            resumeallButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // Same snapshot-and-confirm pattern as Abort All; Resume All passes true to
                    // suspendresume.
                    Object values[] = progHash.values().toArray();
                    
                    if (values.length > 0)
                    {
                        if (!CustomMsgBox
                            .confirm(Resource.getString("MSG_RESUMEALL_CONFIRM",
                                "This will resume all the operations shown above ! Are you sure ?")))
                            return;
                    }
                    for (int i = 0; i < values.length; i++)
                    {
                        ((OperationProgressBar) values[i]).suspendresume(true);
                    }
                }
            });
            
            // Add the action listener to suspend all the system ongoing operations
            suspendallButton.setVisible(VivaldiStartupDialog.mainScreen.fullAccess);
            
            suspendallButton.setToolTipText(
                Resource.getString(
                    "BUTTON_SUSPENDALL_DSC",
                    "Suspend All"));

            suspendallButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // Suspend All passes false to suspendresume for each bar after the same
                    // confirmation.
                    Object values[] = progHash.values().toArray();

                    if (values.length > 0)
                    {
                        if (!CustomMsgBox
                            .confirm(Resource.getString("MSG_SUSPENDALL_CONFIRM",
                                "This will suspend all the operations shown above ! Are you sure ?")))
                            return;
                    }
                    
                    for (int i = 0; i < values.length; i++)
                    {
                        ((OperationProgressBar) values[i])
                            .suspendresume(false);
                    }
                }
            });
            
            // Add the action listener to suspend all the PR operations
            suspendPRButton.setVisible(VivaldiStartupDialog.mainScreen.fullAccess);

            suspendPRButton.setToolTipText(
                Resource.getString(
                    "BUTTON_SUSPENDPR_DSC",
                    "Suspend Patrol Read"));

            suspendPRButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // The confirmation depends on bars being present, but the action itself goes
                    // to the adapter, so with no bars it runs without asking.
                    Object values[] = progHash.values().toArray();

                    if (values.length > 0)
                    {
                        if (!CustomMsgBox
                            .confirm(Resource.getString("MSG_SUSPENDALL_CONFIRM",
                                "This will suspend all the operations shown above ! Are you sure ?")))
                            return;
                    }

                    ((SASAdapter) adapter.getDeviceObject())
                        .suspendPR(false);
                }
            });

            resumePRButton.setVisible(VivaldiStartupDialog.mainScreen.fullAccess);
            
            resumePRButton.setToolTipText(
                Resource.getString(
                    "BUTTON_RESUMEPR_DSC",
                    "Resume Patrol Read"));
            
            resumePRButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    {
                        // This block only scopes the snapshot; the adapter call after it runs
                        // whenever the user does not cancel.
                        Object values[] = progHash.values().toArray();

                        if (values.length > 0)
                        {
                            if (!CustomMsgBox
                                .confirm(Resource.getString("MSG_RESUMEALL_CONFIRM",
                                    "This will resume all the operations shown above ! Are you sure ?")))
                                return;
                        }
                    }

                    ((SASAdapter) adapter.getDeviceObject())
                        .suspendPR(true);
                }
            });
        }


        // Snapshot of the bars built by refresh() above, used to decide which buttons to show.
        Object values[] = progHash.values().toArray();
        // Set when any bar reports canKill(); e.g. with three bars where only the second can be
        // killed, the loop stops at the second and Abort All is shown.
        boolean displayAbortAll = false;
        if (values != null)
        {
            if (values.length > 0)
            {
                for (int i = 0; i < values.length; i++)
                {
                    if (((OperationProgressBar) values[i]).canKill())
                    {
                        displayAbortAll = true;
                        break;
                    }
                }
            }

        }
        System.out.println("displayAbortAll state is :" + displayAbortAll);

        // Set when any bar reports cansuspendresumeall(); without such a bar the Suspend All and
        // Resume All buttons are not added.
        boolean foundSuspendResumeBGOps = false;
        if (values != null)
        {
            if (values.length > 0)
            {
                for (int i = 0; i < values.length; i++)
                {
                    if (((OperationProgressBar) values[i])
                        .cansuspendresumeall())
                    {
                        foundSuspendResumeBGOps = true;
                        break;
                    }
                }
            }

        }

        boolean paused = false;
        boolean resumeall = false;
        
        if (values != null)
        {
            if (values.length > 0)
            {
                for (int i = 0; i < values.length; i++)
                {
                    if (((OperationProgressBar) values[i]).checkIfPaused())
                    {
                        paused = true;
                        break;
                    }
                }
            }
        }
        
        if (values != null)
        {
            if (values.length > 0)
            {
                for (int i = 0; i < values.length; i++)
                {
                    if (((OperationProgressBar) values[i]).checkIfPaused())
                    {
                        paused = true;
                        break;
                    }
                }
                // Counts the paused bars, and suspendallenabled is set only when every bar is
                // paused, e.g. 3 of 3. The enclosing length > 0 check keeps an empty list from
                // matching 0 == 0.
                int pausedcount = 0;
                for (int i = 0; i < values.length; i++)
                {
                    if (((OperationProgressBar) values[i]).checkIfPaused())
                    {
                        pausedcount++;
                    }
                }
                if (pausedcount == values.length)
                    this.suspendallenabled = true;
            }
        }

        buttonpanel.add(close);
        // Adapter types 2 and 3 get neither the suspend/resume-all buttons nor Abort All; all
        // other types go through the checks below.
        int adaptertype =
            ((SASAdapter) adapter.getDeviceObject()).getAdapterType();
        if (adaptertype != 2
            && adaptertype != 3)
        {
            if (adapter.getAdapterInfo().getadapterOperationsEx_MR_CTRL_INFO()
                .getSupportSuspendResumeBGops() != 0)
            {
                if (foundSuspendResumeBGOps)
                {
                    System.out.println("canDisableSuspendAll() :"
                        + canDisableSuspendAll());
                    System.out.println("canDisableResumeAll() :"
                        + canDisableResumeAll());

                    // Each canDisable* result turns off its own button, and both can be off at
                    // once. For example, when canDisableSuspendAll is true and canDisableResumeAll
                    // false, only Suspend All is disabled.
                    if (canDisableSuspendAll() && canDisableResumeAll())
                    {
                        this.suspendallButton.setEnabled(false);
                        this.resumeallButton.setEnabled(false);
                    }
                    else if (canDisableSuspendAll())
                    {
                        this.suspendallButton.setEnabled(false);
                    }
                    else if (canDisableResumeAll())
                    {
                        this.resumeallButton.setEnabled(false);
                    }

                    buttonpanel.add(this.suspendallButton);

                    buttonpanel.add(this.resumeallButton);

                }
            }
        }

        if (adaptertype != 2
            && adaptertype != 3)
        {
            if (displayAbortAll)
                buttonpanel.add(abortAllButton);
        }
        
        // Patrol-read buttons need a controller that is not SWR, controller support for
        // suspend/resume, and at least one physical drive with an active patrol read.
        if (!adapter.isSWRController())
        {
            if (adapter.getAdapterInfo().getadapterOperationsEx_MR_CTRL_INFO()
                    .getSupportSuspendResumeBGops() != 0)
            {
                // Both helpers are called before isPRavailable and change the bars (PRprogAdd or
                // PRprogRemove), so those changes happen even when the PR buttons end up not being
                // added.
                boolean disableSuspendPR = canDisableSuspendPR();
                
                boolean disableResumePR = canDisableResumePR();

                if (isPRavailable())
                {
                    if (disableSuspendPR)
                    {
                        suspendPRButton.setEnabled(false);
                    }
                    
                    if (disableResumePR)
                    {
                        resumePRButton.setEnabled(false);
                    }
                    buttonpanel.add(suspendPRButton);
                    buttonpanel.add(resumePRButton);
                }
            }

        }
        
        // The button panel scrolls in both directions as needed and sits below the split pane.
        m_virtualScrollPane =
            new JScrollPane(
                buttonpanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_virtualScrollPane.setPreferredSize(new Dimension(250, 50));
        add(m_virtualScrollPane, BorderLayout.SOUTH);
    }

    /**
     * Returns true when Suspend All should be disabled. Logical drives are checked first, and an
     * exception for one drive is printed and that drive skipped. Then physical drives are checked,
     * and the result is whether any physical drive with progress info was seen (or a logical-drive
     * member set it). With empty logi and phys it returns false; with no logical drives and one
     * physical drive whose progress state is true, it returns true.
     */
    private boolean canDisableSuspendAll()
    {
        boolean flag = false;
        boolean enabled = false;
        for (int j = 0; j < logi.length; j++)
        {
            try
            {
                SASLogicalDrive sasLogicalDrive =
                    (SASLogicalDrive) logi[j].getDeviceObject();

                if (logi[j].getProgressInfo() != null)
                {
                    System.out
                        .println(
                            "sasLogicalDrive.getInformation().getprogInfo().getactive_MR_LD_PROGRESS1().getfgi() in suspend:"
                                + sasLogicalDrive
                                    .getInformation()
                                    .getprogInfo()
                                    .getactive_MR_LD_PROGRESS1()
                                    .getfgi());
                    // A logical drive whose active progress shows fgi, recon or erase decides
                    // through its member physical drives: the first member whose progress state is
                    // true makes the method return true.
                    if ((sasLogicalDrive
                        .getInformation()
                        .getprogInfo()
                        .getactive_MR_LD_PROGRESS1()
                        .getfgi())
                        || (sasLogicalDrive
                            .getInformation()
                            .getprogInfo()
                            .getactive_MR_LD_PROGRESS1()
                            .getrecon())
                        || (sasLogicalDrive
                            .getInformation()
                            .getprogInfo()
                            .getactive_MR_LD_PROGRESS1()
                            .geterase()))
                    {
                        int i = 0;
                        Vector phy =
                            logi[(j)].getPDListInLd();
                        for (i = 0; i < phy.size(); i++)
                        {
                            if (((PhysicalDriveHelper) phy.get(i))
                                .getProgressInfo() != null)
                            {
                                if (((PhysicalDriveHelper) phy.get(i))
                                    .getProgressInfo().state)
                                {
                                    System.out.println(
                                        "before returning in suspend of 11111");
                                    flag = true;
                                    return true;
                                }
                                else
                                    enabled = true;
                            }
                            else
                                enabled = true;
                        }
                    }
                    else if (!logi[j].getProgressInfo().state)
                    {
                        flag = true;
                        System.out.println(
                            "returning in logi[j].getProgressInfo().state == true");
                        return false;
                    }
                    else if (logi[j].getProgressInfo().state)
                    {
                        System.out.println(
                            "in default case in suspend 22222");
                        int i = 0;
                        Vector phy =
                            logi[(j)].getPDListInLd();
                        // With the logical drive's state true, the method returns true as soon as
                        // a member drive's progress state is true; members without progress info
                        // only mark enabled.
                        for (i = 0; i < phy.size(); i++)
                        {
                            if (((PhysicalDriveHelper) phy.get(i))
                                .getProgressInfo() != null)
                            {
                                if (((PhysicalDriveHelper) phy.get(i))
                                    .getProgressInfo().state)
                                {
                                    System.out.println(
                                        "before returning in suspend of 11111");
                                    flag = true;
                                    return true;
                                }
                            }
                            else
                                enabled = true;
                        }
                    }
                }
                else
                {
                    int i = 0;
                    Vector phy =
                        logi[(j)].getPDListInLd();
                    // A logical drive without progress info is judged by its members. For example,
                    // a member with progress info whose state is false and whose active patrol is
                    // not 1 makes the method return false at once, while state true or patrol 1
                    // only marks enabled.
                    for (i = 0; i < phy.size(); i++)
                    {
                        if (((PhysicalDriveHelper) phy.get(i))
                            .getProgressInfo() != null)
                        {
                            if ((((PhysicalDriveHelper) phy.get(i))
                                .getProgressInfo().state) || 
                                (((PhysicalDriveHelper) phy.get(i))
                                    .getInformation().getprogInfo()
                                    .getactive_MR_PD_PROGRESS1()
                                    .getpatrol() == 1))
                            {
                                enabled = true;
                            }
                            else
                            {
                                System.out.println(
                                    "before returning in suspend of 3333");
                                flag = true;
                                return false;
                            }
                        }

                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        int i = 0;
        // Physical pass: a drive with progress info whose state is false and whose active copyback
        // is 1 returns false. Every other drive with progress info sets enabled, which becomes the
        // result.
        for (i = 0; i < phys.length; i++)
        {
            if (phys[i].getProgressInfo() != null)
            {
                if (!phys[i].getProgressInfo().state)
                {
                    if ((phys[i].getInformation().getprogInfo()
                        .getactive_MR_PD_PROGRESS1().getCopyBack() == 1))
                    {

                        enabled = false;
                        return false;
                    }
                }
                enabled = true;
            }
        }

        if (enabled)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns true when Resume All should be disabled. It uses the same order as
     * canDisableSuspendAll: logical drives first, with per-drive exceptions printed and the drive
     * skipped, then a physical pass. The result is the enabled flag when no early return fires, so
     * empty arrays give false.
     */
    private boolean canDisableResumeAll()
    {
        int i, j = 0;
        boolean flag = false;
        boolean enabled = false;

        for (j = 0; j < logi.length; j++)
        {
            try
            {
                SASLogicalDrive sasLogicalDrive =
                    (SASLogicalDrive) logi[j].getDeviceObject();
                
                // A logical drive without progress info returns false when any member drive has
                // progress state true and an active patrol other than 1. For example, a member
                // rebuilding with state true and patrol 0 gives false, while members with progress
                // info that do not match mark enabled.
                if (logi[j].getProgressInfo() == null)
                {
                    for (i = 0; i < logi[(j)].getPDListInLd().size(); i++)
                    {
                        if (((PhysicalDriveHelper) logi[(j)].getPDListInLd()
                            .get(i)).getProgressInfo() != null)
                        {
                            if ((((PhysicalDriveHelper) logi[(j)]
                                .getPDListInLd().get(i)).getProgressInfo().state) && 
                                (((PhysicalDriveHelper) logi[(j)].getPDListInLd()
                                .get(i)).getInformation()
                                .getprogInfo().getactive_MR_PD_PROGRESS1().getpatrol() != 1))
                            {
                                System.out.println(
                                    "before returning in suspend of 33333");
                                enabled = false;
                                return false;
                            }
                            else
                            {
                                enabled = true;
                            }
                        }
                    }
                }
                else
                {
                    System.out.println(
                        "logi[j].getProgressInfo().state in resume:"
                            + logi[j].getProgressInfo().state);
                    System.out.println(
                        "sasLogicalDrive.getInformation().getprogInfo().getactive_MR_LD_PROGRESS1().getfgi() in resume:"
                            + sasLogicalDrive
                                .getInformation()
                                .getprogInfo()
                                .getactive_MR_LD_PROGRESS1()
                                .getfgi());

                    // A logical drive with progress info whose state is true makes the method
                    // return false through the else branch below.
                    if (logi[j].getProgressInfo().state)
                    {
                        if (!logi[j].getProgressInfo().state)
                        {
                            for (i = 0; i < logi[(j)].getPDListInLd().size(); i++)
                            {
                                if (((PhysicalDriveHelper) logi[(j)]
                                    .getPDListInLd().get(i))
                                    .getProgressInfo() != null)
                                {
                                    if (((PhysicalDriveHelper) logi[(j)]
                                        .getPDListInLd().get(i))
                                        .getProgressInfo().state)
                                    {
                                        System.out.println(
                                            "before returning in resume of 22222");
                                        flag = true;
                                        return true;
                                    }
                                    else
                                    {
                                        enabled = false;
                                    }
                                }
                            }
                        }
                        else
                        {
                            enabled = false;
                            return false;
                        }
                    }
                    else
                    {
                        // With state false, the first member drive whose progress state is true
                        // returns true; members without progress info mark enabled.
                        System.out.println(
                            "in logi[j].getProgressInfo().state == false");
                        for (i = 0; i < logi[(j)].getPDListInLd().size(); i++)
                        {
                            if (((PhysicalDriveHelper) logi[(j)]
                                .getPDListInLd().get(i)).getProgressInfo() != null)
                            {
                                if (((PhysicalDriveHelper) logi[(j)]
                                    .getPDListInLd().get(i)).getProgressInfo().state)
                                {
                                    System.out.println(
                                        "before returning in resume of 11111");
                                    flag = true;
                                    return true;
                                }

                            }
                            else
                            {
                                enabled = true;
                            }
                        }

                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Physical pass: a drive with progress info, state true and active copyback 1 returns
        // false. Any other drive with progress info sets enabled.
        for (i = 0; i < phys.length; i++)
        {
            if (phys[i].getProgressInfo() != null)
            {
                if ((phys[i].getProgressInfo().state))
                {
                    if ((phys[i].getInformation().getprogInfo()
                        .getactive_MR_PD_PROGRESS1().getCopyBack() == 1))
                    {
                        enabled = false;
                        return false;
                    }
                }
                enabled = true;
            }

        }

        if (enabled)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * True when any physical drive with progress info has an active patrol value of 1; empty phys
     * gives false.
     */
    private boolean isPRavailable()
    {
        int i = 0;
        for (i = 0; i < phys.length; i++)
        {

            if (phys[i].getProgressInfo() != null)
            {
                if (phys[i].getInformation().getprogInfo()
                    .getactive_MR_PD_PROGRESS1()
                    .getpatrol() == 1)
                {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Only the first physical drive with progress info and active patrol 1 decides. Its state true
     * returns true (disable Suspend Patrol Read). State false returns false, after calling
     * PRprogAdd on every bar. With no such drive it returns false and the bars are left alone.
     */
    private boolean canDisableSuspendPR()
    {
        int i = 0;
        for (i = 0; i < phys.length; i++)
        {

            if (phys[i].getProgressInfo() != null)
            {
                if (phys[i].getInformation().getprogInfo()
                    .getactive_MR_PD_PROGRESS1()
                    .getpatrol() == 1)
                {
                    if (phys[i].getProgressInfo().state)
                    {
                        return true;
                    }
                    else
                    {
                        Object values[] = progHash.values().toArray();
                        for (int j = 0; j < values.length; j++)
                        {
                            ((OperationProgressBar) values[j]).PRprogAdd();
                        }

                        return false;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Works like canDisableSuspendPR with the cases swapped, for the same first patrol drive:
     * state true calls PRprogRemove on every bar and returns false, and state false returns true.
     * So when a patrol drive exists, exactly one of the two PR buttons is marked for disabling.
     */
    private boolean canDisableResumePR()
    {
        int i = 0;
        for (i = 0; i < phys.length; i++)
        {

            if (phys[i].getProgressInfo() != null)
            {
                if (phys[i].getInformation().getprogInfo()
                    .getactive_MR_PD_PROGRESS1()
                    .getpatrol() == 1)
                {
                    if (phys[i].getProgressInfo().state)
                    {                        
                        Object values[] = progHash.values().toArray();
                        for (int j = 0; j < values.length; j++)
                        {
                            ((OperationProgressBar) values[j]).PRprogRemove();
                        }
                        
                        return false;
                    }
                    else
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the logical-drive column from logi: the panel is emptied, and each drive with
     * progress info gets a new bar stored in progHash. If canDisableSuspendAll is true for any of
     * them, Suspend All is disabled. The button is null during the constructor's refresh, hence
     * the null check. An exception for one drive is printed and that drive skipped.
     */
    private void updateLDProgress()
    {
        boolean disablesuspend = false;

        int curProgs = 0;
        virtualPart.removeAll();
        for (int i = 0; i < logi.length; i++)
        {
            try
            {
                if (logi[i].getProgressInfo() != null)
                {

                    OperationProgressBar op = new OperationProgressBar(logi[i]);
                    SASLogicalDrive sasLogicalDrive =
                        (SASLogicalDrive) logi[i].getDeviceObject();

                    // canDisableSuspendAll reads phys as well as logi, so refresh() must have
                    // assigned both before calling this.
                    if (canDisableSuspendAll())
                    {
                        disablesuspend = true;
                    }
                    progHash.put(logi[i], op);
                    virtualPart.add(op);
                    curProgs++;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (disablesuspend)
        {
            if (suspendallButton != null)
            {
                suspendallButton.setEnabled(false);
            }
        }

        // validate and repaint are needed after removeAll/add so the grid lays out the new bars.
        virtualPart.validate();
        virtualPart.repaint();
    }

    /**
     * Rebuilds the physical-drive column the same way: empty the panel, then add a bar for each
     * drive in phys with progress info and record it in progHash. An exception for one drive skips
     * that drive without output.
     */
    private void updatePDProgress()
    {
        int curProgs = 0;
        physicalPart.removeAll();
        for (int i = 0; i < phys.length; i++)
        {
            try
            {
                if (phys[i].getProgressInfo() != null)
                {
                    OperationProgressBar op = new OperationProgressBar(phys[i]);
                    progHash.put(phys[i], op);
                    physicalPart.add(op);
                    curProgs++;
                }
            }
            catch (Exception e)
            {
            }
        }
        physicalPart.validate();
        physicalPart.repaint();
    }

    /**
     * Notifications come from the adapter and from each drive helper. Adapter events switch on the
     * event detail code, while drive events switch on the notify code offset. A message without an
     * MR_EVT_DETAIL returns before anything changes.
     */
    public void update(Observable ob, Object message)
    {
        NotifyObject msg = (NotifyObject) message;
        // Drive events are handled as offsets from the notify code base
        int actectcode = msg.getNotifyCode() - 0x102000;
        // Every observable this panel registers with is a GUIHelperInterface, so the cast gives
        // getProgressInfo() for the add cases below.
        GUIHelperInterface oh = (GUIHelperInterface) (ob);
        MR_EVT_DETAIL mr_evt_detail =
            (MR_EVT_DETAIL) msg.getNotifyObject();
        if (mr_evt_detail == null)
            return;

        if (oh instanceof AdapterHelper && mr_evt_detail != null)
        {

            switch (mr_evt_detail.getcode())
            {

                case 38:

                    // Code 38 enables Suspend Patrol Read and rebuilds the bars, then disables one
                    // PR button from the helpers. For example, a patrol drive with state false
                    // makes canDisableSuspendPR false and canDisableResumePR true, so only Resume
                    // Patrol Read is disabled.
                    suspendPRButton.setEnabled(true);
                    refresh();
                    boolean disableSuspendPR = canDisableSuspendPR();
                    boolean disableResumePR = canDisableResumePR();
                    if (disableSuspendPR && disableResumePR)
                    {

                    }
                    else if (disableSuspendPR)
                    {
                        suspendPRButton.setEnabled(false);
                    }
                    else if (disableResumePR)
                    {
                        resumePRButton.setEnabled(false);
                    }                    
                    break;

                case 36:

                    // Code 36 enables Resume Patrol Read, rebuilds, and applies the same PR
                    // decision as code 38.
                    resumePRButton.setEnabled(true);
                    refresh();
                    disableSuspendPR = canDisableSuspendPR();
                    disableResumePR = canDisableResumePR();
                    if (disableSuspendPR && disableResumePR)
                    {

                    }
                    else if (disableSuspendPR)
                    {
                        suspendPRButton.setEnabled(false);
                    }
                    else if (disableResumePR)
                    {
                        resumePRButton.setEnabled(false);
                    }                    
                    break;

                case 37:
                    refresh();
                    break;
                case 39:
                    refresh();
                    break;
                case 419:
                    refresh();
                    break;

                case 35:
                    // Code 35 re-reads the physical drives and clears the active and paused patrol
                    // values of every drive whose device state is 24 or 2. refresh() then rebuilds
                    // the bars with those values in place.
                    phys = adapter.getPhysicalDrives();
                    for (int i = 0, e = phys.length; i < e; i++)
                    {
                        short state =
                            ((SASPhysicalDrive) (phys[i].getDeviceObject()))
                                .getState();
                        if (state == 24
                            || state == 2)
                        {
                            phys[i]
                                .getInformation()
                                .getprogInfo()
                                .getactive_MR_PD_PROGRESS1()
                                .setpatrol((short) 0);
                            phys[i].getInformation().getprogInfo()
                                .getpause_MR_PD_PROGRESS1().setpatrol(
                                    (short) 0);
                        }
                    }
                    refresh();
                    break;
            }
        }
        else
        {
            try
            {
                // The offset maps the notify code into this range; e.g. a notify code of 0x102000
                // + 46 gives 46 and takes the removal branch. Codes not listed are ignored.
                switch (actectcode)
                {
                    case 46:
                    case 48:
                    case 49:
                    case 51:
                    case 56:
                    case 58:
                    case 59:
                    case 61:
                    case 62:
                    case 67:
                    case 68:
                    case 72:
                    case 74:
                    case 75:
                    case 98:
                    case 100:
                    case 101:
                    case 102:
                    case 107:
                    case 277:
                    case 278:
                    case 282:
                    case 293:
                    case 294:
                    case 295:
                    case 420:
                    case 421:
                    case 424:
                    case 425:
                    case 426:
                    case 429:
                    case 436:
                    case 437:
                    case 439:
                        // Removal: the bar stops (op.remove()), leaves whichever column matches
                        // the drive type, and is dropped from progHash. A drive with no bar is
                        // ignored, so a repeated event is harmless.
                        if (progHash.containsKey(ob))
                        {
                            OperationProgressBar op =
                                (OperationProgressBar) progHash.get(ob);
                            op.remove();
                            if (ob instanceof LogicalDriveHelper)
                            {
                                virtualPart.remove(op);
                            }
                            else if (ob instanceof PhysicalDriveHelper)
                            {
                                physicalPart.remove(op);
                            }
                            progHash.remove(ob);
                            validate();
                            repaint();
                        }
                        break;
                    case 52:
                    case 53:
                    case 65:
                    case 66:
                    case 69:
                    case 71:
                    case 77:
                    case 80:
                    case 103:
                    case 105:
                    case 106:
                    case 276:
                    case 279:
                    case 281:
                    case 422:
                    case 427:
                    case 435:
                    case 438:
                        // Addition needs progress info on the drive and no existing bar, so
                        // duplicate events never create a second bar for the same drive.
                        if (!(oh.getProgressInfo() == null)
                            && !progHash.containsKey(oh))
                        {
                            OperationProgressBar op =
                                new OperationProgressBar(oh);
                            progHash.put(oh, op);
                            if (ob instanceof LogicalDriveHelper)
                            {
                                virtualPart.add(op);
                                virtualPart.validate();
                                virtualPart.repaint();
                            }
                            else if (ob instanceof PhysicalDriveHelper)
                            {
                                physicalPart.add(op);
                                physicalPart.validate();
                                physicalPart.repaint();
                            }

                        }
                        break;

                    case 94:
                        // Code 94 is read as a physical drive's patrol progress; a non-physical
                        // source would throw ClassCastException, which the catch at the end
                        // prints. A value of 40 adds a bar if one is missing, and 100 removes the
                        // existing bar.
                        int complete =
                            ((PhysicalDriveHelper) ob)
                                .getInformation()
                                .getprogInfo()
                                .getpatrol()
                                .getprogress();
                        if (complete != 100)
                        {
                            if (!(oh.getProgressInfo() == null)
                                && !progHash.containsKey(oh))
                            {
                                OperationProgressBar op =
                                    new OperationProgressBar(oh);
                                progHash.put(oh, op);
                                if (ob instanceof LogicalDriveHelper)
                                {
                                    virtualPart.add(op);
                                    virtualPart.validate();
                                    virtualPart.repaint();
                                }
                                else if (ob instanceof PhysicalDriveHelper)
                                {
                                    physicalPart.add(op);
                                    physicalPart.validate();
                                    physicalPart.repaint();
                                }

                            }
                        }
                        else
                        {
                            if (progHash.containsKey(ob))
                            {
                                OperationProgressBar op =
                                    (OperationProgressBar) progHash.get(ob);
                                op.remove();
                                if (ob instanceof PhysicalDriveHelper)
                                {
                                    physicalPart.remove(op);
                                }
                                progHash.remove(ob);
                                validate();
                                repaint();
                            }
                        }
                        break;

                    case 78:
                    case 104:
                    case 280:
                    case 408:
                    case 410:
                        // These codes re-enable Suspend All and Abort All, rebuild the bars, and
                        // then disable whichever of Suspend All / Resume All the canDisable*
                        // checks select.
                        suspendallButton.setEnabled(true);
                        abortAllButton.setEnabled(true);
                        refresh();
                        System.out.println(
                            "canDisableSuspendAll() :" + canDisableSuspendAll());
                        System.out.println(
                            "canDisableResumeAll() :" + canDisableResumeAll());
                        if (canDisableSuspendAll() && canDisableResumeAll())
                        {
                            suspendallButton.setEnabled(false);
                            resumeallButton.setEnabled(false);
                        }
                        else if (canDisableSuspendAll())
                        {
                            suspendallButton.setEnabled(false);
                        }
                        else if (canDisableResumeAll())
                        {
                            resumeallButton.setEnabled(false);
                        }
                        break;

                    case 407:
                    case 409:
                    case 411:
                    case 412:
                    case 413:
                        // These codes re-enable Resume All and run the same rebuild and disable
                        // checks as the previous group.
                        resumeallButton.setEnabled(true);
                        refresh();
                        if (canDisableSuspendAll() && canDisableResumeAll())
                        {
                            suspendallButton.setEnabled(false);
                            resumeallButton.setEnabled(false);
                        }
                        else if (canDisableSuspendAll())
                        {
                            suspendallButton.setEnabled(false);
                        }
                        else if (canDisableResumeAll())
                        {
                            resumeallButton.setEnabled(false);
                        }
                        break;

                    case 414:
                    case 415:
                    case 416:
                    case 417:
                    case 418:
                        // Codes 414 to 418 only rebuild the bars from the current drive state.
                        refresh();
                        break;

                }
            }
            catch (Exception ee)
            {
                ee.printStackTrace();
            }
        }
    }

    /**
     * Detaches this tab from the adapter and the drives first. Then each bar is removed as an
     * observer of its drive: progHash keys must be Observables and values Observers. Entries with a
     * null value are skipped.
     */
    public void cleanUp()
    {
        adapter.deleteObserver(this);
        stopObserving();
        Enumeration e = progHash.keys();
        while (e.hasMoreElements())
        {
            Observable ob = (Observable) e.nextElement();
            Observer oh = (Observer) progHash.get(ob);
            if (oh == null)
                continue;
            ob.deleteObserver(oh);
        }
        progHash.clear();
    }

    /**
     * Update the information about the adapter's logical drives and the
     * physical drives part of them.
     */
    private void refresh()
    {
        // progHash is emptied before the bars are rebuilt, so every entry afterwards belongs to a
        // drive in the current logi/phys arrays. The old bars stop observing their drives first.
        Object values[] = progHash.values().toArray();
        for (int i = 0; i < values.length; i++)
        {
            ((OperationProgressBar) values[i]).remove();
        }
        progHash.clear();
        // The arrays are fetched again each time, so drives added or removed since the last
        // refresh are picked up; both are assigned before the update calls because
        // canDisableSuspendAll reads both.
        logi = adapter.getLogicalDrives();
        phys = adapter.getPhysicalDrives();
        updateLDProgress();
        updatePDProgress();
        // Observers are attached after the bars are built. java.util.Observable ignores an
        // observer that is already registered, so repeated refreshes do not duplicate
        // notifications.
        for (int i = 0; i < logi.length; i++)
        {
            logi[i].addObserver(this);
        }
        for (int i = 0; i < phys.length; i++)
        {
            phys[i].addObserver(this);
        }
    }

    /**
     * Removes this panel from the drives in the current logi and phys arrays; the null checks
     * cover a call made before any refresh assigned them.
     */
    private void stopObserving()
    {
        if (logi != null)
        {
            for (int i = 0; i < logi.length; i++)
            {
                logi[i].deleteObserver(this);
            }
        }

        if (phys != null)
        {
            for (int i = 0; i < phys.length; i++)
            {
                phys[i].deleteObserver(this);
            }
        }
    }
}
