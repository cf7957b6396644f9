/*
 * Time helpers in the device's default time zone: one finds the next wall-clock time for an hour
 * and minute, the other compares two instants by calendar day.
 */
package h5adapter.util;

import java.util.Calendar;

public class DateUtils {
    public static long ONE_HOUR_MILLIS = 3600000L;
    /**
     * Set once at class load to 86,400,000; changing the mutable ONE_HOUR_MILLIS later does not
     * update it.
     */
    public static long ONE_DAY_MILLIS = 24 * DateUtils.ONE_HOUR_MILLIS;

    public static long nextTimeAt(int hourOfDay, int minuteOfHour) {
        Calendar now = Calendar.getInstance();
        // A target in the current minute still counts as today. At 14:30, asking for 9:00 rolls to
        // tomorrow, while asking for 14:30 stays today.
        if (now.get(Calendar.HOUR_OF_DAY) > hourOfDay || (now.get(Calendar.HOUR_OF_DAY) == hourOfDay && now.get(Calendar.MINUTE) > minuteOfHour)) {
            now.add(Calendar.DAY_OF_MONTH, 1);
        }
        now.set(Calendar.HOUR_OF_DAY, hourOfDay);
        // Seconds and milliseconds are not reset, so the result keeps those of the current time.
        now.set(Calendar.MINUTE, minuteOfHour);
        return now.getTimeInMillis();
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();
        date1.setTimeInMillis(time1);
        date2.setTimeInMillis(time2);
        return date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) && date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR);
    }
}
