/*
 * Tests the rows of the history list as MainActivity shows them: changing the repeat through its
 * popup menu, including a change the server refuses, deleting through a confirmation dialog, and
 * playing a recording from the cache or, once that file is gone, from the server. Every test gets
 * a fresh server and a started MainActivity from setUp, and sets its own reminder by voice. item()
 * has to idle the main looper before it reads a row, because the list creates its row views only
 * when it lays out.
 */
package ai.obmerel.app.adapter;

import static ai.obmerel.app.AppRun.say;
import static ai.obmerel.app.AppRun.speak;
import static ai.obmerel.app.AppRun.waitFor;
import static ai.obmerel.app.AppRun.setByVoice;
import static ai.obmerel.app.AppRun.stored;
import static ai.obmerel.app.AppRun.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import ai.obmerel.app.AppRun;
import ai.obmerel.app.R;
import ai.obmerel.app.activity.MainActivity;
import ai.obmerel.app.domain.Message;
import ai.obmerel.app.utils.FileUtils;
import ai.obmerel.app.utils.MacHelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListViewAdapterTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// The greeting is left empty because no test here looks at it.
		AppRun.startServer("");
		main = AppRun.startMain();
	}

	@After
	public void tearDown() {
		AppRun.stopServer();
	}

	@Test
	public void repeatOfAHistoryItemChangesOrIsRefused() throws Exception {
		Message msg = setByVoice(main, "明天下午3点开会");
		say("历史记录");
		speak(main);
		waitFor(() -> "历史记录".equals(text(main, R.id.tv_state_text)));
		TextView repeat = item().findViewById(R.id.tv_repeat);
		// A reminder set without a repeat word shows "永不" until a choice is picked from the popup.
		assertEquals("永不", repeat.getText().toString());
		pickRepeat(repeat, R.id.tv_every_day);
		waitFor(() -> "每天".equals(repeat.getText().toString()));

		// The event is deleted on the server behind the app's back, so the next repeat change must
		// fail with the toast and leave the label at its last value.
		post("/event/delete", "uid=&eid=" + msg.eid + "&mac=" + MacHelper.getLocalMacAddressFromIp(main));
		pickRepeat(repeat, R.id.tv_every_year);
		waitFor(() -> "修改失败。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("每天", repeat.getText().toString());
	}

	@Test
	public void deleteRemovesTheItemAndItsAudio() throws Exception {
		Message msg = setByVoice(main, "明天下午3点开会");
		File audio = new File(FileUtils.getAudioCacheDir(), msg.audioName);
		item().findViewById(R.id.iv_del).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming removes the row and its cached audio at once; the history fetched again
		// afterwards must be empty too.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertEquals(0, list().getAdapter().getCount());
		assertFalse(audio.exists());
		say("历史记录");
		speak(main);
		waitFor(() -> "历史记录".equals(text(main, R.id.tv_state_text)));
		assertEquals(0, list().getAdapter().getCount());
	}

	@Test
	public void playUsesTheCachedRecordingOrDownloadsIt() throws Exception {
		Message msg = setByVoice(main, "明天下午3点开会");
		File audio = new File(FileUtils.getAudioCacheDir(), msg.audioName);
		byte[] recording = Files.readAllBytes(audio.toPath());
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		// Every buffer written to an AudioTrack is collected, so the wait can end once at least
		// the whole recording has been played.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
		View play = item().findViewById(R.id.iv_play);
		play.performClick();
		waitFor(() -> played.size() >= recording.length);

		// Waiting for the server copy before deleting the local file makes the second play
		// download it; the cache must then hold the same bytes again.
		waitFor(() -> stored(msg.audioName) != null);
		audio.delete();
		played.reset();
		play.performClick();
		waitFor(() -> played.size() >= recording.length);
		assertArrayEquals(recording, Files.readAllBytes(audio.toPath()));
	}

	private ListView list() {
		return main.findViewById(R.id.listView);
	}

	/** The list's first item as the list shows it. */
	private View item() {
		// Runs 100 ms of pending main-looper work so the ListView lays out its rows; before that,
		// getChildAt(0) would give null.
		AppRun.idleFor(100);
		return list().getChildAt(0);
	}

	private void pickRepeat(TextView repeat, int choice) {
		repeat.performClick();
		// The repeat menu is the latest popup window shown, and its option views are clicked
		// directly.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(choice).performClick();
	}

	private static void post(String path, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://api.reminder.example" + path).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		// Reading the response sends the request and waits for it, and an error status makes
		// getInputStream throw, which fails the test.
		conn.getInputStream().close();
	}
}
