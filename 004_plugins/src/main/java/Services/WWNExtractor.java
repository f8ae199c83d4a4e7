/*
 * Splits a WWN at its colons once, in the constructor, then parses the first part's dot-separated
 * fields as integers for getIP.
 */
package Services;

/**
 * Reads the parts of a WWN "ip:port:id".
 */
public class WWNExtractor
{
	private final String[] parts;

	public WWNExtractor(String wwn)
	{
		parts = wwn.split(":");
	}

	public int[] getIP()
	{
		// Any field that is not a decimal number makes Integer.parseInt throw
		// NumberFormatException.
		String[] octets = parts[0].split("\\.");
		int[] ip = new int[octets.length];
		for (int i = 0; i < ip.length; i++)
			ip[i] = Integer.parseInt(octets[i]);
		return ip;
	}
}
