/*
 * Checks two refresh-time rules on an activity that is built but not set up. getRefreshDelay turns
 * a number followed by a unit letter into milliseconds. isRelaunchRequiredByDate takes the current
 * time, the last time and an hour string, and decides whether a relaunch is due.
 */
package com.sollario.infinitypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sollario.infinitypro.InfinityProApplication;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The refresh-time rule: a delay as 30m, 2h, 1d or 10s, or a later day past an hour (x:HH). */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class BasicActivityTest {

    /**
     * get() without setup() runs no lifecycle, so the activity is only constructed.
     */
    private final BasicActivity activity = Robolectric.buildActivity(Activity_Search.class).get();

    /**
     * month takes Calendar's zero-based constants. Calendar.set leaves the milliseconds from
     * getInstance untouched, so two calls can differ by under a second.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, 0, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void delaysAreMinutesHoursDaysOrSeconds() {
        // For example, "30m" is 30 × 60 000 = 1 800 000 ms. An upper-case "D" is accepted, while
        // an unknown unit such as "w", or text with no number, gives 0.
        assertEquals(1800000L, activity.getRefreshDelay("30m"));
        assertEquals(7200000L, activity.getRefreshDelay("2h"));
        assertEquals(86400000L, activity.getRefreshDelay("1D"));
        assertEquals(10000L, activity.getRefreshDelay("10s"));
        assertEquals(0L, activity.getRefreshDelay("5w"));
        assertEquals(0L, activity.getRefreshDelay("soon"));
    }

    @Test
    public void aDailyRefreshWaitsForALaterDayPastTheHour() {
        // The pattern is current time first, last time second, hour "6". From 13 May 22:00 to 14
        // May 07:00 or 06:00 is due, but 05:00 is not. From 14 May 01:00 to 23:00 the same day is
        // due, because 06:00 fell between. A change of year also counts.
        assertTrue(activity.isRelaunchRequiredByDate(at(2025, Calendar.MAY, 14, 7), at(2025, Calendar.MAY, 13, 22), "6"));
        assertTrue(activity.isRelaunchRequiredByDate(at(2025, Calendar.MAY, 14, 6), at(2025, Calendar.MAY, 13, 22), "6"));
        assertFalse(activity.isRelaunchRequiredByDate(at(2025, Calendar.MAY, 14, 5), at(2025, Calendar.MAY, 13, 22), "6"));
        assertTrue(activity.isRelaunchRequiredByDate(at(2025, Calendar.MAY, 14, 23), at(2025, Calendar.MAY, 14, 1), "6"));
        assertTrue(activity.isRelaunchRequiredByDate(at(2026, Calendar.JANUARY, 1, 9), at(2025, Calendar.DECEMBER, 31, 9), "6"));
    }
}
