package com.aminography.primecalendar.civil;

import com.aminography.primecalendar.PrimeCalendar;

import java.util.Calendar;

/** Stand-in for PrimeCalendar's civil (Gregorian) calendar, set to now. */
public class CivilCalendar extends PrimeCalendar {
    public CivilCalendar() {
        super(Calendar.getInstance());
    }
}
