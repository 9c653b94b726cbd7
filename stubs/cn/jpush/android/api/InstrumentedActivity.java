// Stand-in for the push service's base activity, written from its callers here: a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
