/*
 * Converts dp to pixels at the screen density, rounding: 3 dp at density 1.5 gives 5.
 */
package ai.obmerel.app.utils;

import ai.obmerel.app.application.BaseApplication;

public class UIUtils {

	public static int dp2px(int dp) {
		float density = BaseApplication.getAppliction().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
