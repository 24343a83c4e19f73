/*
 * Dialog fragment that shows a date picker and reports the chosen day, month and year to the host
 * activity through PastDatePickerFragment.DatePickedListener. newInstance packs the starting
 * values and bounds into the argument bundle, and onCreateDialog reads them back. When setValue is
 * true, only a lower bound of "date" is set. Otherwise the range runs from "minDate" up to "date".
 */
package com.ralrizo.salesapproval;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class MinDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Set from the host in onAttach; onDateSet calls it with each picked date.
     */
    private PastDatePickerFragment.DatePickedListener listener;
    private Context context;
    /**
     * Months are passed straight to DatePickerDialog, so they are zero-based. A setYearValue of 0
     * means nothing was picked yet, and year, month and dayOfMonth give the initial date instead.
     */
    public static MinDatePickerFragment newInstance(int year, int month, int dayOfMonth, Date previousDate, int setYearValue, int setMonthValue, int setDayValue, boolean isSetEnable, Date dueDate) {
        MinDatePickerFragment fragment = new MinDatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("dayOfMonth", dayOfMonth);
        args.putSerializable("date", previousDate);
        args.putInt("selectedYear", setYearValue);
        args.putInt("selectedMonth", setMonthValue);
        args.putInt("selectedDay", setDayValue);
        args.putBoolean("setValue", isSetEnable);
        // When dueDate is null the key is left out, and getSerializable returns null for it in
        // onCreateDialog.
        if (dueDate != null) {
            args.putSerializable("minDate", dueDate);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        try {
            // The host activity must implement the listener; otherwise attaching fails at once
            // with a ClassCastException.
            listener = (PastDatePickerFragment.DatePickedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnDateSetListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int year = getArguments().getInt("year");
        int month = getArguments().getInt("month");
        int day = getArguments().getInt("dayOfMonth");

        Date date = (Date) getArguments().getSerializable("date");
        int setYearValue = getArguments().getInt("selectedYear");
        int setMonthValue = getArguments().getInt("selectedMonth");
        int setDayValue = getArguments().getInt("selectedDay");
        boolean isSetEnable = getArguments().getBoolean("setValue");

        Date dueDate = null;
        // dueDate stays null when no "minDate" was given. The branches with setValue false call
        // getTime on it, so callers using those branches must pass a due date.
        if ((Date) getArguments().getSerializable("minDate") != null) {
            dueDate = (Date) getArguments().getSerializable("minDate");
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -2);
        // The selected values win only when a year was stored; with selectedYear 0 the default
        // year, month and day are used.
        if (setYearValue == 0) {
            // With setValue true there is no maximum, and "date" must be non-null because it
            // becomes the minimum.
            if (isSetEnable) {
                DatePickerDialog picker = new DatePickerDialog(getActivity(), this, year, month, day);
                picker.getDatePicker().setMinDate(date.getTime());
                return picker;
            } else {
                DatePickerDialog picker = new DatePickerDialog(getActivity(), this, year, month, day);
                DatePicker datePicker = picker.getDatePicker();
                // Here "minDate" is the lower bound and "date" the upper bound, so the due date
                // must not be after "date".
                datePicker.setMinDate(dueDate.getTime());
                datePicker.setMaxDate(date.getTime());
                return picker;
            }

        } else {
            if (isSetEnable) {

                DatePickerDialog picker = new DatePickerDialog(getActivity(), this, setYearValue, setMonthValue, setDayValue);
                picker.getDatePicker().setMinDate(date.getTime());
                return picker;
            } else {
                DatePickerDialog picker = new DatePickerDialog(getActivity(), this, setYearValue, setMonthValue, setDayValue);
                DatePicker datePicker = picker.getDatePicker();
                datePicker.setMinDate(dueDate.getTime());
                datePicker.setMaxDate(date.getTime());
                return picker;
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        try {
            // The arguments go in day, month, year order, and the month is still zero-based. A
            // ParseException from the host is printed and the dialog closes as usual.
            listener.onDatePicked(dayOfMonth, monthOfYear, year);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
