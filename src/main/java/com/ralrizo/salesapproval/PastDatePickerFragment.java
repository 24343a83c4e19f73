/*
 * Date picker dialog that lets the user choose from two days before now up to a caller-given date,
 * starting at either a default or a previously selected date. It also declares DatePickedListener,
 * the host callback through which all three pickers in this package report a result. Arguments
 * travel through the bundle from newInstance to onCreateDialog.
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

public class PastDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DatePickedListener listener;
    private Context context;

    /**
     * previousDate is stored under "date" and becomes the upper bound, so it must be non-null and
     * not earlier than two days ago.
     */
    public static PastDatePickerFragment newInstance(int year, int month, int dayOfMonth, Date previousDate, int setYearValue, int setMonthValue, int setDayValue) {
        PastDatePickerFragment fragment = new PastDatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("dayOfMonth", dayOfMonth);
        args.putSerializable("date", previousDate);
        args.putInt("selectedYear", setYearValue);
        args.putInt("selectedMonth", setMonthValue);
        args.putInt("selectedDay", setDayValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        try {
            // The attaching activity must implement DatePickedListener, or attaching throws
            // ClassCastException.
            listener = (DatePickedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnDateSetListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int year = getArguments().getInt("year");
        int month = getArguments().getInt("month");
        int day = getArguments().getInt("dayOfMonth");
        int setYearValue = getArguments().getInt("selectedYear");
        int setMonthValue = getArguments().getInt("selectedMonth");
        int setDayValue = getArguments().getInt("selectedDay");
        Date mPreviousDate = (Date) getArguments().getSerializable("date");

        // The lower bound is now minus two days with the time of day kept; for example, opened on
        // the 10th, the earliest day that can be picked is the 8th.
        Calendar d = Calendar.getInstance();
        d.add(Calendar.DATE, -2);
        Date mCurrentDate = d.getTime();

        // A selectedYear of 0 means no earlier pick; otherwise the stored selection opens the
        // picker, within the same bounds.
        if (setYearValue == 0) {
            DatePickerDialog picker = new DatePickerDialog(getActivity(), this, year, month, day);
            DatePicker datePicker = picker.getDatePicker();
            datePicker.setMinDate(mCurrentDate.getTime());
            datePicker.setMaxDate(mPreviousDate.getTime());
            return picker;
        } else {
            DatePickerDialog picker = new DatePickerDialog(getActivity(), this, setYearValue, setMonthValue, setDayValue);
            DatePicker datePicker = picker.getDatePicker();
            datePicker.setMinDate(mCurrentDate.getTime());
            datePicker.setMaxDate(mPreviousDate.getTime());
            return picker;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        try {
            // The call passes day, zero-based month and year, in that order.
            listener.onDatePicked(dayOfMonth, monthOfYear, year);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by host activities. It receives the day, the zero-based month and the year, and
     * it may throw ParseException, which each picker catches and prints.
     */
    public interface DatePickedListener {
        void onDatePicked(int date, int month, int year) throws ParseException;
    }

}
