// Stand-in for the push service's client API, written from its callers here. A push reaches the app as a
// broadcast of ACTION_MESSAGE_RECEIVED carrying the message in EXTRA_MESSAGE.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	/** Accepts the alias; the callback hears code 0 (success), the alias and no tags, on the main thread. */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void clearAllNotifications(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
