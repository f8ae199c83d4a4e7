/* Stand-in for the suite's CIM plugin (group 1/6) and the CIMOM servers it reaches; not the real
 * ones. Each request names a CIMOM by its address, port, user name and password (code @0, address
 * [32] @4, port [4] @36, user name [256] @40, password [256] @296). 270 logs in: the reply is the
 * int 0 when the user name and password are the ones its settings give, else 1. 271 carries a
 * storelib packet from @552: with the right credentials it runs on the controller set simulated
 * for that address (storelib.ControllerSimulator, its own state per address), and the reply is the
 * packet; with wrong ones the command is refused. It opens no connection to the address. The
 * events of a controller registered through it go, as 4100 in the callback layout, to the WWN
 * that registered, with the CIMOM's address in the sender WWN. Settings: the file named by the
 * system property cim.settings, else cim.properties in the working folder: user, password, and
 * controllers (the simulator settings each address starts from; default as for the library). */
package cim;

import Framework.FrameworkInterface;
import Framework.PluginManagers.PluginDataInfo;
import Framework.PluginManagers.PluginInfo;
import Framework.PluginManagers.PluginInterface;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import storelib.ControllerSimulator;

public class CIMPlugin implements PluginInterface
{
    private static final int PACKET = 552;
    private static final int CALLBACK_SIZE = 8 + 128 + 68 + 64;

    private final PluginInfo info = new PluginInfo();
    private final Properties settings = new Properties();
    private final Map<String, ControllerSimulator> servers = new ConcurrentHashMap<>();
    /* The WWN that registered, by CIMOM address and registration id. */
    private final Map<String, String> listeners = new ConcurrentHashMap<>();
    private FrameworkInterface framework;

    public boolean init(String wwn, FrameworkInterface framework)
    {
        this.framework = framework;
        info.setMajorGroup(1);
        info.setMinorGroup(6);
        info.setVersion("1.0");
        info.setDescription("CIM plugin (stand-in)");
        info.setWWN(wwn);
        String name = System.getProperty("cim.settings", "cim.properties");
        try (InputStream in = new FileInputStream(name)) {
            settings.load(in);
        } catch (Exception e) {
            System.out.println("CIM plugin: no " + name + ", no CIMOM login will succeed");
        }
        return true;
    }

    public PluginInfo getPluginInfo() { return info; }
    public void startupOperations() {}
    public void preShutdown() {}

    public void shutdown()
    {
        servers.values().forEach(ControllerSimulator::close);
        servers.clear();
    }

    public boolean processCommand(PluginDataInfo pdi)
    {
        byte[] request = pdi.getBuffer();
        if (request == null || request.length < PACKET)
            return false;
        boolean loggedIn = field(request, 40, 256).equals(settings.getProperty("user"))
                && field(request, 296, 256).equals(settings.getProperty("password"));
        if (pdi.getCmd() == 270) {
            pdi.setBuffer(new byte[] { (byte) (loggedIn ? 0 : 1), 0, 0, 0 });
            return true;
        }
        if (pdi.getCmd() != 271 || !loggedIn)
            return false;
        String address = field(request, 4, 32);
        byte[] packet = Arrays.copyOfRange(request, PACKET, request.length);
        ControllerSimulator server = servers.computeIfAbsent(address, this::connect);
        server.carryOut(packet);
        if (packet.length >= 116 && packet[4] == 0 && packet[5] == 1 && ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN).getInt(0) == 0)
            listeners.put(address + "/" + ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN).getInt(112), pdi.getSenderWWN());
        pdi.setBuffer(packet);
        return true;
    }

    /* The controller set of a CIMOM address, and the thread that hands on its events. */
    private ControllerSimulator connect(String address)
    {
        String controllers = settings.getProperty("controllers", System.getProperty("storelib.settings", "storelib.properties"));
        ControllerSimulator server = new ControllerSimulator(controllers, controllers + "." + address + ".state");
        Thread events = new Thread(() -> {
            byte[] buffer = new byte[CALLBACK_SIZE];
            try {
                while (server.awaitEvent(buffer)) {
                    int registration = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getInt(8);
                    String to = listeners.get(address + "/" + registration);
                    if (to != null)
                        framework.ProcessCommand(4100, new PluginDataInfo(address + ":0:0", to, buffer.clone()));
                }
            } catch (InterruptedException e) {
            }
        }, "cimom-events-" + address);
        events.setDaemon(true);
        events.start();
        return server;
    }

    private static String field(byte[] data, int offset, int length)
    {
        return new String(data, offset, length).trim();
    }
}
