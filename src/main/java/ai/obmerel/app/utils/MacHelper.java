/*
 * Walks the network interfaces and their addresses to format one interface's hardware address.
 */
package ai.obmerel.app.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class MacHelper {

	/**
	 * The hardware address, as xx:xx:xx:xx:xx:xx, of the interface holding the first
	 * non-loopback IPv4 address, or "" when there is none.
	 */
	public static String getLocalMacAddressFromIp(Context context) {
		StringBuilder sb = new StringBuilder();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						byte[] hw = ni.getHardwareAddress();
						// A null hardware address skips the loop, so "" is returned for that
						// interface.
						for (int i = 0; hw != null && i < hw.length; i++) {
							// A colon goes before every byte but the first.
							sb.append(i > 0 ? ":" : "").append(String.format("%02x", hw[i] & 0xff));
						}
						// The search stops at the first match; later interfaces are not looked at.
						return sb.toString();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Reached with an empty builder when nothing matched or a SocketException was thrown.
		return sb.toString();
	}
}
