/*
 * Shows a splash screen for about one second and then opens MainActivity; when the stored "state"
 * preference is "stop", it goes straight there without the splash. A background thread sleeps,
 * then posts to the UI thread, where flag decides whether to launch. Resume and pause are
 * forwarded to the analytics and push SDKs.
 */
package ai.obmerel.app.activity;

import ai.obmerel.app.R;
import ai.obmerel.app.utils.SPUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends InstrumentedActivity {
	
	/**
	 * Cleared by onBackPressed so the delayed runnable does not open MainActivity after the user
	 * has backed out.
	 */
	boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String state = SPUtils.getString(this,"state","");
		if("stop".equals(state)){
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_splash);
		// Show the splash for a second, unless the user backed out meanwhile
		new Thread() {

			public void run() {
				SystemClock.sleep(1000);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (flag) {
							finish();
							startActivity(new Intent(SplashActivity.this,MainActivity.class));
						}

					}
				});
			}
		}.start();

	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		flag = false;
	}
	
	
	

}
