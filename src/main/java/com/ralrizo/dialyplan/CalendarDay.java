package com.ralrizo.dialyplan;

/**
 * One day of the daily plan strip: short day name and the zero-padded day, month and year text of
 * that date, plus its offset from today.
 */
public class CalendarDay {

    private final String day;
    private final String date;
    private final String month;
    private final String year;
    private final int offset;

    public CalendarDay(String day, String date, String month, String year, int offset) {
        this.day = day;
        this.date = date;
        this.month = month;
        this.year = year;
        this.offset = offset;
    }

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
