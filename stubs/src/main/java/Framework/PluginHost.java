/* Stand-in for the plugin host (the framework) that runs this suite's plugins; not the real host.
 * It loads the plugins named in a settings file (one class name a line, '#' starts a comment),
 * gives each a WWN, calls init then startupOperations, routes ProcessCommand by receiver WWN,
 * keeps the client registry (257/268 register, 258 unregister, 260 list) and serves the same
 * protocol over JSSE on 127.0.0.1:3071: a 60-byte header (command @0, sender WWN @4, target WWN
 * @28, data length @56) and the data in; the reply data out, then the connection closes. A
 * plugin's answer goes back whether its command succeeded or not (a storelib packet carries its
 * status); a request the host cannot carry out is closed with no reply. */
package Framework;

import Framework.ClientManagers.ClientInfo;
import Framework.ClientManagers.ClientManager;
import Framework.PluginManagers.PluginDataInfo;
import Framework.PluginManagers.PluginInterface;
import Framework.PluginManagers.PluginManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

public class PluginHost implements FrameworkInterface
{
    public static final int PORT = 3071;
    private static final String LOCAL_IP = "127.0.0.1";

    private final FrameworkInfo info = new FrameworkInfo(LOCAL_IP + ":" + PORT + ":0");
    private final List<PluginInterface> plugins = new ArrayList<>();
    private final Map<String, PluginInterface> byWWN = new ConcurrentHashMap<>();
    private int nextId = 1;
    private ServerSocket server;
    private Thread acceptor;

    /* Unless set already, the JSSE key and trust store is vivaldikeys in the working folder. */
    public static void useWorkingFolderKeyStore()
    {
        String keys = System.getProperty("user.dir") + File.separator + "vivaldikeys";
        if (System.getProperty("javax.net.ssl.keyStore") == null) {
            System.setProperty("javax.net.ssl.keyStore", keys);
            System.setProperty("javax.net.ssl.keyStorePassword", "<keystore-password>");
            System.setProperty("javax.net.ssl.trustStore", keys);
            System.setProperty("javax.net.ssl.trustStorePassword", "<keystore-password>");
        }
    }

    public static void main(String[] args) throws Exception
    {
        useWorkingFolderKeyStore();
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            line = line.replaceAll("#.*", "").trim();
            if (!line.isEmpty())
                names.add(line);
        }
        PluginHost host = new PluginHost();
        Runtime.getRuntime().addShutdownHook(new Thread(host::stop));
        host.start(names);
        System.out.println("Host listening on " + LOCAL_IP + ":" + PORT);
        Thread.currentThread().join();
    }

    /* Loads and starts the plugins, then serves network clients. */
    public synchronized void start(List<String> classNames) throws Exception
    {
        server = SSLServerSocketFactory.getDefault().createServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getByName(LOCAL_IP), PORT));
        for (String name : classNames) {
            PluginInterface plugin = (PluginInterface) Class.forName(name).getDeclaredConstructor().newInstance();
            String wwn = LOCAL_IP + ":" + PORT + ":" + nextId++;
            PluginManager.add(plugin);
            if (plugin.init(wwn, this)) {
                plugins.add(plugin);
                byWWN.put(wwn, plugin);
            } else {
                System.out.println("Plugin " + name + " failed to initialize");
            }
        }
        PluginManager.clear();
        plugins.forEach(PluginManager::add);
        for (PluginInterface plugin : plugins)
            plugin.startupOperations();
        acceptor = new Thread(this::serve, "host-network");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop()
    {
        try {
            if (server != null)
                server.close();
            if (acceptor != null)
                acceptor.join(5000);
        } catch (IOException | InterruptedException e) {
        }
        plugins.forEach(PluginInterface::preShutdown);
        plugins.forEach(PluginInterface::shutdown);
        plugins.clear();
        byWWN.clear();
        PluginManager.clear();
        ClientManager.clear();
    }

    public FrameworkInfo getFrameworkInfo()
    {
        return info;
    }

    public boolean ProcessCommand(int command, PluginDataInfo pdi)
    {
        return route(command, pdi, LOCAL_IP);
    }

    private boolean route(int command, PluginDataInfo pdi, String callerIP)
    {
        String to = pdi.getReceiverWWN();
        if (to == null)
            return false;
        if (to.endsWith(":" + PORT + ":0"))
            return hostCommand(command, pdi, callerIP);
        PluginInterface plugin = byWWN.get(to);
        if (plugin != null) {
            pdi.setCmd(command);
            return plugin.processCommand(pdi);
        }
        ClientInfo client = ClientManager.find(to);
        return client != null && forward(command, pdi, client);
    }

    private boolean hostCommand(int command, PluginDataInfo pdi, String callerIP)
    {
        byte[] data = pdi.getBuffer();
        switch (command) {
        case 257:
        case 268:
            if (data == null || data.length < ClientInfo.SIZE)
                return false;
            ClientInfo client = new ClientInfo(data, 0);
            String wwn;
            synchronized (this) {
                wwn = callerIP + ":" + client.getListenPort() + ":" + nextId++;
            }
            client.setWWN(wwn);
            ClientManager.add(client);
            PluginInterface owner = pdi.getSenderWWN() == null ? null : byWWN.get(pdi.getSenderWWN());
            if (owner != null)
                byWWN.put(wwn, owner);
            pdi.setBuffer(wwnBytes(wwn));
            return true;
        case 258:
            String gone = wwnText(data, 0);
            byWWN.remove(gone);
            return ClientManager.remove(gone);
        case 260:
            Object[] clients = ClientManager.getClientList();
            byte[] list = new byte[4 + clients.length * ClientInfo.SIZE];
            ByteBuffer.wrap(list).order(ByteOrder.LITTLE_ENDIAN).putInt(0, clients.length);
            for (int i = 0; i < clients.length; i++)
                System.arraycopy(((ClientInfo) clients[i]).getBytes(), 0, list, 4 + i * ClientInfo.SIZE, ClientInfo.SIZE);
            pdi.setBuffer(list);
            return true;
        default:
            return false;
        }
    }

    /* Sends the message to the network client's listen port and takes its reply as the answer. */
    private boolean forward(int command, PluginDataInfo pdi, ClientInfo client)
    {
        String ip = client.getWWN().split(":")[0];
        try (Socket socket = SSLSocketFactory.getDefault().createSocket(ip, client.getListenPort())) {
            byte[] data = pdi.getBuffer() == null ? new byte[0] : pdi.getBuffer();
            byte[] header = new byte[60];
            ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).putInt(0, command).putInt(56, data.length);
            if (pdi.getSenderWWN() != null)
                System.arraycopy(wwnBytes(pdi.getSenderWWN()), 0, header, 4, 24);
            System.arraycopy(wwnBytes(client.getWWN()), 0, header, 28, 24);
            OutputStream out = socket.getOutputStream();
            out.write(header);
            out.write(data);
            out.flush();
            byte[] reply = socket.getInputStream().readAllBytes();
            if (reply.length > 0)
                pdi.setBuffer(reply);
            return true;
        } catch (IOException e) {
            System.out.println("Host: client " + client.getWWN() + " unreachable: " + e);
            return false;
        }
    }

    private void serve()
    {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread worker = new Thread(() -> answer(socket), "host-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void answer(Socket socket)
    {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] header = new byte[60];
            in.readFully(header);
            ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            int length = h.getInt(56);
            if (length < 0 || length > (16 << 20))
                return;
            byte[] data = new byte[length];
            in.readFully(data);
            PluginDataInfo pdi = new PluginDataInfo(wwnText(header, 4), wwnText(header, 28), data);
            boolean done = route(h.getInt(0), pdi, s.getInetAddress().getHostAddress());
            if (done || byWWN.containsKey(String.valueOf(pdi.getReceiverWWN()))) {
                byte[] reply = pdi.getBuffer();
                s.getOutputStream().write(reply == null || reply.length == 0 ? data : reply);
            }
        } catch (IOException e) {
            System.out.println("Host: request failed: " + e);
        }
    }

    /* A WWN travels as its text, zero-padded to 24 bytes. */
    private static byte[] wwnBytes(String wwn)
    {
        byte[] packed = new byte[24];
        byte[] text = wwn.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, packed, 0, Math.min(24, text.length));
        return packed;
    }

    private static String wwnText(byte[] data, int offset)
    {
        if (data == null || data.length < offset + 24)
            return null;
        int end = offset;
        while (end < offset + 24 && data[end] != 0)
            end++;
        return end == offset ? null : new String(data, offset, end - offset, StandardCharsets.US_ASCII);
    }
}
