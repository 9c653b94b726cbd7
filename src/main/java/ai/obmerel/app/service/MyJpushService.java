/*
 * While it is created, this service registers a receiver for the push library's message broadcasts
 * and unregisters it on destroy. Each message's event id goes to one of two places, chosen by the
 * shared "state" preference.
 */
package ai.obmerel.app.service;

import ai.obmerel.app.Manifest;
import ai.obmerel.app.db.UnreadDao;
import ai.obmerel.app.utils.SPUtils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives pushes (an event id each): passes them to the main screen while it is resumed,
 * else keeps them as unread.
 */
public class MyJpushService extends Service {

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String eid = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
			// Only the exact value "resume" counts; a missing key reads as "", so the id is stored
			// as unread.
			if ("resume".equals(SPUtils.getString(MyJpushService.this, "state", ""))) {
				Intent visible = new Intent("com.xhw.jpush.rev.visiable");
				visible.putExtra("eid", eid);
				sendBroadcast(visible);
			} else {
				new UnreadDao(MyJpushService.this).add(eid);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// With the permission argument, only broadcasters holding that permission reach the
		// receiver.
		registerReceiver(receiver, new IntentFilter(JPushInterface.ACTION_MESSAGE_RECEIVED),
				Manifest.permission.JPUSH_MESSAGE, null);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Unregistering matches the registration in onCreate, so the receiver does not outlive the
		// service.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
