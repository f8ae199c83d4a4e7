package Services;

/**
 * The data of a request; the reply replaces it.
 */
public class NetworkDataPacket
{
	private byte[] dataBuffer;

	public NetworkDataPacket()
	{
	}

	public NetworkDataPacket(byte[] dataBuffer)
	{
		this.dataBuffer = dataBuffer;
	}

	public byte[] getDataBuffer()
	{
		return dataBuffer;
	}

	public void setDataBuffer(byte[] dataBuffer)
	{
		this.dataBuffer = dataBuffer;
	}
}
