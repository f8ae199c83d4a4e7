/* Stand-in: the plugin host's plugin interface. */
package Framework.PluginManagers;

import Framework.FrameworkInterface;

public interface PluginInterface
{
    boolean init(String wwn, FrameworkInterface framework);

    PluginInfo getPluginInfo();

    void startupOperations();

    boolean processCommand(PluginDataInfo pdi);

    void preShutdown();

    void shutdown();
}
