/*
 * Compares dates by calendar day, counts whole days between instants, and reports the current
 * weekday and hour. All of this uses the device's default time zone and calendar.
 */
package com.telritec.mobile.common.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    //==============================================
    //          INTERVALS
    //==============================================

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        // The year is compared as well, because the same day-of-year number recurs every year.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public static int nbrDaysBetweenTwoDates(Date startDate, Date endDate) {
        // Counts whole 86,400,000 ms periods, truncating toward zero. 36 hours gives 1 and −36
        // hours gives −1. Midnight to midnight across a 23-hour daylight-saving day gives 0.
        return (int) ((endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24));
    }

    //==============================================
    //          HOUR AND DAY
    //==============================================

    public static boolean isSunday() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        return cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    public static int getCurrentHour() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        // Returns 0 to 23.
        return cal.get(Calendar.HOUR_OF_DAY);
    }


}
