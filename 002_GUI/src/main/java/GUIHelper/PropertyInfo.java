package GUIHelper;

/**
 * One line of a device's properties: its name, value and description; a line with a name alone
 * heads a group.
 */
public class PropertyInfo
{
    public String name;
    public String value;
    public String description;
}
