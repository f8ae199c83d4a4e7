package GUI;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The management GUI's main window, as far as this code uses it: the physical view and the
 * logical view of the devices (trees), which of them is selected (0 physical, 1 logical), the
 * busy cursor while an operation runs, and whether the user may change things (full access).
 */
public class MainFrame extends JFrame
{
    public static Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();

    public boolean fullAccess = true;

    private JTree physicalTree = new JTree(new DefaultMutableTreeNode(Utils.Resource.getString("PHYSICAL_VIEW", "Physical")));
    private JTree logicalTree = new JTree(new DefaultMutableTreeNode(Utils.Resource.getString("LOGICAL_VIEW", "Logical")));
    private JTabbedPane views = new JTabbedPane();

    public MainFrame()
    {
        views.addTab(Utils.Resource.getString("PHYSICAL_VIEW", "Physical"), new JScrollPane(physicalTree));
        views.addTab(Utils.Resource.getString("LOGICAL_VIEW", "Logical"), new JScrollPane(logicalTree));
        getContentPane().add(views);
        pack();
    }

    public JTree getPhysicalTree()
    {
        return physicalTree;
    }

    public JTree getLogicalTree()
    {
        return logicalTree;
    }

    public int getSelectedView()
    {
        return views.getSelectedIndex();
    }

    public void busy()
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void ready()
    {
        setCursor(Cursor.getDefaultCursor());
    }
}
