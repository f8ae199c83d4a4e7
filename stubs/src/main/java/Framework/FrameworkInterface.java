/* Stand-in: the plugin host's interface as its plugins call it (not the real host). */
package Framework;

import Framework.PluginManagers.PluginDataInfo;

public interface FrameworkInterface
{
    FrameworkInfo getFrameworkInfo();

    /* Routes the command to the plugin, client or host that the receiver WWN names. */
    boolean ProcessCommand(int command, PluginDataInfo pdi);
}
