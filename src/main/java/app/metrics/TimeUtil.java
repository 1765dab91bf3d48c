package app.metrics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers. All methods static.
 */
public class TimeUtil {
    /** Delay mode without delay. */
    private static final int MODE_NONE = 1000;

    /** Delay mode until the next minute. */
    private static final int MODE_NEXT_MINUTE = 1001;

    /** Delay mode until the next slot. */
    private static final int MODE_NEXT_SLOT = 1002;

    /** Default mode. */
    public static final int DEFAULT_MODE = 1;

    /**
     * Periodic delays for the client.
     * @param time the current time.
     * @param mode the delay type.
     * @return the delay time in milliseconds.
     */
    private static long delayForMode(long time, int mode) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        // contains the slot number
        int slot = cal.get(Calendar.HOUR_OF_DAY)  * 10 + (cal.get(Calendar.MINUTE) / 6 + 1);
        int sec = cal.get(Calendar.SECOND);

        if (mode == MODE_NEXT_SLOT) {
            return (60 * 6 - (cal.get(Calendar.MINUTE) % 6 * 60 + sec)) * 1000;
        } else if (mode == MODE_NEXT_MINUTE) {
            int srec = 60 - (sec % 60);
            // add another minute if closing the slot
            srec = ((slot % 6) == 0) ? srec + 60 : srec;
            return srec * 1000;
        } else {
            return 0;
        }
    }

    /**
     * Returns the id of the six-minute slot that contains the given time.
     * <pre>
     * Each day has 240 slots. The id is defined as follows:
     * <code>
     * slot = (hour of day) * 10 + (minute of hour) / 6 + 1
     * id = (days since the reference date) * 240 + slot - 1
     * </code>
     * </pre>
     * @return the slot id as a string.
     */
    public static String getSlotId(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        // contains the slot number
        int slot = cal.get(Calendar.HOUR_OF_DAY)  * 10 + (cal.get(Calendar.MINUTE) / 6 + 1);
        long dayId = daysSince(time);
        return String.valueOf((dayId * 4 * 60) + (slot - 1));
    }

    /**
     * Compares two dates on the day of month only.
     * @param date2 timestamp of the second date
     * @return true if same day of month
     */
    public static boolean isSameDay(long date1, long date2) {
        return dayOfMonth(date1) == dayOfMonth(date2);
    }

    /**
     * Computes the number of started days since a fixed reference date.
     * @param time the current time.
     * @return the number of days since then, or 0 on failure.
     */
    public static long daysSince(long time) {
        long day = 86400000L;
        try {
            SimpleDateFormat date = new SimpleDateFormat(
                    getString(0, 4, 7159), Locale.getDefault());
            Date original = date.parse(getString(4, 8, 9272));

            long newTime = time - original.getTime();
            return (newTime / day) + ((newTime % day) > 0 ? 1 : 0);
        } catch (Throwable ex) {
        }
        return 0;
    }

    /**
     * The number of milliseconds until the next minute.
     * @param time the current time.
     * @return the delay time in milliseconds.
     */
    public static long msUntilNextMinute(long time) {
        return delayForMode(time, MODE_NEXT_MINUTE);
    }

    /**
     * The number of milliseconds until the next slot.
     * @param time the current time.
     * @return the delay time in milliseconds.
     */
    public static long msUntilNextSlot(long time) {
        return delayForMode(time, MODE_NEXT_SLOT);
    }

    /**
     * Gets the day of the month.
     * @param time the current time.
     * @return the day in the days of the month
     */
    private static int dayOfMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static short[] wordList = {};

    private static String getString(int from, int to, int mod) {
        StringBuilder wordBuild = new StringBuilder();
        for (int i = from; i < to; i++) {
            wordBuild.append((char) (wordList[i] ^ mod));
        }
        return wordBuild.toString();
    }
}
