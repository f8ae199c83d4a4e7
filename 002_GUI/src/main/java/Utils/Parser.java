package Utils;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The GUI's menus, read once from the menu file Utils/Menu.xml on the class path:
 * &lt;menu name="..."&gt; elements of &lt;item name desc slcmd param/&gt;.
 */
public class Parser
{
    private static Parser instance;

    private Document menus;

    public static synchronized Parser getInstance()
    {
        if (instance == null)
            instance = new Parser();
        return instance;
    }

    private Parser()
    {
        try (InputStream in = Parser.class.getResourceAsStream("Menu.xml"))
        {
            menus = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        catch (Exception e)
        {
            System.out.println("Parser: cannot read the menu file: " + e);
        }
    }

    /** The items of the named menu; null when the file has no such menu. */
    public ArrayList getSubMenuList(String menuName)
    {
        NodeList menuList = menus == null ? null : menus.getElementsByTagName("menu");
        for (int i = 0; menuList != null && i < menuList.getLength(); i++)
        {
            Element menu = (Element) menuList.item(i);
            if (!menu.getAttribute("name").equals(menuName))
                continue;
            ArrayList<MenuItemObj> items = new ArrayList<MenuItemObj>();
            NodeList itemList = menu.getElementsByTagName("item");
            for (int j = 0; j < itemList.getLength(); j++)
            {
                Element item = (Element) itemList.item(j);
                items.add(new MenuItemObj(item.getAttribute("name"), item.getAttribute("desc"), item.getAttribute("slcmd"),
                        item.hasAttribute("param") ? item.getAttribute("param") : "NOVALUE"));
            }
            return items;
        }
        return null;
    }
}
