/*
 * Shows a date picker dialog limited to the span from two days before now up to now, and hands the
 * chosen date to the hosting activity. newInstance stores a starting year, one-based month and day
 * in the fragment arguments. onAttach binds the activity as the DateSetListener, onCreateDialog
 * reads the arguments back to build the bounded dialog, and onDateSet forwards the pick. The
 * listener is assigned only in onAttach, so a date can be delivered only after the fragment is
 * attached.
 */
package com.ralrizo.old_customer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment  extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private Context context;
    /**
     * Holds the attached activity cast to DateSetListener; it is null until onAttach runs.
     */
    DateSetListener listener;

    public interface DateSetListener {
        /**
         * Arguments arrive as day, month, year, the reverse of the picker's order, and month is
         * the picker's zero-based value; a ParseException thrown here is caught and printed by
         * onDateSet.
         */
        void onDateChosen(int day, int month, int year) throws ParseException;
    }

    public static DatePickerFragment newInstance(int selectedYear, int selectedMonth, int selectedDay) {
        DatePickerFragment dpFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("selectedYear", selectedYear);
        args.putInt("selectedMonth", selectedMonth);
        args.putInt("selectedDay", selectedDay);
        dpFragment.setArguments(args);
        return dpFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        try {
            // An activity that does not implement DateSetListener makes the fragment fail at
            // attach time with a ClassCastException naming that activity.
            listener = (DateSetListener) this.context;
        } catch (ClassCastException e) {
            throw new ClassCastException(this.context.toString() + " must implement OnDateSetListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keys that were never set read as 0, so a fragment created without newInstance opens on
        // today.
        int selectedYear = getArguments().getInt("selectedYear");
        int selectedMonth = getArguments().getInt("selectedMonth");
        int selectedDay = getArguments().getInt("selectedDay");
        Calendar calendar1 = Calendar.getInstance();
        int year = calendar1.get(Calendar.YEAR);
        int month = calendar1.get(Calendar.MONTH);
        int day = calendar1.get(Calendar.DATE);
        Date maximumDate = calendar1.getTime();

        Calendar minDateCalendar = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, so the lower limit is exactly two
        // days back at the current time of day.
        minDateCalendar.add(Calendar.DAY_OF_MONTH, -2);
        Date minimumDate = minDateCalendar.getTime();

        // A year of 0 means no preselected date. Otherwise the stored month is taken as one-based
        // and lowered by one, so a stored 3 opens on picker month index 2.
        if (selectedYear == 0) {
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            DatePicker datePicker = dpDialog.getDatePicker();
            datePicker.setMinDate(minimumDate.getTime());
            datePicker.setMaxDate(maximumDate.getTime());
            return dpDialog;
        } else {
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), this, selectedYear, selectedMonth - 1, selectedDay);  // Picker uses 0-indexed months
            DatePicker datePicker = dpDialog.getDatePicker();
            datePicker.setMinDate(minimumDate.getTime());
            datePicker.setMaxDate(maximumDate.getTime());
            return dpDialog;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        try {
            // Month goes out zero-based, one less than the one-based month newInstance takes.
            listener.onDateChosen(day, month, year);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
