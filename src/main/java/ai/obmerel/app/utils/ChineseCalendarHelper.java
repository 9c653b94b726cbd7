package ai.obmerel.app.utils;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/** Lunar to solar dates, through the lunar calendar package (cn.6tail:lunar). */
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
}
