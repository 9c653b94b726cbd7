package ai.obmerel.app.utils;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/** Lunar to solar dates and solar terms, through the lunar calendar package (cn.6tail:lunar). */
public class ChineseCalendarHelper {

	public static class DateInfo {
		public int month;
		public int day;
	}

	/** The solar date of lunar month/day in the lunar year that begins in the Gregorian year. */
	public static DateInfo Lundar2Solar(int year, int month, int day) {
		Solar solar = Lunar.fromYmd(year, month, day).getSolar();
		DateInfo info = new DateInfo();
		info.month = solar.getMonth();
		info.day = solar.getDay();
		return info;
	}

	/** The day of the month of a solar term, such as 清明 or 冬至, in the Gregorian year. */
	public static int solarTermDay(int year, String name) {
		// The package's table for a lunar year names the 冬至 that opens it, so December's is in the
		// next lunar year's table.
		return Lunar.fromYmd("冬至".equals(name) ? year + 1 : year, 6, 1).getJieQiTable().get(name).getDay();
	}
}
