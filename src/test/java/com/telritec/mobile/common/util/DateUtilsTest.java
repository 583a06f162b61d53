/*
 * Tests DateUtils on dates built in the default time zone: isSameDay compares the calendar day,
 * month and year rather than a 24-hour span, and nbrDaysBetweenTwoDates returns signed whole days.
 */
package com.telritec.mobile.common.util;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DateUtilsTest {

    private static Date date(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field, seconds and milliseconds included, so set yields exact times
        // with zero seconds.
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTime();
    }

    @Test
    public void sameDayIsTheCalendarDay() {
        assertTrue(DateUtils.isSameDay(date(2024, Calendar.MARCH, 4, 0, 5), date(2024, Calendar.MARCH, 4, 23, 55)));
        // Ten minutes apart across midnight still counts as two different days.
        assertFalse(DateUtils.isSameDay(date(2024, Calendar.MARCH, 4, 23, 55), date(2024, Calendar.MARCH, 5, 0, 5)));
        assertFalse(DateUtils.isSameDay(date(2023, Calendar.MARCH, 4, 12, 0), date(2024, Calendar.MARCH, 4, 12, 0)));
    }

    @Test
    public void daysBetweenCountsWholeDaysTowardZero() {
        Date start = date(2024, Calendar.JANUARY, 10, 0, 0);
        // 36 hours is 1.5 days: forward it gives 1 and backward -1, so the count is truncated
        // toward zero, not floored.
        assertEquals(1, DateUtils.nbrDaysBetweenTwoDates(start, new Date(start.getTime() + 36 * 3600 * 1000L)));
        assertEquals(-1, DateUtils.nbrDaysBetweenTwoDates(start, new Date(start.getTime() - 36 * 3600 * 1000L)));
        assertEquals(30, DateUtils.nbrDaysBetweenTwoDates(start, new Date(start.getTime() + 30 * 24 * 3600 * 1000L)));
    }
}
