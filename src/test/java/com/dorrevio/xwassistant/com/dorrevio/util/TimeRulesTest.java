/*
 * Pins the string-based date and weekday steps in Util and the picker lists in TimeUtil. The list
 * checks are computed from today's date, because the year, month and day lists start from the
 * current date.
 */
package com.dorrevio.xwassistant.com.dorrevio.util;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The day, week and wheel rules behind the history record and the appointment time picker. */
public class TimeRulesTest {

    @Test
    public void dayStepsCrossMonthAndYearEnds() {
        // The cases cover a plain day, a non-leap and a leap February, a 30-day month and a year
        // boundary, all in zero-padded yyyy-MM-dd form.
        assertEquals("2019-03-09", Util.getBeforeDay("2019-03-10"));
        assertEquals("2019-02-28", Util.getBeforeDay("2019-03-01"));
        assertEquals("2020-02-29", Util.getBeforeDay("2020-03-01"));
        assertEquals("2019-04-30", Util.getBeforeDay("2019-05-01"));
        assertEquals("2018-12-31", Util.getBeforeDay("2019-01-01"));
        assertEquals("2019-03-01", Util.getLaterDay("2019-02-28"));
        assertEquals("2020-02-29", Util.getLaterDay("2020-02-28"));
        assertEquals("2020-03-01", Util.getLaterDay("2020-02-29"));
        assertEquals("2019-03-31", Util.getLaterDay("2019-03-30"));
        assertEquals("2019-05-01", Util.getLaterDay("2019-04-30"));
        assertEquals("2020-01-01", Util.getLaterDay("2019-12-31"));
    }

    @Test
    public void weekdaysCycle() {
        String[] week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        for (int i = 0; i < 7; i++) {
            // (i + 1) % 7 wraps the last label to the first, and (i + 6) % 7 is i - 1 modulo 7, so
            // for i = 0 the expected earlier label is week[6].
            assertEquals(week[(i + 1) % 7], Util.getLaterWeek(week[i]));
            assertEquals(week[(i + 6) % 7], Util.getBeforeWeek(week[i]));
        }
        // A label outside the seven gives null instead of throwing.
        assertNull(Util.getLaterWeek("Mon"));
    }

    @Test
    public void wheelListsAndTimestamps() {
        LocalDate today = LocalDate.now();
        int y = today.getYear(), mo = today.getMonthValue();
        assertEquals(List.of(y + "年", (y + 1) + "年"), TimeUtil.getYear());
        List<String> months = TimeUtil.geMonth();
        assertEquals(String.format("%02d月", mo), months.get(0));
        assertEquals("12月", months.get(months.size() - 1));
        // The months run from the current month through December, so in March (mo = 3) there are
        // 10 entries, from "03月" to "12月".
        assertEquals(13 - mo, months.size());
        List<String> days = TimeUtil.getdayInNewMouth(y, mo);
        // On the 5th of a 30-day month, for example, the list runs from "05日" to "30日".
        assertEquals(String.format("%02d日", today.getDayOfMonth()), days.get(0));
        assertEquals(today.lengthOfMonth() + "日", days.get(days.size() - 1));
        // getdayAll ignores today and lists the whole month, so the leap-year February has 29
        // days.
        assertEquals(29, TimeUtil.getdayAll(2020, 2).size());
        assertEquals(28, TimeUtil.getdayAll(2019, 2).size());
        assertEquals("31日", TimeUtil.getdayAll(2019, 12).get(30));
        // Each index equals its value: hours run 0 to 23 and minutes 0 to 59, zero-padded to two
        // digits.
        assertEquals(24, TimeUtil.getTime().size());
        assertEquals("23时", TimeUtil.getTime().get(23));
        assertEquals(60, TimeUtil.getMinute().size());
        assertEquals("05分", TimeUtil.getMinute().get(5));
        // The picker's text plus ":00" goes to the server and comes back as the same text.
        assertEquals("2020-02-29 09:05", TimeUtil.timeStamp2Date(TimeUtil.date2TimeStamp("2020-02-29 09:05:00")));
        // Text without seconds does not parse and gives an empty string rather than an exception.
        assertEquals("", TimeUtil.date2TimeStamp("2020-02-29 09:05"));
    }
}
