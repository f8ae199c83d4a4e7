package GUIHelper;

import KernelExceptions.VKOperationFailedException;

import SASKernel.Operations.OperationDetails;
import SASKernel.SASLogical.SASLogicalDrive;

import Utils.CustomMsgBox;

import java.awt.BorderLayout;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * One operation in progress on one drive or virtual drive: its text and a bar of its progress,
 * which follow the helper's notifications. It carries out on the device the operation that
 * aborts it (kill) and the one that suspends or resumes it. While patrol read is suspended on
 * the controller (PRprogRemove, until PRprogAdd) a patrol read bar stands greyed.
 */
public class OperationProgressBar extends JPanel implements Observer
{
    /**
     * The operation that suspends (parameter 0) or resumes (1) each operation that can be, by
     * the code its progress gives while it runs or while it is suspended: a rebuild, a copyback,
     * a consistency check, a background initialization.
     */
    private static final Map<Integer, Integer> SUSPEND_RESUME = Map.of(5, 34472192, 34472192, 34472192,
            34275584, 34472448, 34472448, 34472448, SASLogicalDrive.SUSPEND_RESUME_CC, SASLogicalDrive.SUSPEND_RESUME_CC,
            SASLogicalDrive.SUSPEND_RESUME_BGI, SASLogicalDrive.SUSPEND_RESUME_BGI);
    /** The codes a patrol read's progress gives while it runs and while it is suspended. */
    private static final int PATROL_RUNNING = -1, PATROL_SUSPENDED = 17237504;

    private GUIHelperInterface helper;
    private ProgressInfo info;
    private JLabel label = new JLabel();
    private JProgressBar bar = new JProgressBar(0, 100);
    private boolean patrolRunning = true;

    public OperationProgressBar(GUIHelperInterface helper)
    {
        super(new BorderLayout());
        this.helper = helper;
        bar.setStringPainted(true);
        add(label, BorderLayout.NORTH);
        add(bar, BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        ((Observable) helper).addObserver(this);
        showProgress();
    }

    private void showProgress()
    {
        ProgressInfo progress = helper.getProgressInfo();
        if (progress == null)
            return;
        info = progress;
        label.setText(helper + ": " + info.text);
        bar.setValue(info.value);
        bar.setString(info.value + "%, " + info.estimatedSecs / 60 + " min to go");
        bar.setEnabled(!isPatrolRead() || patrolRunning);
    }

    private boolean isPatrolRead()
    {
        return helper instanceof PhysicalDriveHelper && info.abortOpCode == -1
                && (info.opCode == PATROL_RUNNING || info.opCode == PATROL_SUSPENDED);
    }

    /** A notification of the helper: show the progress as it is now. */
    public void update(Observable observable, Object notification)
    {
        SwingUtilities.invokeLater(this::showProgress);
    }

    public boolean canKill()
    {
        return info != null && info.abortOpCode != -1;
    }

    public void kill()
    {
        if (canKill())
            fire(info.abortOpCode, null);
    }

    public boolean checkIfPaused()
    {
        return info != null && info.state;
    }

    public boolean cansuspendresumeall()
    {
        return info != null && SUSPEND_RESUME.containsKey(info.opCode);
    }

    /** Resumes (true) or suspends the operation, when it is suspended or running. */
    public void suspendresume(boolean resume)
    {
        if (cansuspendresumeall() && checkIfPaused() == resume)
            fire(SUSPEND_RESUME.get(info.opCode), Integer.valueOf(resume ? 1 : 0));
    }

    public void PRprogAdd()
    {
        patrolRunning = true;
        showProgress();
    }

    public void PRprogRemove()
    {
        patrolRunning = false;
        showProgress();
    }

    /** The bar leaves: it no longer follows the helper. */
    public void remove()
    {
        ((Observable) helper).deleteObserver(this);
    }

    private void fire(int opcode, Object param)
    {
        try
        {
            helper.getDeviceObject().fireOperation(new OperationDetails(opcode, param));
        }
        catch (VKOperationFailedException e)
        {
            CustomMsgBox.errorMsg(e);
        }
    }
}
