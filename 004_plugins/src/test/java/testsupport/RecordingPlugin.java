/*
 * Stands in for the monitor as plugin group 0/8 and puts each command it receives in a static
 * queue that tests poll.
 */
package testsupport;

import Framework.FrameworkInterface;
import Framework.PluginManagers.PluginDataInfo;
import Framework.PluginManagers.PluginInfo;
import Framework.PluginManagers.PluginInterface;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** A plugin in the Monitor's place (group 0/8) that keeps each command it is given. */
public class RecordingPlugin implements PluginInterface {
	/**
	 * Static so that tests reach it without the instance; init clears it so each host start begins
	 * empty.
	 */
	public static final BlockingQueue<PluginDataInfo> received = new LinkedBlockingQueue<>();
	private final PluginInfo info = new PluginInfo();

	public boolean init(String wwn, FrameworkInterface framework) {
		info.setMajorGroup(0);
		info.setMinorGroup(8);
		info.setWWN(wwn);
		received.clear();
		return true;
	}

	public PluginInfo getPluginInfo() { return info; }
	public void startupOperations() {}
	public void preShutdown() {}
	public void shutdown() {}

	public boolean processCommand(PluginDataInfo pdi) {
		received.add(pdi);
		return true;
	}
}
