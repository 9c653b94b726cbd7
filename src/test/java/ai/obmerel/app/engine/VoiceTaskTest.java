package ai.obmerel.app.engine;

import static org.junit.Assert.*;

import ai.obmerel.app.engine.VoiceTask.Status;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceTaskTest {
	/** Now, cut to the minute as the parser compares. */
	private static Calendar now() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** Today plus days, at h:m. */
	private static Calendar at(int days, int h, int m) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, m);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** Next weekday w (0 = Sunday) at h:m, a week later if that moment is past. */
	private static Calendar weekday(int w, int h, int m) {
		Calendar c = at(0, h, m);
		c.add(Calendar.DATE, (w - c.get(Calendar.DAY_OF_WEEK) + 8) % 7);
		if (c.before(now())) c.add(Calendar.DATE, 7);
		return c;
	}

	/** The first yyyyMMdd date in the table that is not before today, at h:00. */
	private static Calendar first(int h, String... dates) {
		for (String s : dates) {
			Calendar c = at(0, h, 0);
			c.set(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)) - 1, Integer.parseInt(s.substring(6)));
			if (!c.before(at(0, 0, 0))) return c;
		}
		throw new AssertionError("date table too short");
	}

	/** Runs r in a time zone where the hour is now h. */
	private static void atHour(int h, Runnable r) {
		TimeZone zone = TimeZone.getDefault();
		long utcHour = System.currentTimeMillis() / 3600000 % 24;
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (h - utcHour + 24) % 24 + ":00"));
		try {
			r.run();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Parses text; the moment must be expected, OutOfDate exactly when that moment is past. */
	private static VoiceTask assertParsed(String text, Calendar expected, String motion) {
		VoiceTask t = new VoiceTask();
		Status s = t.getTaskFromText(text);
		assertEquals(text, new SimpleDateFormat("yyyyMMddHHmm").format(expected.getTime()), t.getDateTimeStr());
		assertEquals(text, motion, t.motion);
		assertEquals(text, expected.before(now()) ? Status.OutOfDate : Status.Success, s);
		return t;
	}

	@Test
	public void dayAndPeriodWords() {
		assertParsed("明天开会", at(1, 10, 0), "开会");
		assertParsed("明早跑步", at(1, 7, 0), "跑步");
		assertParsed("明晚看电影", at(1, 20, 0), "看电影");
		assertParsed("后天下午开会", at(2, 15, 0), "开会");
		assertParsed("明天早上跑步", at(1, 7, 0), "跑步");
		assertParsed("明天中午吃饭", at(1, 12, 0), "吃饭");
		assertParsed("明天凌晨看球", at(1, 2, 0), "看球");
		assertParsed("今晚看电影", at(0, 20, 0), "看电影");
		// "今天" alone means two hours from now, on the hour, and 23:59 from 22:00 on
		atHour(10, () -> assertParsed("今天开会", at(0, 12, 0), "开会"));
		atHour(22, () -> assertParsed("今天开会", at(0, 23, 59), "开会"));
		// a leading period word means its next occurrence
		Calendar c = at(0, 10, 0);
		if (c.before(now())) c.add(Calendar.DATE, 1);
		assertParsed("上午开会", c, "开会");
	}

	@Test
	public void explicitTimes() {
		assertParsed("明天10点10分开会", at(1, 10, 10), "开会");
		assertParsed("10点10分开会", at(0, 10, 10), "开会");
		assertParsed("明天下午两点半开会", at(1, 14, 30), "开会");
		assertParsed("明天八点三刻出发", at(1, 8, 45), "出发");
		assertParsed("明天十点二十分开会", at(1, 10, 20), "开会");
		assertParsed("明天8:30开会", at(1, 8, 30), "开会");
		assertParsed("明晚8点看电影", at(1, 20, 0), "看电影");
		assertParsed("明天中午1点吃饭", at(1, 13, 0), "吃饭");
	}

	@Test
	public void weekdays() {
		assertParsed("周日下午开会", weekday(0, 15, 0), "开会");
		assertParsed("星期三晚上8点吃饭", weekday(3, 20, 0), "吃饭");
		assertParsed("周1上午10点10分开会", weekday(1, 10, 10), "开会");
		assertParsed("星期六跑步", weekday(6, 7, 0), "跑步");
		// today's weekday at 0:00 has passed once its minute is over, so it means next week
		int w = now().get(Calendar.DAY_OF_WEEK) - 1;
		assertParsed("周" + (w == 0 ? "日" : "" + w) + "凌晨0点开会", weekday(w, 0, 0), "开会");
	}

	@Test
	public void dates() {
		Calendar d = at(10, 10, 0);
		String text = (d.get(Calendar.MONTH) + 1) + "月" + d.get(Calendar.DAY_OF_MONTH) + "号开会";
		d.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
		assertParsed(text, d, "开会");
		int y = Calendar.getInstance().get(Calendar.YEAR) + 1;
		Calendar c = at(0, 15, 30);
		c.set(y, 2, 8);
		assertParsed(y + "年3月8日下午3点半开会", c, "开会");
	}

	@Test
	public void repeats() {
		// 0:00 today has passed once its minute is over, so a daily task starts tomorrow
		Calendar c = at(0, 0, 0);
		if (c.before(now())) c.add(Calendar.DATE, 1);
		assertEquals(2, assertParsed("每天零点吃药", c, "吃药").repeat);
		c = at(1, 15, 0);
		int w = c.get(Calendar.DAY_OF_WEEK) - 1;
		VoiceTask t = assertParsed("每周" + (w == 0 ? "日" : "" + w) + "下午3点开会", c, "开会");
		assertEquals(3, t.repeat);
		assertEquals("" + w, t.week);
		// today's weekday at a time already past starts next week
		atHour(22, () -> {
			int d = now().get(Calendar.DAY_OF_WEEK) - 1;
			assertParsed("每周" + (d == 0 ? "日" : "" + d) + "上午8点开会", weekday(d, 8, 0), "开会");
		});
		c = at(0, 10, 0);
		c.set(Calendar.DAY_OF_MONTH, 15);
		if (c.before(now())) c.add(Calendar.MONTH, 1);
		assertEquals(4, assertParsed("每月十五号上午10点开会", c, "开会").repeat);
		c = at(0, 7, 0);
		c.set(Calendar.MONTH, 2);
		c.set(Calendar.DAY_OF_MONTH, 8);
		if (c.before(now())) c.add(Calendar.YEAR, 1);
		assertEquals(5, assertParsed("每年三月八日开会", c, "开会").repeat);
	}

	@Test
	public void holidays() {
		int y = Calendar.getInstance().get(Calendar.YEAR);
		assertParsed("国庆节开会", first(8, y + "1001", (y + 1) + "1001"), "开会");
		assertParsed("元旦下午3点聚餐", first(15, y + "0101", (y + 1) + "0101"), "聚餐");
		assertParsed("中秋晚上赏月", first(20, "20260925", "20270915", "20281003", "20290922", "20300912"), "赏月");
		// 除夕 is the day before the next spring festival
		Calendar c = first(8, "20260217", "20270206", "20280126", "20290213", "20300203", "20310123");
		c.add(Calendar.DATE, -1);
		assertParsed("除夕吃年夜饭", c, "吃年夜饭");
		assertParsed("冬至吃饺子", first(8, "20261222", "20271222", "20281221", "20291221", "20301222"), "吃饺子");
		assertParsed("清明节扫墓", first(8, "20260405", "20270405", "20280404", "20290404", "20300405"), "扫墓");
	}
}
