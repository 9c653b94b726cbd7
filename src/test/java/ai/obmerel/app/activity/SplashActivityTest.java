/*
 * Tests how SplashActivity hands over to MainActivity: normally after at least a second of real
 * time, at once from onCreate when the stored "state" is "stop", and not at all when back is
 * pressed during the wait.
 */
package ai.obmerel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.obmerel.app.AppRun;
import ai.obmerel.app.utils.SPUtils;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void splashOpensMainAfterASecond() {
		// Wall-clock nanoseconds are measured because the delay is real time: 1000000000 ns is the
		// one second the splash must last.
		long start = System.nanoTime();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppRun.waitFor(() -> splash.isFinishing());
		assertTrue(System.nanoTime() - start >= 1000000000L);
		assertMainStarted(splash);
	}

	@Test
	public void storedStopOpensMainAtOnce() {
		SPUtils.setString(RuntimeEnvironment.getApplication(), "state", "stop");
		// Only create() runs here, so the activity must finish and start MainActivity inside
		// onCreate itself.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		assertTrue(splash.isFinishing());
		assertMainStarted(splash);
	}

	@Test
	public void backDuringSplashCancelsTheOpening() throws InterruptedException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onBackPressed();
		// 1.5 s is longer than the one-second delay, so any opening that back did not cancel would
		// have been queued and run by idle.
		Thread.sleep(1500);
		AppRun.idle();
		assertNull(shadowOf(splash).peekNextStartedActivity());
	}

	private static void assertMainStarted(SplashActivity splash) {
		// getNextStartedActivity consumes the recorded intent, so each test can check it only
		// once.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
