package ir.drarovex.app.Tools.parser;

import java.util.Calendar;
import java.util.Locale;

/**
 * The Jalali (Solar Hijri) date of a Gregorian calendar day, as the lists and the chat show it.
 */
public class JalaliDate {

    private static final int[] GREGORIAN_DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    private int year, month, day;

    /**
     * Uses the calendar's own fields, so its time zone decides which day is converted.
     */
    public JalaliDate(Calendar calendar) {
        int gy = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0.
        int gm = calendar.get(Calendar.MONTH) + 1;
        int gd = calendar.get(Calendar.DAY_OF_MONTH);
        // Days counted from a fixed epoch, then split into 33-year cycles, 4-year groups and years.
        int gy2 = gm > 2 ? gy + 1 : gy;
        // From March on, the leap-day terms use gy + 1, so a Gregorian leap day is counted only
        // once it has passed.
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gd + GREGORIAN_DAYS_BEFORE_MONTH[gm - 1];
        year = -1595 + 33 * (days / 12053);
        // 12053 is 33 × 365 + 8 days, and 1461 is 4 × 365 + 1.
        days %= 12053;
        year += 4 * (days / 1461);
        days %= 1461;
        // The first year of each four-year group has 366 days. A count of 400 gives one more year
        // and 34 days left, that is month 2, day 4.
        if (days > 365) {
            year += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // The first six months have 31 days, the next five 30, and Esfand 29 or 30.
        if (days < 186) {
            // 186 is 6 × 31. A count of 200 is 14 past it: month 7, day 15.
            month = 1 + days / 31;
            day = 1 + days % 31;
        } else {
            month = 7 + (days - 186) / 30;
            day = 1 + (days - 186) % 30;
        }
    }

    /**
     * Year/month/day with Latin digits, for example 1402/01/01 for 21 March 2023.
     */
    public String format() {
        return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
    }
}
