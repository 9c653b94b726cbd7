package ai.obmerel.app.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Collections;

public class MacHelper {

	private static final String KEY = "mac";

	/**
	 * The hardware address, as xx:xx:xx:xx:xx:xx, of the interface holding the first
	 * non-loopback IPv4 address. Without one (offline, or the system hides it) it gives the
	 * address last given on this install, or else a random locally administered one, kept.
	 */
	public static String getLocalMacAddressFromIp(Context context) {
		String saved = SPUtils.getString(context, KEY, null);
		byte[] hw = hardwareAddress();
		String mac;
		if (hw != null && hw.length > 0) {
			mac = format(hw);
		} else if (saved != null) {
			mac = saved;
		} else {
			hw = new byte[6];
			new SecureRandom().nextBytes(hw);
			hw[0] = (byte) ((hw[0] & 0xfc) | 0x02);
			mac = format(hw);
		}
		if (!mac.equals(saved)) {
			SPUtils.setString(context, KEY, mac);
		}
		return mac;
	}

	private static byte[] hardwareAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						return ni.getHardwareAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String format(byte[] hw) {
		StringBuilder sb = new StringBuilder();
		for (byte b : hw) {
			if (sb.length() > 0) {
				sb.append(':');
			}
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
