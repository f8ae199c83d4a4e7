package Utils;

/**
 * An item of a menu of the menu file: the keys of its text and description in the GUI strings,
 * the operation code it sends (none: it opens a dialog of the GUI), and its parameter (NOVALUE,
 * Boolean.TRUE or a number). The text "---" makes a separator.
 */
public class MenuItemObj
{
    private String menuItemName = "---";
    private String descKey = "";
    private String slCmd;
    private String paramKey = "NOVALUE";

    public MenuItemObj()
    {
    }

    MenuItemObj(String menuItemName, String descKey, String slCmd, String paramKey)
    {
        this.menuItemName = menuItemName;
        this.descKey = descKey;
        this.slCmd = slCmd;
        this.paramKey = paramKey;
    }

    public String getMenuItemName()	{ return menuItemName; }
    public String getDescKey()		{ return descKey; }
    public String getParamKey()		{ return paramKey; }
    public boolean isSLCmd()		{ return slCmd != null && !slCmd.isEmpty(); }

    public int getParamKeyInt()
    {
        return Integer.parseInt(paramKey);
    }

    public int getSLCmdInt()
    {
        return isSLCmd() ? Integer.parseInt(slCmd) : 0;
    }
}
