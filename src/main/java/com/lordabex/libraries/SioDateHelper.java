/*
 * Formats a server timestamp in seconds as relative text. The order is today, tomorrow or
 * yesterday with a time, then a weekday within six days either way, then a full date with year and
 * time. format() tries these in that order and returns the first non-null result, and 0 gives an
 * empty string.
 */
package com.lordabex.libraries;

import android.text.format.DateUtils;

public class SioDateHelper {

    private SioDateHelper() {}

    public static String getDisplayString(long createdAt) {
        return format(createdAt);
    }

    /**
     * Shifting back one day and asking whether that is today tests against the device's local
     * calendar day, not a rolling 24 hours.
     */
    private static boolean isTomorrow(long createdAt) {
        // return true if createdAt is tomorrow
        return DateUtils.isToday(createdAt - DateUtils.DAY_IN_MILLIS);
    }

    private static boolean isYesterday(long createdAt) {
        // return true if createdAt is yesterday
        return DateUtils.isToday(createdAt + DateUtils.DAY_IN_MILLIS);
    }

    private static String format(long timestamp) {
        if (timestamp == 0) return "";

        // Seconds to milliseconds: 1700000000 becomes 1700000000000.
        long createdAtMilliseconds = timestamp * 1000;

        String withinOneDay = getWithinOneDayString(createdAtMilliseconds);
        if (withinOneDay != null) return withinOneDay;

        String withinOneWeek = getWithinOneWeekString(createdAtMilliseconds);
        if (withinOneWeek != null) return withinOneWeek;

        return getDistantDateString(createdAtMilliseconds);
    }

    private static String getWithinOneDayString(long createdAtMilliseconds) {
        if (DateUtils.isToday(createdAtMilliseconds)) {
            return SioApplication.get().getString(R.string.today_at_blank, getTime(createdAtMilliseconds));
        }

        if (isTomorrow(createdAtMilliseconds)) {
            return SioApplication.get().getString(R.string.tomorrow_at_blank, getTime(createdAtMilliseconds));
        }

        if (isYesterday(createdAtMilliseconds)) {
            return SioApplication.get().getString(R.string.yesterday_at_blank, getTime(createdAtMilliseconds));
        }

        return null;
    }

    private static String getWithinOneWeekString(long createdAtMilliseconds) {
        long currentMilliseconds = System.currentTimeMillis();

        // Future times within six days, for example four days ahead, show the weekday and time.
        // Today and tomorrow were already handled above.
        if (isNextWeek(currentMilliseconds, createdAtMilliseconds)) {
            return SioApplication.get().getString(R.string.day_at_blank, getDayOfWeek(createdAtMilliseconds), getTime(createdAtMilliseconds));
        }

        // Swapping the arguments tests the past: a time three days ago gives the "last" weekday
        // string.
        if (isNextWeek(createdAtMilliseconds, currentMilliseconds)) {
            return SioApplication.get().getString(R.string.last_blank_at_blank, getDayOfWeek(createdAtMilliseconds), getTime(createdAtMilliseconds));
        }

        return null;
    }

    //region Formatters

    private static String getDayOfWeek(long createdAtMilliseconds) {
        // returns the full weekday name, e.g. Monday
        return DateUtils.formatDateTime(SioApplication.get(), createdAtMilliseconds, DateUtils.FORMAT_SHOW_WEEKDAY);
    }

    private static String getDistantDateString(long createdAtMilliseconds) {
        // returns the date with year and time
        return DateUtils.formatDateTime(SioApplication.get(), createdAtMilliseconds, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    private static String getTime(long createdAtMilliseconds) {
        // returns something Like 10:52 PM
        return DateUtils.formatDateTime(SioApplication.get(), createdAtMilliseconds, DateUtils.FORMAT_SHOW_TIME);
    }

    //endregion

    //region Time Checks

    private static boolean isNextWeek(long current, long targetTime) {
        // Only later targets count, and the gap must be under six full days (6 × 86400000 ms). A
        // target exactly six days away falls through to the full date.
        if (targetTime < current) return false;

        long diff = targetTime - current;
        return diff < 6 * DateUtils.DAY_IN_MILLIS;
    }
    //endregion
}
