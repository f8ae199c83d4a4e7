package configurators.monitorgui;

import Framework.Configurator.LoggedInServerInfo;

import KernelNetwork.RAIDSocket;

import configurators.monitorgui.gui.MainDialog;
import configurators.monitorgui.net.Communicator;
import configurators.monitorgui.xml.AlertStrings;
import configurators.monitorgui.xml.MessageFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.JFrame;

import plugins.XMLParser;

/**
 * The Monitor configurator's start, in the place of the management GUI that opens it: it
 * registers with the framework, fetches the Monitor's config, and opens the configuration dialog
 * over a frame of its own. The first argument is the GUI login mode (0 may change the config;
 * any other value may only look). It runs in the folder that holds MegaMonitor/, with the JSSE
 * key and trust store vivaldikeys there unless the javax.net.ssl properties name another.
 */
public class MonitorConfigurator {
	public static void main(String[] args) throws Exception {
		RAIDSocket.useWorkingFolderKeyStore();
		Communicator communicator = new Communicator();
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		new MessageFactory().sendRequest(request);
		XMLParser parser = new XMLParser();
		parser.parse(new ByteArrayInputStream(communicator.send(request.toString()).getBytes()));
		JFrame frame = new JFrame();
		new MainDialog(parser.getConfig(), new AlertStrings(), communicator, frame,
				new LoggedInServerInfo(args.length > 0 ? Integer.parseInt(args[0]) : 0));
		communicator.close();
		frame.dispose();
	}
}
