package ai.obmerel.app;

import static org.robolectric.Shadows.shadowOf;

import ai.obmerel.app.activity.MainActivity;
import ai.obmerel.app.activity.SplashActivity;
import ai.obmerel.app.domain.Message;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: SplashActivity under Robolectric through to MainActivity, then,
 * when -Dspeech.input names what the person says, the say button held while it is said. Prints
 * what the screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppRun.waitFor(splash::isFinishing);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		settle();
		System.out.println("Greeting: " + AppRun.text(main, R.id.tv_first_fromServer));
		if (System.getProperty("speech.input") != null) {
			AppRun.speak(main);
			settle();
			if (main.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE) {
				System.out.println(AppRun.text(main, R.id.tv_state_text));
				ListAdapter items = ((ListView) main.findViewById(R.id.listView)).getAdapter();
				for (int i = 0; i < items.getCount(); i++) {
					Message msg = (Message) items.getItem(i);
					System.out.println("  " + msg.time + "  " + msg.content);
				}
			} else {
				System.out.println(AppRun.text(main, R.id.tv_first_fromServer));
			}
		}
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Gives the app's threads and the server's replies time to come in. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			AppRun.idleFor(50);
		}
	}
}
