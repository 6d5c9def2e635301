package cn.org.bjca.client.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * The address of this host, sent with the PDF signing requests.
 */
public class PDFUtil {

	/**
	 * The host's address if it is not a loopback one, else the first non-loopback IPv4 address of
	 * an interface that is up, else "127.0.0.1". Never null.
	 */
	public static String getLocalIP() {
		try {
			InetAddress local = InetAddress.getLocalHost();
			if (!local.isLoopbackAddress()) {
				return local.getHostAddress();
			}
		} catch (Exception e) {
			// look at the interfaces instead
		}
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				Enumeration<InetAddress> addrs = ni.getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress a = addrs.nextElement();
					if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
						return a.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// fall back to loopback
		}
		return "127.0.0.1";
	}
}
