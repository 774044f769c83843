/*
 * Immutable year, month and day triple. Utils.formatDate prints it as zero-padded text without
 * adjusting any of the three values.
 */
package ir.drarovex.app.Tools.Model;

public class GregCalendarBean {

    private int year;
    private int month;
    private int day;

    public GregCalendarBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
