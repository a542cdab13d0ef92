/*
 * Checks the date and number helpers of DateBiz and TimeConvertUtils against SimpleDateFormat.
 * Expected strings are formatted in the JVM's default zone and locale, so they follow the machine
 * the test runs on.
 */
package cn.com.rensanex.mouth;

import static org.junit.Assert.*;

import cn.com.rensanex.mouth.utils.DateBiz;
import cn.com.rensanex.mouth.utils.TimeConvertUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateTest extends AppTest {
	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	// second stamps (getStrTime, dateBiz, secondToTime) and millisecond stamps (getStrTimeYYMMDD) name the same moment
	@Test
	public void secondAndMillisecondStampsGiveTheSameDate() {
		// 1400000000 seconds and 1400000000000 milliseconds are the same instant, so all four
		// helpers must print one date.
		long ms = 1400000000000L;
		assertEquals(format("yyyy-MM-dd", ms), DateBiz.getStrTime("1400000000"));
		assertEquals(format("yyyy-MM-dd", ms), DateBiz.getStrTimeYYMMDD("1400000000000"));
		assertEquals(format("yyyy年MM月dd日", ms), new DateBiz().dateBiz("1400000000"));
		assertEquals(format("yyyy-MM-dd HH:mm", ms), TimeConvertUtils.secondToTime(1400000000L));
	}

	// countTime: hours and minutes left, leftover seconds dropped; a past end gives 0时0分
	@Test
	public void countTimeDropsSecondsAndStopsAtZero() {
		long now = System.currentTimeMillis() / 1000;
		// Two hours, five minutes and thirty seconds ahead prints 2时5分; the 30 seconds are
		// dropped.
		assertEquals("2时5分", TimeConvertUtils.countTime(now + 2 * 3600 + 5 * 60 + 30));
		assertEquals("0时0分", TimeConvertUtils.countTime(now - 60));
	}

	// sub is exact in decimal
	@Test
	public void subIsExact() {
		// In double arithmetic 0.3 - 0.1 is not exactly 0.2, so the zero delta passes only if sub
		// works in decimal.
		assertEquals(0.2, TimeConvertUtils.sub(0.3, 0.1), 0);
	}

	// addDate rolls within the current year: going back past January 1 lands on December 31 of the same year
	@Test
	public void addDateRollsWithinTheYear() {
		Calendar c = Calendar.getInstance();
		// Going back as many days as the day of the year reaches December 31 of last year, yet the
		// expected string keeps this year.
		assertEquals(c.get(Calendar.YEAR) + "-12-31", TimeConvertUtils.addDate(-c.get(Calendar.DAY_OF_YEAR)));
	}

	// convert(String) reads "yyyy-MM-dd HH:mm" and gives null for empty or other text
	@Test
	public void convertGivesNullOnBadText() throws Exception {
		// The cast unboxes the result, so a null here would throw rather than fail the comparison.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2014-05-13 16:53").getTime(), (long) TimeConvertUtils.convert("2014-05-13 16:53"));
		assertNull(TimeConvertUtils.convert("2014-05-13"));
		assertNull(TimeConvertUtils.convert(""));
	}
}
