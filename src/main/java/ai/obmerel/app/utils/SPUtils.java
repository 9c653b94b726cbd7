/*
 * Both methods use the same private "config" preferences file, so a value written here reads back
 * under its key.
 */
package ai.obmerel.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** String values in the app's shared preferences. */
public class SPUtils {

	private static final String NAME = "config";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		// commit writes synchronously, so the value is saved before this returns.
		sp(context).edit().putString(key, value).commit();
	}
}
