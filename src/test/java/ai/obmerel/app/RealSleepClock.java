package ai.obmerel.app;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Host set-up: on a device SystemClock.sleep blocks its thread, while Robolectric's clock jumps
 * ahead at once. The app's background threads (splash wait, idle check, fades) sleep for real
 * here; the main looper's clock stays in the run's hands.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepClock extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
