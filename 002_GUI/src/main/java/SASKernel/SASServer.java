package SASKernel;

import KernelExceptions.VKOperationFailedException;

import KernelNetwork.RAIDSocket;

import SASKernel.LibraryAPI.StoreLib.SL_EVENT_DETAIL_T;
import SASKernel.LibraryAPI.StoreLib.SimpleCommandPacket;
import SASKernel.SASAdapter.SASAdapter;

import Services.NetworkPacket;
import Services.NetworkToJavaConverter;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * The kernel's server: a network client of the framework on this machine (RAIDSocket, port
 * 3071) that reaches the controllers through the Storelib plugin, whose WWN it is given. It
 * registers as a client with a listen port, builds an adapter for each controller of the three
 * families, and registers for their events from the newest on; the framework forwards each event
 * to the listen port (command 4098), and the adapter it concerns hands it on.
 */
public class SASServer
{
    private static final String FRAMEWORK_WWN = "127.0.0.1:3071:0";

    private RAIDSocket socket = new RAIDSocket(3071);
    private String storelibWWN;
    private String wwn = "127.0.0.1:0:0";
    private ServerSocket listener;
    private ServerInformation information;
    private ArrayList<SASAdapter> adapters = new ArrayList<SASAdapter>();
    /** The event registration of each controller, by controller id. */
    private Hashtable<Integer, Integer> registrations = new Hashtable<Integer, Integer>();

    public SASServer(String storelibWWN) throws Exception
    {
        this.storelibWWN = storelibWWN;
        listener = SSLServerSocketFactory.getDefault().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        ClientInfo record = new ClientInfo();
        record.setListenPort(listener.getLocalPort());
        wwn = NetworkPacket.convertByteArrayToWWNString(command(257, FRAMEWORK_WWN, record.getBytes()));
        Thread events = new Thread(this::listen, "kernel-events");
        events.setDaemon(true);
        events.start();
        information = new ServerInformation(storelib(new SimpleCommandPacket((byte) 0, (byte) 6, 0, 4).getByteArray()), SimpleCommandPacket.HEADER_SIZE);
        for (int family = 0; family < 3; family++)
        {
            // the controller count (unsigned short) @44, their ids from @48
            byte[] list = storelib(new SimpleCommandPacket((byte) 0, (byte) 3, family << 24, 68).getByteArray());
            for (int i = 0; i < NetworkToJavaConverter.byteArrayToUnsignedShort(list, 44); i++)
                adapters.add(new SASAdapter(this, NetworkToJavaConverter.byteArrayToInt(list, 48 + 4 * i), family + 1));
        }
        for (SASAdapter adapter : adapters)
            register(adapter.getControllerId());
    }

    public ArrayList<SASAdapter> getAdapters()
    {
        return adapters;
    }

    public ServerInformation getInformation()
    {
        return information;
    }

    /**
     * Carries out a storelib packet; the reply, or the controller's status as the exception's
     * error code (-1: the framework could not be reached).
     */
    public byte[] storelib(byte[] packet) throws VKOperationFailedException
    {
        byte[] reply;
        try
        {
            reply = command(6, storelibWWN, packet);
        }
        catch (Exception e)
        {
            throw new VKOperationFailedException(-1);
        }
        int status = NetworkToJavaConverter.byteArrayToInt(reply);
        if (status != 0)
            throw new VKOperationFailedException(status);
        return reply;
    }

    /**
     * Registers for the controller's events from the one after its newest (the event log
     * information: newest sequence number @44), as the Monitor's AdapterRegistration does.
     */
    private void register(int controllerId) throws VKOperationFailedException
    {
        byte[] log = storelib(new SimpleCommandPacket((byte) 7, (byte) 0, controllerId, 20).getByteArray());
        byte[] request = new byte[316];
        request[5] = 0x01;
        NetworkToJavaConverter.intToByteArray(controllerId, request, 8);
        NetworkToJavaConverter.intToByteArray(112, request, 20);
        NetworkToJavaConverter.intToByteArray(72, request, 32);
        NetworkToJavaConverter.intToByteArray(1, request, 116);
        NetworkToJavaConverter.intToByteArray(controllerId, request, 120);
        NetworkToJavaConverter.unsignedShortTobyteArray((short) -1, request, 124);
        NetworkToJavaConverter.intToByteArray(NetworkToJavaConverter.byteArrayToInt(log, 44) + 1, request, 128);
        registrations.put(controllerId, NetworkToJavaConverter.byteArrayToInt(storelib(request), 112));
    }

    /**
     * Unregisters the events and the client.
     */
    public void close() throws Exception
    {
        for (Integer controllerId : registrations.keySet())
        {
            byte[] request = new byte[48];
            request[5] = 0x02;
            NetworkToJavaConverter.intToByteArray(controllerId, request, 8);
            NetworkToJavaConverter.intToByteArray(registrations.get(controllerId), request, 20);
            NetworkToJavaConverter.intToByteArray(4, request, 32);
            storelib(request);
        }
        command(258, FRAMEWORK_WWN, NetworkPacket.convertWWNStringToByteArray(wwn));
        listener.close();
    }

    /** Takes each message the framework forwards; hands a controller event to its adapter. */
    private void listen()
    {
        while (!listener.isClosed())
        {
            byte[] header = new byte[60];
            byte[] data;
            try (Socket client = listener.accept())
            {
                DataInputStream in = new DataInputStream(client.getInputStream());
                in.readFully(header);
                data = new byte[NetworkToJavaConverter.byteArrayToInt(header, 56)];
                in.readFully(data);
                client.getOutputStream().write(new byte[4]);
            }
            catch (Exception e)
            {
                continue;
            }
            if (NetworkToJavaConverter.byteArrayToInt(header) != 4098)
                continue;
            SL_EVENT_DETAIL_T event = new SL_EVENT_DETAIL_T(data, 0);
            for (SASAdapter adapter : adapters)
                if (adapter.getControllerId() == event.getctrlId())
                    adapter.event(event.getevtDetail());
        }
    }

    private byte[] command(int command, String target, byte[] data) throws Exception
    {
        return socket.command(command, wwn, target, data);
    }
}
