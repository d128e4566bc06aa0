/*
 * Converts between Unix-second strings and formatted dates, and builds the string lists shown by
 * date and time wheels: years, months, days, hours and minutes. Every list comes from the private
 * list helper, and day counts come from calDays, which getdayAll and getdayInNewMouth call with
 * their 1-based month minus one.
 */
package com.dorrevio.xwassistant.com.dorrevio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具, 时间戳都是以字符串传递的Unix秒
 */
public class TimeUtil {

    /**
     * 当前时间戳
     */
    public static String timeStamp() {
        // Integer division drops the milliseconds: 1700000000999 ms gives "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 时间戳转 yyyy-MM-dd HH:mm
     */
    public static String timeStamp2Date(String seconds) {
        // Long.valueOf throws NumberFormatException for a non-numeric string, including the ""
        // that date2TimeStamp returns on failure; formatting uses the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.valueOf(seconds) * 1000));
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转时间戳, 无法解析时返回""
     */
    public static String date2TimeStamp(String date) {
        try {
            // The pattern requires seconds, so input lacking the ":ss" part fails to parse and
            // yields "".
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 某月的天数. month is 0-based as in Calendar (0 = January); -1 is December of the year before.
     */
    public static int calDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field, so only year, month and day 1 are set and no current time
        // leaks into the result.
        calendar.clear();
        calendar.set(year, month, 1);
        // For month 1 (February) of a leap year this returns 29, otherwise 28.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 今年和明年
     */
    public static ArrayList<String> getYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return list(year, year + 1, "年");
    }

    /**
     * 从本月到12月
     */
    public static ArrayList<String> geMonth() {
        // Calendar months are 0-based, so +1 yields 1 to 12; if MONTH is 9 the list is 10月, 11月,
        // 12月.
        return list(Calendar.getInstance().get(Calendar.MONTH) + 1, 12, "月");
    }

    /**
     * 某月(1-12)的所有天
     */
    public static ArrayList<String> getdayAll(int year, int month) {
        return list(1, calDays(year, month - 1), "日");
    }

    /**
     * 从今天到月底的天
     */
    public static ArrayList<String> getdayInNewMouth(int year, int month) {
        // The start day comes from today, not from the year and month passed in, which set only
        // the last day.
        return list(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), calDays(year, month - 1), "日");
    }

    public static ArrayList<String> getTime() {
        return list(0, 23, "时");
    }

    public static ArrayList<String> getMinute() {
        return list(0, 59, "分");
    }

    // Each item is a two-digit (or longer) number and one unit character, which the wheel's reader strips.
    private static ArrayList<String> list(int from, int to, String unit) {
        ArrayList<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // %02d pads to two digits, so 5 becomes "05" before the unit is appended.
            items.add(String.format("%02d", i) + unit);
        }
        return items;
    }
}
