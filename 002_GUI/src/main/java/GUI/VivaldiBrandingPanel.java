package GUI;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * The banner at the top of the GUI's dialogs. The branding art is not part of this code: the
 * banner is a blank placeholder of the banner's size.
 */
public class VivaldiBrandingPanel
{
    private static final VivaldiBrandingPanel instance = new VivaldiBrandingPanel();

    public static VivaldiBrandingPanel getInstance()
    {
        return instance;
    }

    /**
     * A new banner of the given type (0: the dialogs' banner) for one dialog.
     */
    public JPanel getBannerPanel(int type)
    {
        JPanel banner = new JPanel();
        banner.setPreferredSize(new Dimension(400, 40));
        return banner;
    }
}
