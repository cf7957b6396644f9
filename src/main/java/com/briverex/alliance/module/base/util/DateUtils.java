/*
 * Calendar helpers in the device's default time zone: counting calendar days between two instants,
 * comparing two instants by calendar day, and drawing a random whole percentage.
 */
package com.briverex.alliance.module.base.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * 时间工具
 *
 */
public class DateUtils {

    /**
     * Returns midnight of the local date that contains ts; clear empties every field before year,
     * month and day are set, so hour, minute, second and millisecond fall back to zero.
     */
    @NonNull
    private static Calendar startOfDay(long ts) {
        Calendar source = Calendar.getInstance();
        source.setTimeInMillis(ts);
        Calendar startOfDay = Calendar.getInstance();
        startOfDay.clear();
        startOfDay.set(source.get(Calendar.YEAR), source.get(Calendar.MONTH), source.get(Calendar.DATE));
        return startOfDay;
    }

    public static long daysBetween(long start, long end) {
        Calendar calendarStart = startOfDay(start);
        Calendar calendarEnd = startOfDay(end);
        // Rounds instead of truncating because a day that crosses a daylight-saving change lasts
        // 23 or 25 hours; a 23-hour gap gives 0.958, which rounds to 1. The result is negative
        // when end falls before start.
        long daysBetween = Math.round(
                (calendarEnd.getTimeInMillis() - calendarStart.getTimeInMillis())
                        / (double) TimeUnit.DAYS.toMillis(1));

        return daysBetween;
    }

    public static int randomPercent() {
        int ratio = 100;
        // Math.random returns a value in [0, 1), so the cast gives a number from 0 to 99
        // inclusive.
        return (int) (Math.random() * ratio);
    }

    public static boolean isSameDay(@Nullable Long first, @Nullable Long second) {
        boolean isSameDay = false;
        if (first != null && second != null) {
            Calendar firstCal = Calendar.getInstance();
            firstCal.setTimeInMillis(first);
            Calendar secondCal = Calendar.getInstance();
            secondCal.setTimeInMillis(second);
            isSameDay = secondCal.get(Calendar.YEAR) == firstCal.get(Calendar.YEAR)
                    && secondCal.get(Calendar.DAY_OF_YEAR) == firstCal.get(Calendar.DAY_OF_YEAR);
        }
        return isSameDay;
    }

}
