package ai.obmerel.app.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Plays a recording (16 kHz, 16-bit, mono PCM) on a background thread, one at a time. */
public class PcmManager {

	public interface OnPcmPlayingListener {
		/** Called on the playing thread as data is written; progress runs up to 1. */
		void onPcmPlaying(float progress);
	}

	private static final int SAMPLE_RATE = 16000;
	private static PcmManager instance;
	private String pcmPath;
	private volatile OnPcmPlayingListener listener;
	private PlayThread playThread;

	private PcmManager() {
	}

	public static synchronized PcmManager getInstance() {
		if (instance == null) {
			instance = new PcmManager();
		}
		return instance;
	}

	public void setPcmPath(String pcmPath) {
		this.pcmPath = pcmPath;
	}

	public void setOnPcmPlayListener(OnPcmPlayingListener listener) {
		this.listener = listener;
	}

	/** Stops any playback, then plays the file at the set path. */
	public synchronized void play() throws FileNotFoundException {
		stop();
		File file = new File(pcmPath);
		playThread = new PlayThread(new FileInputStream(file), file.length());
		playThread.start();
	}

	public synchronized void stop() {
		if (playThread != null) {
			playThread.cancelled = true;
			playThread = null;
		}
	}

	private class PlayThread extends Thread {
		volatile boolean cancelled;
		private final InputStream in;
		private final long total;

		PlayThread(InputStream in, long total) {
			this.in = in;
			this.total = total;
		}

		@Override
		public void run() {
			int bufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize,
					AudioTrack.MODE_STREAM);
			try (InputStream input = in) {
				track.play();
				byte[] buf = new byte[bufSize];
				long written = 0;
				int len;
				while (!cancelled && (len = input.read(buf)) != -1) {
					track.write(buf, 0, len);
					written += len;
					OnPcmPlayingListener l = listener;
					if (l != null) {
						l.onPcmPlaying((float) written / total);
					}
				}
				if (cancelled) {
					track.pause();
					track.flush();
				} else {
					// A buffer of silence pushes the last of the sound out before the track ends.
					int pad = track.getBufferSizeInFrames() * 2;
					track.write(new byte[pad], 0, pad);
					track.stop();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				track.release();
			}
		}
	}
}
