/*
 * Hashes a file in 8 KB chunks with MessageDigest and formats the digest as hex.
 */
package ai.obmerel.app.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	/** The file's MD5 as 32 lowercase hex chars, or null when it cannot be read. */
	public static String getFileMd5(String path) {
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				md.update(buf, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// The mask makes the byte unsigned, so -1 prints as "ff", not a sign-extended
				// value; %02x pads, so 16 bytes give 32 chars.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new RuntimeException(e);
		}
	}
}
