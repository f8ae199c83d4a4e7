package SASKernel.LibraryAPI.StoreLib;

import Services.NetworkToJavaConverter;

/**
 * A storelib command: status int @0, command type @4, command @5, controller id @8, data size
 * @32, data from @44. The same buffer carries the reply.
 */
public class SimpleCommandPacket
{
	public static final int HEADER_SIZE = 44;

	private final byte[] buffer;

	public SimpleCommandPacket(byte commandType, byte command, int controllerId, int dataSize)
	{
		buffer = new byte[HEADER_SIZE + dataSize];
		buffer[4] = commandType;
		buffer[5] = command;
		NetworkToJavaConverter.intToByteArray(controllerId, buffer, 8);
		NetworkToJavaConverter.intToByteArray(dataSize, buffer, 32);
	}

	public SimpleCommandPacket(byte commandType, byte command, int controllerId, int dataSize, byte[] data)
	{
		this(commandType, command, controllerId, dataSize);
		System.arraycopy(data, 0, buffer, HEADER_SIZE, Math.min(dataSize, data.length));
	}

	public byte[] getByteArray()
	{
		return buffer;
	}
}
