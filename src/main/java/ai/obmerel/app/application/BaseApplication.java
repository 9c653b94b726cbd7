package ai.obmerel.app.application;

import android.app.Application;

/** The application; keeps itself for code that has no Context at hand. */
public class BaseApplication extends Application {

	private static BaseApplication application;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	public static BaseApplication getAppliction() {
		return application;
	}
}
