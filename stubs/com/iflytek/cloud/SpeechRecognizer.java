// Stand-in for the cloud speech recogniser and the microphone, written from its callers here. What the user
// says is the text of the file named by the system property "speech.input"; the "recording" is a tone per
// character, written as 16 kHz 16-bit little-endian mono PCM to the "asr_audio_path" parameter.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	private static final int ERROR_NO_SPEECH = 10118;
	private static final int ERROR_AUDIO_WRITE = 20010;

	private static final int SAMPLE_RATE = 16000;
	private static final int SAMPLES_PER_CHAR = SAMPLE_RATE / 10;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private volatile RecognizerListener listener;
	private volatile String sentence;
	private volatile byte[] pcm;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		return new SpeechRecognizer();
	}

	public void setParameter(String key, String value) {
		params.put(key, value);
	}

	/** Accepts any lexicon: returns 0 and the listener hears a null error. */
	public int updateLexicon(final String lexiconName, String lexiconContents, final LexiconListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onLexiconUpdated(lexiconName, null);
			}
		});
		return 0;
	}

	/** Hears the sentence now: onBeginOfSpeech and onVolumeChanged, or onError if there is nothing to hear. */
	public void startListening(final RecognizerListener l) {
		final String s = readSentence();
		if (s == null) {
			postError(l, new SpeechError(ERROR_NO_SPEECH, "no speech"));
			return;
		}
		sentence = s;
		pcm = toPcm(s);
		listener = l;
		final byte[] data = pcm;
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onBeginOfSpeech();
				l.onVolumeChanged(Math.min(30, 2 * s.codePointCount(0, s.length())), data);
			}
		});
	}

	/** Ends the speech: writes the recording, then onEndOfSpeech and the final onResult. */
	public void stopListening() {
		final RecognizerListener l = listener;
		listener = null;
		if (l == null)
			return;
		String path = params.get("asr_audio_path");
		try {
			if (path != null) {
				Path file = Paths.get(path).toAbsolutePath();
				Files.createDirectories(file.getParent());
				Files.write(file, pcm);
			}
		} catch (IOException e) {
			postError(l, new SpeechError(ERROR_AUDIO_WRITE, e.toString()));
			return;
		}
		final RecognizerResult result = new RecognizerResult(toJson(sentence));
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onEndOfSpeech();
				l.onResult(result, true);
			}
		});
	}

	private void postError(final RecognizerListener l, final SpeechError error) {
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onError(error);
			}
		});
	}

	private static String readSentence() {
		String path = System.getProperty("speech.input");
		if (path == null)
			return null;
		try {
			String s = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).trim();
			return s.isEmpty() ? null : s;
		} catch (IOException e) {
			return null;
		}
	}

	/** One ws entry per character, so that the words joined give the sentence. */
	private static String toJson(String s) {
		JsonArray ws = new JsonArray();
		for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1)) {
			JsonObject w = new JsonObject();
			w.addProperty("w", s.substring(i, s.offsetByCodePoints(i, 1)));
			JsonArray cw = new JsonArray();
			cw.add(w);
			JsonObject entry = new JsonObject();
			entry.add("cw", cw);
			ws.add(entry);
		}
		JsonObject root = new JsonObject();
		root.add("ws", ws);
		return root.toString();
	}

	/** A 0.1 s tone per character, its pitch taken from the character. */
	private static byte[] toPcm(String s) {
		ByteBuffer buf = ByteBuffer.allocate(s.codePointCount(0, s.length()) * SAMPLES_PER_CHAR * 2)
				.order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1)) {
			double hz = 200 + s.codePointAt(i) % 1000;
			for (int n = 0; n < SAMPLES_PER_CHAR; n++) {
				buf.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * n / SAMPLE_RATE)));
			}
		}
		return buf.array();
	}
}
