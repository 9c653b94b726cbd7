/*
 * Robolectric tests that drive MainActivity end to end through the AppRun helpers. Each test gets
 * its own server from setUp and its own activity. The test feeds it spoken sentences with say and
 * speak, or with setByVoice, then uses waitFor to wait for the screen text, toasts, the server's
 * stored audio or the list contents to reach the expected state. The tests cover the greeting, a
 * failed connection, setting and uploading a reminder, recognition failures, the history list,
 * pushes in the foreground and the background, and the return to the start screen when idle.
 */
package ai.obmerel.app.activity;

import static ai.obmerel.app.AppRun.say;
import static ai.obmerel.app.AppRun.setByVoice;
import static ai.obmerel.app.AppRun.speak;
import static ai.obmerel.app.AppRun.stored;
import static ai.obmerel.app.AppRun.text;
import static ai.obmerel.app.AppRun.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.obmerel.app.AppRun;
import ai.obmerel.app.R;
import ai.obmerel.app.db.UnreadDao;
import ai.obmerel.app.domain.Message;
import ai.obmerel.app.service.MyJpushService;
import ai.obmerel.app.utils.FileUtils;
import ai.obmerel.app.view.WaveButton;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh server started with "早上好"; greetingFromServerShows expects
		// exactly this text on screen. tearDown stops the server so no state carries into the next
		// test.
		AppRun.startServer("早上好");
	}

	@After
	public void tearDown() {
		AppRun.stopServer();
	}

	@Test
	public void greetingFromServerShows() {
		MainActivity main = AppRun.startMain();
		waitFor(() -> "早上好".equals(text(main, R.id.tv_first_fromServer)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_first_fromServer).getVisibility());
	}

	@Test
	public void failedGreetingSaysNetworkError() throws Exception {
		// Binding port 0 takes a free port, and the try block closes the socket again, so nothing
		// listens there. Greeting traffic routed through proxyTo that port then fails to connect,
		// and the greeting line must read the network-error text.
		try (ServerSocket closed = new ServerSocket(0)) {
			AppRun.proxyTo(closed.getLocalPort());
		}
		MainActivity main = AppRun.startMain();
		waitFor(() -> "网络连接异常".equals(text(main, R.id.tv_first_fromServer)));
	}

	@Test
	public void spokenReminderIsSetUploadedAndListed() throws Exception {
		MainActivity main = AppRun.startMain();
		Message msg = setByVoice(main, "明天下午3点开会");
		// The sentence asks for tomorrow at 3 pm with the event "开会", so the content keeps only
		// the event, repeat is 1 because no repeat word is said, and 下午3点 appears as "15 : 00".
		assertEquals("开会", msg.content);
		assertEquals(1, msg.repeat);
		assertTrue(msg.time.endsWith("15 : 00"));
		assertTrue(((WaveButton) main.findViewById(R.id.btn_say)).isSmall);
		// The recording left in tmp.pcm must be copied byte for byte under the message's
		// audioName, and the server's stored copy must match it; the upload can finish later,
		// hence the wait.
		byte[] recording = Files.readAllBytes(new File(FileUtils.getAudioCacheDir(), "tmp.pcm").toPath());
		assertArrayEquals(recording, Files.readAllBytes(
				new File(FileUtils.getAudioCacheDir(), msg.audioName).toPath()));
		waitFor(() -> stored(msg.audioName) != null);
		assertArrayEquals(recording, stored(msg.audioName));
	}

	@Test
	public void spokenFailuresShowTheirMessages() throws Exception {
		MainActivity main = AppRun.startMain();
		// A one-word sentence gives the "too short" toast, while the failures below write their
		// text into the greeting line instead.
		say("开会");
		speak(main);
		waitFor(() -> "语句太短，无法识别".equals(ShadowToast.getTextOfLatestToast()));
		say(" ");
		speak(main);
		waitFor(() -> "无法识别，请说明时间和事件".equals(text(main, R.id.tv_first_fromServer)));
		// A date in 2020 lies in the past, so it is refused as a wrong time rather than as
		// unrecognised.
		say("2020年3月8日9点开会");
		speak(main);
		waitFor(() -> "时间设置错误".equals(text(main, R.id.tv_first_fromServer)));
		say("随便说说看吧");
		speak(main);
		waitFor(() -> "无法识别，请说明时间和事件".equals(text(main, R.id.tv_first_fromServer)));
		// After any failure, the greeting line stays shown and the reminder content stays hidden.
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_first_fromServer).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_content).getVisibility());
	}

	@Test
	public void historyListsEveryEvent() throws Exception {
		MainActivity main = AppRun.startMain();
		setByVoice(main, "明天下午3点开会");
		setByVoice(main, "后天早上8点跑步");
		// Saying "历史记录" is a command, not a reminder: it fills the list with every event, in the
		// order they were set.
		say("历史记录");
		speak(main);
		waitFor(() -> "历史记录".equals(text(main, R.id.tv_state_text)));
		ListView list = main.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("开会", ((Message) list.getAdapter().getItem(0)).content);
		assertEquals("跑步", ((Message) list.getAdapter().getItem(1)).content);
	}

	@Test
	public void pushShowsAtOnceOnScreenAndOnResumeOtherwise() throws Exception {
		// Every media source gets a 300 ms length and no preparation delay, so anything the
		// activity plays on a push can prepare under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Robolectric only records started services, so the test takes the intent MainActivity
		// sent and creates and starts MyJpushService itself to receive the push broadcasts.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MyJpushService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(MyJpushService.class, service).create().startCommand(0, 1);
		String eid = setByVoice(main, "明天下午3点开会").eid;

		// A push is this broadcast with the event id as its message; while the activity is
		// resumed, the state line must change at once.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, eid));
		waitFor(() -> "您有新的提醒".equals(text(main, R.id.tv_state_text)));

		controller.pause();
		((TextView) main.findViewById(R.id.tv_state_text)).setText("");
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, eid));
		waitFor(() -> new UnreadDao(app).getAll().size() == 1);
		assertEquals("", text(main, R.id.tv_state_text));
		controller.resume();
		waitFor(() -> "您有新的提醒".equals(text(main, R.id.tv_state_text)));
		assertTrue(new UnreadDao(app).getAll().isEmpty());
		ListView list = main.findViewById(R.id.listView);
		assertEquals(eid, ((Message) list.getAdapter().getItem(0)).eid);
	}

	@Test
	public void listFadesBackToStartWhenIdle() throws Exception {
		// Threads that exist before the activity are noted, so that only threads the activity
		// starts are checked after destroy.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		setByVoice(main, "明天下午3点开会");
		// Two seconds of real time, then 9500 ms through AppRun.idleFor; after that the start
		// layout must be shown, the content hidden and the button no longer small.
		Thread.sleep(2000);
		AppRun.idleFor(9500);
		waitFor(() -> main.findViewById(R.id.ll_init).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.ll_content).getVisibility() == View.INVISIBLE);
		assertFalse(((WaveButton) main.findViewById(R.id.btn_say)).isSmall);
		// the idle check ends with the screen, and the greeting's ten seconds run out
		controller.destroy();
		// Any new thread whose class is nested in MainActivity (its name starts with
		// "MainActivity$") must end within ten seconds of destroy.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getClass().getName().startsWith(MainActivity.class.getName() + "$")) {
				t.join(10000);
				assertFalse(t.isAlive());
			}
		}
	}
}
