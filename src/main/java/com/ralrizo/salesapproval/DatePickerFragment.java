/*
 * Shows a date picker dialog and reports the chosen date to the host activity. The starting date,
 * the upper bound and an optional lower bound all come from the arguments bundle that newInstance
 * builds. onAttach casts the host to PastDatePickerFragment.DatePickedListener, onCreateDialog
 * reads the bundle to set up the dialog, and onDateSet forwards the pick to that listener. The
 * host must therefore implement the interface before the dialog is shown.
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

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Host activity used as the callback target; it is set in onAttach and read in onDateSet.
     */
    private PastDatePickerFragment.DatePickedListener listener;
    private Context context;
    public DatePickerFragment() {
    }


    // newInstance constructor for creating fragment with arguments
    public static DatePickerFragment newInstance(int year, int month, int day, Date date, int year_selected, int month_selected, int day_selected, boolean min_date, Date current_date) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        bundle.putInt("dayOfMonth", day);
        bundle.putSerializable("date", date);

        bundle.putInt("selectedYear", year_selected);
        bundle.putInt("selectedMonth", month_selected);
        bundle.putInt("selectedDay", day_selected);

        bundle.putBoolean("setValue",min_date);
        if(current_date!=null){
            bundle.putSerializable("minDate",current_date);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as the listener so we can send events to it
            listener = (PastDatePickerFragment.DatePickedListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString() + " must implement OnDateSetListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year = getArguments().getInt("year");
        int month = getArguments().getInt("month");
        int day = getArguments().getInt("dayOfMonth");
        Date date = (Date) getArguments().getSerializable("date");

        int selectedYear = getArguments().getInt("selectedYear");
        int selectedMonth = getArguments().getInt("selectedMonth");
        int selectedDay = getArguments().getInt("selectedDay");
        boolean limitdate = getArguments().getBoolean("setValue");
        DatePickerDialog dialog = null;
        DatePicker picker = null;
        Date minDate=null;
       if(getArguments().getSerializable("minDate")!=null){
            minDate = (Date) getArguments().getSerializable("minDate");
        }
        Calendar.getInstance().add(Calendar.DAY_OF_MONTH, -2);
        // A selectedYear of zero means there is no earlier choice, so the dialog opens on
        // year/month/day; otherwise it reopens on the previously selected date.
        if (selectedYear == 0) {
            if(limitdate==false){
                dialog = new DatePickerDialog(getActivity(), this, year, month, day);
                picker = dialog.getDatePicker();
            }else {
                dialog = new DatePickerDialog(getActivity(), this, year, month, day);
                picker = dialog.getDatePicker();
                // The lower bound is applied only when setValue is true, and it is read from the
                // minDate argument.
                picker.setMinDate(minDate.getTime());
            }
        } else{
            if(limitdate==false){
                dialog = new DatePickerDialog(getActivity(), this, selectedYear, selectedMonth, selectedDay);
                picker = dialog.getDatePicker();
            }else {
                dialog = new DatePickerDialog(getActivity(), this, selectedYear, selectedMonth, selectedDay);
                picker = dialog.getDatePicker();
                picker.setMinDate(minDate.getTime());
            }
        }
        // On both branches the date argument sets the latest selectable day.
        picker.setMaxDate(date.getTime());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        try {
            // Pass the chosen date to the host
            listener.onDatePicked(day, month, year);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
