package Services;

import java.net.InetAddress;
import java.net.NetworkInterface;

public class FrameworkUtilities
{
	/**
	 * The address of this host, or null when it cannot be looked up.
	 */
	public static String getLocalHostAddress()
	{
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * True for a loopback address or one of this host's interfaces.
	 */
	public static boolean checkIfLocalAddress(String address)
	{
		try {
			InetAddress inet = InetAddress.getByName(address);
			return inet.isLoopbackAddress() || inet.isAnyLocalAddress()
					|| NetworkInterface.getByInetAddress(inet) != null;
		} catch (Exception e) {
			return false;
		}
	}
}
