/*
 * Keeps the GUI's named colours in a table filled once, when the class loads.
 */
package Utils;

import java.awt.Color;
import java.util.Hashtable;

/**
 * The GUI's colours by name.
 */
public class ColorHash
{
    private static Hashtable<String, Color> colors = new Hashtable<String, Color>();

    static
    {
        colors.put("LIGHT_BACKGROUND", new Color(0xF4, 0xF6, 0xFA));
    }

    public static Color getColor(String name)
    {
        // An unknown name gives null.
        return colors.get(name);
    }
}
