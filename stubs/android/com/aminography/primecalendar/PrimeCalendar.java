package com.aminography.primecalendar;

import java.util.Calendar;

/** Stand-in for the PrimeCalendar library (not served): a calendar of one calendar system. */
public abstract class PrimeCalendar {
    protected final Calendar calendar;

    protected PrimeCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    public void setTimeInMillis(long millis) {
        calendar.setTimeInMillis(millis);
    }

    public void add(int field, int amount) {
        calendar.add(field, amount);
    }
}
