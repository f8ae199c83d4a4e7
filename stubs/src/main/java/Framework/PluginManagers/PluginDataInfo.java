/* Stand-in: one command as the plugin host hands it between plugins and clients. The buffer is
 * shared, not copied: a plugin answers by filling it or by setting a new one. */
package Framework.PluginManagers;

public class PluginDataInfo
{
    private int cmd;
    private String senderWWN;
    private String receiverWWN;
    private byte[] buffer;

    public PluginDataInfo()
    {
    }

    public PluginDataInfo(String senderWWN, String receiverWWN, byte[] buffer)
    {
        this.senderWWN = senderWWN;
        this.receiverWWN = receiverWWN;
        this.buffer = buffer;
    }

    public int getCmd() { return cmd; }
    public void setCmd(int cmd) { this.cmd = cmd; }
    public String getSenderWWN() { return senderWWN; }
    public void setSenderWWN(String senderWWN) { this.senderWWN = senderWWN; }
    public String getReceiverWWN() { return receiverWWN; }
    public void setReceiverWWN(String receiverWWN) { this.receiverWWN = receiverWWN; }
    public byte[] getBuffer() { return buffer; }
    public void setBuffer(byte[] buffer) { this.buffer = buffer; }
}
