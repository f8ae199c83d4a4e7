/* Stand-in: the plugin host's list of loaded plugins. */
package Framework.PluginManagers;

import java.util.ArrayList;
import java.util.List;

public class PluginManager
{
    private static final List<PluginInterface> plugins = new ArrayList<>();

    public static synchronized void add(PluginInterface plugin) { plugins.add(plugin); }

    public static synchronized void clear() { plugins.clear(); }

    public static synchronized PluginInfo[] getListOfPlugins()
    {
        PluginInfo[] list = new PluginInfo[plugins.size()];
        for (int i = 0; i < list.length; i++)
            list[i] = plugins.get(i).getPluginInfo();
        return list;
    }

    public static PluginInfo[] getPlugInList()
    {
        return getListOfPlugins();
    }

    public static synchronized PluginInterface getPluginInterface(int major, int minor)
    {
        for (PluginInterface plugin : plugins) {
            PluginInfo info = plugin.getPluginInfo();
            if (info.getMajorGroup() == major && info.getMinorGroup() == minor)
                return plugin;
        }
        return null;
    }

    public static PluginInfo getPluginInfo(int major, int minor)
    {
        PluginInterface plugin = getPluginInterface(major, minor);
        return plugin == null ? null : plugin.getPluginInfo();
    }
}
