/*
 * Checks JalaliDate.format against known Gregorian-to-Jalali pairs, including the ends of common
 * and leap Jalali years.
 */
package ir.drarovex.app.Tools.parser;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The Jalali dates the order, ticket and transaction lists show.
 */
public class JalaliDateTest {

    private static String jalali(int year, int month, int day) {
        // GregorianCalendar months count from 0, hence month - 1.
        return new JalaliDate(new GregorianCalendar(year, month - 1, day)).format();
    }

    @Test
    public void convertsAroundNowruzAndLeapYears() {
        assertEquals("1402/01/01", jalali(2023, 3, 21));
        assertEquals("1402/12/29", jalali(2024, 3, 19));
        assertEquals("1403/01/01", jalali(2024, 3, 20));
        assertEquals("1403/12/30", jalali(2025, 3, 20));
        assertEquals("1402/07/01", jalali(2023, 9, 23));
        assertEquals("1378/10/11", jalali(2000, 1, 1));
    }
}
