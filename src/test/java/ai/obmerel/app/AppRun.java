package ai.obmerel.app;

import static org.robolectric.Shadows.shadowOf;

import ai.obmerel.app.activity.MainActivity;
import ai.obmerel.app.domain.Message;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import example.reminder.ReminderServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;

/** What a run does around the app: the server, the sentence the user says, touches and waiting. */
public final class AppRun {

	private static ReminderServer server;

	/** Starts the server replacement and points the app's three hosts at it. */
	public static void startServer(String greeting) throws IOException {
		server = new ReminderServer(0, greeting);
		server.start();
		proxyTo(server.getPort());
	}

	public static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** What the user will say into the recogniser. */
	public static void say(String sentence) throws IOException {
		File file = File.createTempFile("said", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), sentence.getBytes(StandardCharsets.UTF_8));
		System.setProperty("speech.input", file.getPath());
	}

	/** Presses and releases the say button, as a person speaking. */
	public static void speak(MainActivity activity) {
		View button = activity.findViewById(R.id.iv_say);
		touch(button, MotionEvent.ACTION_DOWN);
		idle();
		touch(button, MotionEvent.ACTION_UP);
	}

	public static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock run, for animations. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, while threads and replies come in. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Says the sentence and waits for the reminder it sets: the list's only item. */
	public static Message setByVoice(MainActivity main, String sentence) throws IOException {
		((TextView) main.findViewById(R.id.tv_state_text)).setText("");
		say(sentence);
		speak(main);
		waitFor(() -> "已为您设置".equals(text(main, R.id.tv_state_text)));
		ListView list = main.findViewById(R.id.listView);
		Assert.assertEquals(1, list.getAdapter().getCount());
		return (Message) list.getAdapter().getItem(0);
	}

	public static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The recording kept by the audio storage, or null. */
	public static byte[] stored(String name) {
		try (InputStream in = new URL("http://img.reminder.example/audio/" + name).openStream()) {
			return in.readAllBytes();
		} catch (Exception e) {
			return null;
		}
	}
}
