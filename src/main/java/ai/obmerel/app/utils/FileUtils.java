package ai.obmerel.app.utils;

import ai.obmerel.app.application.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

	/** The folder for recordings, "audio" in the app's cache dir; made when missing. */
	public static File getAudioCacheDir() {
		File dir = new File(BaseApplication.getAppliction().getCacheDir(), "audio");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** Copies src to dest (replacing it); a failure is printed. */
	public static void fileChannelCopy(File src, File dest) {
		try (FileChannel in = new FileInputStream(src).getChannel();
				FileChannel out = new FileOutputStream(dest).getChannel()) {
			long size = in.size();
			long pos = 0;
			while (pos < size) {
				pos += in.transferTo(pos, size - pos, out);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
