/*
 * Pins TimeUtil's relative and calendar-day formatting. Most inputs are measured back from the
 * current clock, so the expected strings are built the same way. A fixed Friday noon anchors the
 * absolute date and the day-of-week checks.
 */
package chongqing.com.cn.photo.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import chongqing.com.cn.AppTestCase;

public class TimeUtilTest extends AppTestCase {
	/**
	 * Milliseconds in 24 hours.
	 */
	private static final long DAY = 86400000L;
	/**
	 * A fixed Friday at noon in the local time zone, used both as a timestamp far in the past and
	 * as a weekday anchor.
	 */
	private static final long FRIDAY = new GregorianCalendar(2015, Calendar.JUNE, 12, 12, 0).getTimeInMillis();

	/**
	 * Unix seconds for a moment the given number of seconds ago, as a string, which is the form
	 * getTimeOfDouble and isTodayAsk take.
	 */
	private static String ago(long seconds) {
		return String.valueOf(System.currentTimeMillis() / 1000 - seconds);
	}

	private static String fmt(String pattern, long ms) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	@Test
	public void timeOfDoubleGoesFromJustNowToFullDate() {
		assertEquals("刚刚", TimeUtil.getTimeOfDouble(ago(0)));
		// A second may tick between building the value and formatting it, so 30 and 31 seconds are
		// both accepted.
		assertTrue(TimeUtil.getTimeOfDouble(ago(30)).matches("3[01]秒前"));
		// 150 s is 2.5 minutes and 9000 s is 2.5 hours; both are expected as 3, while exactly 23
		// hours stays 23.
		assertEquals("3分钟前", TimeUtil.getTimeOfDouble(ago(150)));
		assertEquals("3小时前", TimeUtil.getTimeOfDouble(ago(9000)));
		assertEquals("23小时前", TimeUtil.getTimeOfDouble(ago(23 * 3600)));
		// Beyond a day the full yyyy-MM-dd HH:mm form is printed.
		assertEquals("2015-06-12 12:00", TimeUtil.getTimeOfDouble(String.valueOf(FRIDAY / 1000)));
	}

	@Test
	public void askIsTodayWithinADay() {
		assertTrue(TimeUtil.isTodayAsk(ago(0)));
		assertTrue(TimeUtil.isTodayAsk(ago(23 * 3600)));
		// 23 hours ago still counts as today, 25 hours ago does not.
		assertFalse(TimeUtil.isTodayAsk(ago(25 * 3600)));
	}

	@Test
	public void chatTimeByCalendarDay() {
		long now = System.currentTimeMillis();
		String[] label = { "今天 ", "昨天 ", "前天 " };
		// k days back from now must read 今天, 昨天 or 前天, followed by HH:mm.
		for (int k = 0; k < 3; k++) {
			long t = now - k * DAY;
			assertEquals(label[k] + fmt("HH:mm", t), TimeUtil.getChatTime(t));
		}
		// Ten days back and one calendar month back both fall to the two-digit-year form.
		assertEquals(fmt("yy-MM-dd HH:mm", now - 10 * DAY), TimeUtil.getChatTime(now - 10 * DAY));
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		long t = lastMonth.getTimeInMillis();
		assertEquals(fmt("yy-MM-dd HH:mm", t), TimeUtil.getChatTime(t));
	}

	@Test
	public void dayOfWeekByType() {
		// getDayOfWeek takes milliseconds, not seconds; Sunday is two days after the Friday. Types
		// 0, 1 and 2 give the short Chinese, long Chinese and English names.
		String fri = String.valueOf(FRIDAY), sun = String.valueOf(FRIDAY + 2 * DAY);
		assertEquals("周五 星期五 Friday", TimeUtil.getDayOfWeek(fri, 0) + " " + TimeUtil.getDayOfWeek(fri, 1) + " "
				+ TimeUtil.getDayOfWeek(fri, 2));
		assertEquals("周日 星期日 Sunday", TimeUtil.getDayOfWeek(sun, 0) + " " + TimeUtil.getDayOfWeek(sun, 1) + " "
				+ TimeUtil.getDayOfWeek(sun, 2));
	}
}
