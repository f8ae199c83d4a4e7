/* Stand-in for the suite's Logger plugin (group 0/1), not the real one: it appends each event
 * record sent to it (command 1) as a line to the event log file that
 * plugins.MonitorService.m_qualified_log_file_name names. */
package logger;

import Framework.FrameworkInterface;
import Framework.PluginManagers.PluginDataInfo;
import Framework.PluginManagers.PluginInfo;
import Framework.PluginManagers.PluginInterface;

import java.io.FileWriter;
import java.io.Writer;

public class LoggerPlugin implements PluginInterface
{
    private final PluginInfo info = new PluginInfo();

    public boolean init(String wwn, FrameworkInterface framework)
    {
        info.setMajorGroup(0);
        info.setMinorGroup(1);
        info.setVersion("1.0");
        info.setDescription("Logger (stand-in)");
        info.setWWN(wwn);
        return true;
    }

    public PluginInfo getPluginInfo() { return info; }
    public void startupOperations() {}
    public void preShutdown() {}
    public void shutdown() {}

    public synchronized boolean processCommand(PluginDataInfo pdi)
    {
        try (Writer out = new FileWriter(logFile(), true)) {
            out.write(new String(pdi.getBuffer()).trim() + System.lineSeparator());
            return true;
        } catch (Exception e) {
            System.out.println("Logger: cannot write the event log: " + e);
            return false;
        }
    }

    private static String logFile() throws Exception
    {
        return (String) Class.forName("plugins.MonitorService").getField("m_qualified_log_file_name").get(null);
    }
}
