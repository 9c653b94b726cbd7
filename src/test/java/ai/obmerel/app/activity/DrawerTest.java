/*
 * Robolectric tests of MainActivity's drawer for typing a reminder. Each test starts a replacement
 * server with an empty greeting before the activity and stops it afterwards. Tests drive the
 * screen with touch events and clicks. Server replies come back on other threads, so waitFor polls
 * the main looper until a result shows. idleFor advances the looper clock so that the drawer's
 * animations finish before the tests check the views.
 */
package ai.obmerel.app.activity;

import static ai.obmerel.app.AppRun.waitFor;
import static ai.obmerel.app.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ai.obmerel.app.AppRun;
import ai.obmerel.app.R;
import ai.obmerel.app.domain.Message;
import ai.obmerel.app.view.WaveButton;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// The server must start first, because it sets the proxy properties that send the
		// activity's requests to it.
		AppRun.startServer("");
		main = AppRun.startMain();
	}

	@After
	public void tearDown() {
		AppRun.stopServer();
	}

	@Test
	public void typedReminderIsSetFromTheDrawer() {
		pullUpDrawer();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_ok).getVisibility());
		((EditText) main.findViewById(R.id.et_input)).setText("交电费");
		// Tomorrow at the picker's time is in the future whatever the time of day.
		pickDay(1);
		main.findViewById(R.id.tv_repeat).performClick();
		main.findViewById(R.id.tv_every_week).performClick();
		assertEquals("每周", text(main, R.id.tv_repeat));
		main.findViewById(R.id.btn_ok).performClick();
		// The reply arrives off the main thread, so polling is needed before the list is read.
		waitFor(() -> "已为您设置".equals(text(main, R.id.tv_state_text)));
		Message msg = (Message) ((ListView) main.findViewById(R.id.listView)).getAdapter().getItem(0);
		assertEquals("交电费", msg.content);
		// The weekly choice is expected to be stored as repeat code 3.
		assertEquals(3, msg.repeat);
		// One second of looper time lets the closing animation finish before positions are
		// checked.
		AppRun.idleFor(1000);
		assertEquals(0, drawer().getChildAt(1).getTranslationY(), 0f);
		// After a reminder is set, the say button is expected to stay small beside the list.
		assertTrue(((WaveButton) main.findViewById(R.id.btn_say)).isSmall);
		assertEquals("重复", text(main, R.id.tv_repeat));
		assertEquals("", text(main, R.id.et_input));
	}

	@Test
	public void emptyTextAndPastTimeAreRefused() {
		pullUpDrawer();
		main.findViewById(R.id.btn_ok).performClick();
		assertEquals("输入内容不能为空。", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.et_input)).setText("交电费");
		// Yesterday is in the past at any picked hour, so the second click must be refused.
		pickDay(-1);
		main.findViewById(R.id.btn_ok).performClick();
		assertEquals("不能设置过去的时间", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelClosesAndResets() {
		pullUpDrawer();
		((EditText) main.findViewById(R.id.et_input)).setText("交电费");
		main.findViewById(R.id.tv_every_day).performClick();
		main.findViewById(R.id.btn_cancel).performClick();
		AppRun.idleFor(1000);
		assertEquals("", text(main, R.id.et_input));
		assertEquals("重复", text(main, R.id.tv_repeat));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_ok).getVisibility());
	}

	private ViewGroup drawer() {
		// The drawer is taken as the first child of the content frame; dispatching to it lets its
		// own touch handling see the drag.
		return (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Presses the line button and drags the drawer up, as a person does. */
	private void pullUpDrawer() {
		View line = main.findViewById(R.id.btn_line);
		int[] at = new int[2];
		line.getLocationInWindow(at);
		// The drag starts at the centre of the line button, in window coordinates.
		float x = at[0] + line.getWidth() / 2f;
		float y = at[1] + line.getHeight() / 2f;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		// Decreasing y moves the finger up, 40 px and then 400 px from the start, and it lifts
		// where it stopped.
		float[] ys = { y, y - 40, y - 400, y - 400 };
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < actions.length; i++) {
			// Every event shares one down time and comes 100 ms after the last, so together they
			// form a single gesture.
			MotionEvent event = MotionEvent.obtain(down, down + i * 100, actions[i], x, ys[i], 0);
			drawer().dispatchTouchEvent(event);
			event.recycle();
		}
		AppRun.idleFor(1000);
	}

	/** Picks today plus the given days, at the picked time. */
	private void pickDay(int days) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, for example 31 January plus one gives 1
		// February.
		c.add(Calendar.DATE, days);
		((DatePicker) main.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}
}
