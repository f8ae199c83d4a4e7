package Utils;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;

/**
 * An icon with a second one drawn over it: at the bottom right (position 1) or the top left.
 */
public class DoubleIcons extends ImageIcon
{
    private ImageIcon overlay;
    private int position;

    public DoubleIcons(ImageIcon base, ImageIcon overlay, int position)
    {
        super(base.getImage());
        this.overlay = overlay;
        this.position = position;
    }

    public synchronized void paintIcon(Component c, Graphics g, int x, int y)
    {
        super.paintIcon(c, g, x, y);
        if (position == 1)
            overlay.paintIcon(c, g, x + getIconWidth() - overlay.getIconWidth(), y + getIconHeight() - overlay.getIconHeight());
        else
            overlay.paintIcon(c, g, x, y);
    }
}
