/* Stand-in for the suite's popup viewer, not the real one: a network client of the plugin host
 * that registers as client 0/10 with its listen port, then prints and keeps each popup message
 * the host forwards to it (a 60-byte header, then the message), answering each with four zero
 * bytes. Run in the host's working folder (it uses vivaldikeys there); it runs until stopped. */
package popup;

import Framework.PluginHost;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

public class PopupViewer implements AutoCloseable
{
    private static final String HOST_WWN = "127.0.0.1:3071:0";

    private final ServerSocket listener;
    private final List<String> messages = new ArrayList<>();
    private final String wwn;

    public static void main(String[] args) throws Exception
    {
        PluginHost.useWorkingFolderKeyStore();
        new PopupViewer();
        Thread.currentThread().join();
    }

    public PopupViewer() throws IOException
    {
        listener = SSLServerSocketFactory.getDefault().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "popup-viewer");
        accept.setDaemon(true);
        accept.start();
        byte[] record = new byte[512];
        ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN).putInt(0, 0).putInt(4, 10).putInt(40, listener.getLocalPort());
        wwn = new String(send(257, record)).trim();
        System.out.println("Popup viewer registered as " + wwn);
    }

    /* The messages received so far, oldest first. */
    public synchronized List<String> getMessages()
    {
        return new ArrayList<>(messages);
    }

    /* Unregisters from the host and stops listening. */
    public void close() throws IOException
    {
        byte[] packed = new byte[24];
        System.arraycopy(wwn.getBytes(), 0, packed, 0, wwn.length());
        send(258, packed);
        listener.close();
    }

    private static byte[] send(int command, byte[] data) throws IOException
    {
        try (Socket socket = SSLSocketFactory.getDefault().createSocket(InetAddress.getLoopbackAddress(), PluginHost.PORT)) {
            byte[] header = new byte[60];
            ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).putInt(0, command).putInt(56, data.length);
            System.arraycopy(HOST_WWN.getBytes(), 0, header, 28, HOST_WWN.length());
            OutputStream out = socket.getOutputStream();
            out.write(header);
            out.write(data);
            out.flush();
            return socket.getInputStream().readAllBytes();
        }
    }

    private void accept()
    {
        while (!listener.isClosed()) {
            try (Socket socket = listener.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] header = new byte[60];
                in.readFully(header);
                byte[] message = new byte[ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt(56)];
                in.readFully(message);
                String text = new String(message).trim();
                synchronized (this) {
                    messages.add(text);
                }
                System.out.println("Popup: " + text);
                socket.getOutputStream().write(new byte[4]);
            } catch (IOException e) {
            }
        }
    }
}
