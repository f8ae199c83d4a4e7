/* Stand-in: the plugin host's 512-byte client record. Major @0, minor @4, version[32] @8,
 * listen port @40, description[256] @44; the host keeps the client's WWN text in the tail. */
package Framework.ClientManagers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class ClientInfo
{
    public static final int SIZE = 512;
    private static final int WWN_OFFSET = SIZE - 24;

    private final byte[] record = new byte[SIZE];

    public ClientInfo()
    {
    }

    public ClientInfo(byte[] data, int offset)
    {
        System.arraycopy(data, offset, record, 0, Math.min(SIZE, data.length - offset));
    }

    public byte[] getBytes() { return record; }
    public int getMajorNumber() { return intAt(0); }
    public int getMinorNumber() { return intAt(4); }
    public int getListenPort() { return intAt(40); }

    public void setListenPort(int port)
    {
        ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN).putInt(40, port);
    }

    public String getWWN()
    {
        int end = WWN_OFFSET;
        while (end < SIZE && record[end] != 0)
            end++;
        return new String(record, WWN_OFFSET, end - WWN_OFFSET, StandardCharsets.US_ASCII);
    }

    public void setWWN(String wwn)
    {
        byte[] text = wwn.getBytes(StandardCharsets.US_ASCII);
        java.util.Arrays.fill(record, WWN_OFFSET, SIZE, (byte) 0);
        System.arraycopy(text, 0, record, WWN_OFFSET, Math.min(24, text.length));
    }

    private int intAt(int offset)
    {
        return ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN).getInt(offset);
    }
}
