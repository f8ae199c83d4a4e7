/*
 * Converts a WWN between its text and the fixed 24-byte field: text goes in as US-ASCII, cut at 24
 * bytes or zero-padded, and reading stops at the first zero byte.
 */
package Services;

import java.nio.charset.StandardCharsets;

/**
 * A WWN is the text "ip:port:id", zero-padded to 24 bytes.
 */
public class NetworkPacket
{
	public static final int WWN_SIZE = 24;

	public static byte[] convertWWNStringToByteArray(String wwn)
	{
		byte[] packed = new byte[WWN_SIZE];
		if (wwn != null) {
			byte[] text = wwn.getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(text, 0, packed, 0, Math.min(WWN_SIZE, text.length));
		}
		return packed;
	}

	public static String convertByteArrayToWWNString(byte[] packed)
	{
		int end = 0;
		// The limit is the smaller of 24 and the array length, so a short array ends the string at
		// its own end instead of overrunning.
		while (end < Math.min(WWN_SIZE, packed.length) && packed[end] != 0)
			end++;
		return new String(packed, 0, end, StandardCharsets.US_ASCII);
	}
}
