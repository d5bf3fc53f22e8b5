package com.aminography.primedatepicker.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.aminography.primecalendar.PrimeCalendar;
import com.aminography.primecalendar.civil.CivilCalendar;
import com.aminography.primedatepicker.picker.callback.MultipleDaysPickCallback;
import com.aminography.primedatepicker.picker.theme.LightThemeFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the PrimeDatePicker library (not served): a dialog listing the days from the
 * minimum to the maximum date, of which the person ticks several; OK hands the ticked days, in
 * order, to the callback. Each day keeps the time of day of the minimum date.
 */
public class PrimeDatePicker extends DialogFragment {
    private final List<PrimeCalendar> days = new ArrayList<>();
    private boolean[] picked;
    private MultipleDaysPickCallback callback;

    public static Builder dialogWith(PrimeCalendar initialDate) {
        return new Builder();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SimpleDateFormat format = new SimpleDateFormat("EEE dd MMM yyyy", Locale.ENGLISH);
        String[] labels = new String[days.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = format.format(days.get(i).getTimeInMillis());
        }
        return new AlertDialog.Builder(requireContext())
                .setMultiChoiceItems(labels, picked, (dialog, which, isChecked) -> picked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    List<PrimeCalendar> result = new ArrayList<>();
                    for (int i = 0; i < picked.length; i++) {
                        if (picked[i]) {
                            result.add(days.get(i));
                        }
                    }
                    callback.onMultipleDaysPicked(result);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public static class Builder {
        private MultipleDaysPickCallback callback;
        private List<PrimeCalendar> initial = new ArrayList<>();
        private PrimeCalendar min = new CivilCalendar();
        private PrimeCalendar max;

        public Builder pickMultipleDays(MultipleDaysPickCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder initiallyPickedMultipleDays(List<PrimeCalendar> days) {
            initial = days;
            return this;
        }

        public Builder minPossibleDate(PrimeCalendar date) {
            min = date;
            return this;
        }

        public Builder maxPossibleDate(PrimeCalendar date) {
            max = date;
            return this;
        }

        public Builder applyTheme(LightThemeFactory theme) {
            return this;
        }

        public PrimeDatePicker build() {
            PrimeDatePicker picker = new PrimeDatePicker();
            picker.callback = callback;
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(min.getTimeInMillis());
            while (!day.after(toCalendar(max))) {
                CivilCalendar civil = new CivilCalendar();
                civil.setTimeInMillis(day.getTimeInMillis());
                picker.days.add(civil);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            picker.picked = new boolean[picker.days.size()];
            for (PrimeCalendar date : initial) {
                for (int i = 0; i < picker.days.size(); i++) {
                    if (sameDay(picker.days.get(i), date)) {
                        picker.picked[i] = true;
                    }
                }
            }
            return picker;
        }

        private static Calendar toCalendar(PrimeCalendar date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTimeInMillis());
            return calendar;
        }

        private static boolean sameDay(PrimeCalendar a, PrimeCalendar b) {
            Calendar x = toCalendar(a);
            Calendar y = toCalendar(b);
            return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
        }
    }
}
