package com.aminography.primedatepicker.picker.callback;

import com.aminography.primecalendar.PrimeCalendar;

import java.util.List;

/** Stand-in for the PrimeDatePicker library (not served): receives the picked days. */
public interface MultipleDaysPickCallback {
    void onMultipleDaysPicked(List<PrimeCalendar> multipleDays);
}
