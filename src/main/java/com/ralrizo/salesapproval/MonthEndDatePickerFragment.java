/*
 * Date picker dialog that lets the user choose from a caller-given minimum up to the last day of
 * the current month, starting at either a default date or a previously selected one. The result
 * goes to the host activity through PastDatePickerFragment.DatePickedListener. newInstance stores
 * the values in the argument bundle, and onCreateDialog reads them back.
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

public class MonthEndDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private PastDatePickerFragment.DatePickedListener listener;
    private Context context;

    /**
     * minDate is stored under "date" and must be non-null, since onCreateDialog calls getTime on
     * it for the lower bound.
     */
    public static MonthEndDatePickerFragment newInstance(int year, int month, int dayOfMonth, Date minDate, int setYearValue, int setMonthValue, int setDayValue) {
        MonthEndDatePickerFragment fragment = new MonthEndDatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("dayOfMonth", dayOfMonth);
        args.putSerializable("date", minDate);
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
            // The host activity must implement the listener, or attaching throws
            // ClassCastException.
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
        Date mMinDate = (Date) getArguments().getSerializable("date");
        int setYearValue = getArguments().getInt("selectedYear");
        int setMonthValue = getArguments().getInt("selectedMonth");
        int setDayValue = getArguments().getInt("selectedDay");

        // Last day of the current month
        Calendar c = Calendar.getInstance();
        // Example: from the 31st of a month, adding a month clamps to the next month's last day.
        // Setting day 1 and stepping back one day then gives this month's 31st. The time of day is
        // kept, so the maximum falls on that day at the current clock time.
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.DATE, -1);

        // A selectedYear of 0 means no earlier pick, so the default year, month and day set the
        // initial date. Both branches apply the same bounds.
        if (setYearValue == 0) {
            DatePickerDialog picker = new DatePickerDialog(getActivity(), this, year, month, day);
            DatePicker datePicker = picker.getDatePicker();
            datePicker.setMinDate(mMinDate.getTime());
            datePicker.setMaxDate(c.getTimeInMillis());
            return picker;
        } else {
            DatePickerDialog picker = new DatePickerDialog(getActivity(), this, setYearValue, setMonthValue, setDayValue);
            DatePicker datePicker = picker.getDatePicker();
            datePicker.setMinDate(mMinDate.getTime());
            datePicker.setMaxDate(c.getTimeInMillis());
            return picker;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        try {
            // The month stays zero-based as the picker gives it. The order is day, month, year,
            // and a ParseException from the host is only printed.
            listener.onDatePicked(dayOfMonth, monthOfYear, year);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
