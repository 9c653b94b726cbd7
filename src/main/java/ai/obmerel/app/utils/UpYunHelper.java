/*
 * Uploads and downloads files by name over HttpURLConnection through a singleton that is created
 * lazily. Each call opens its own connection and disconnects it in finally, so calls share no
 * state.
 */
package ai.obmerel.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Stores recordings on the audio file server. Blocking: call off the main thread. */
public class UpYunHelper {

	private static final String BASE_URL = "http://img.reminder.example/audio/";
	private static UpYunHelper instance;

	private UpYunHelper() {
	}

	/**
	 * Being synchronized keeps two threads from each creating an instance.
	 */
	public static synchronized UpYunHelper getInstance() {
		if (instance == null) {
			instance = new UpYunHelper();
		}
		return instance;
	}

	/** PUTs the file under name; true on a 2xx reply. */
	public boolean uploadFile(String name, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(BASE_URL + name).openConnection();
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// Fixed-length mode sends Content-Length and streams the body without buffering it, so
			// the bytes copied must equal file.length().
			conn.setFixedLengthStreamingMode(file.length());
			try (InputStream in = new FileInputStream(file);
					OutputStream out = conn.getOutputStream()) {
				copy(in, out);
			}
			// Reading the code completes the request; with integer division, any code from 200 to
			// 299 gives 2.
			return conn.getResponseCode() / 100 == 2;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** GETs name into file; true on a 200 reply. On failure the file is deleted. */
	public boolean downloadFile(String name, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(BASE_URL + name).openConnection();
			// getResponseCode sends the GET; on any code but 200 the target file is left
			// untouched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			try (InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file)) {
				copy(in, out);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException, including one from the copy, deletes the file so a partial copy is
			// not left behind.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Copies until end of stream and does not close either stream; the callers close them with
	 * try-with-resources.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}
}
