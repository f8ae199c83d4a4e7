/*
 * Reads and writes little-endian integers at a byte offset, lowest byte first; no bounds are
 * checked, so the caller's buffer must hold 4 or 2 bytes from the offset.
 */
package Services;

/**
 * Integers on the wire are little-endian.
 */
public class NetworkToJavaConverter
{
	public static int byteArrayToInt(byte[] data)
	{
		return byteArrayToInt(data, 0);
	}

	public static int byteArrayToInt(byte[] data, int offset)
	{
		// Each byte is masked with 0xFF to stop sign extension; bytes 01 00 00 80 give 0x80000001,
		// a negative int.
		return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8
				| (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
	}

	public static int byteArrayToUnsignedShort(byte[] data, int offset)
	{
		// The result always lies in 0 to 65535 because both bytes are masked.
		return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
	}

	public static void intToByteArray(int value, byte[] data)
	{
		intToByteArray(value, data, 0);
	}

	public static void intToByteArray(int value, byte[] data, int offset)
	{
		// The unsigned shift puts the lowest byte first; 258 is written as 02 01 00 00.
		for (int i = 0; i < 4; i++)
			data[offset + i] = (byte) (value >>> (8 * i));
	}

	public static void shortTobyteArray(short value, byte[] data, int offset)
	{
		data[offset] = (byte) value;
		data[offset + 1] = (byte) (value >> 8);
	}

	public static void unsignedShortTobyteArray(short value, byte[] data, int offset)
	{
		shortTobyteArray(value, data, offset);
	}
}
