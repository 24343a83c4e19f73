/*
 * Shows a list of CalendarDay items as day cells and highlights the selected cell and the cell
 * whose date matches the device's current date. The list, the click callback and the selected
 * position are static, so every instance shares them and each constructor call replaces them. A
 * tap stores the tapped position, then rebinds every cell through notifyDataSetChanged so the old
 * highlight is cleared, and then reports the position to the OnDayClickListener. SelectionHelper
 * only passes calls through to the static getters and setters.
 */
package com.ralrizo.dialyplan;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.holland.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class CalendarRecycler extends RecyclerView.Adapter {

   /**
    * Shared by all instances and set by the constructor; getItemCount and onBindViewHolder read
    * it, so its size decides how many cells exist.
    */
   public static ArrayList<CalendarDay> mList;
    /**
     * Set by the constructor and reached through getCallback or selection.getListener(); it is
     * told of each tap after the new selection has been stored.
     */
    public static OnDayClickListener callback;

    /**
     * Used in bind to look up color resources.
     */
    private final Activity mActivity;

    /**
     * Created once here; the view holders read and change the selection through it.
     */
    public static final SelectionHelper
            selection = new SelectionHelper();

    public static final class SelectionHelper {

        private SelectionHelper() {
        }

        /**
         * Holds no state of its own; each of these methods reads or writes the static
         * selectedPosition of the outer class.
         */
        public final int getSelectedDay() {
            return CalendarRecycler.getSelectedPosition();
        }

        public final void setSelectedDay(int position) {
            CalendarRecycler.setSelectedPosition(position);
        }

        public final OnDayClickListener getListener() {
            return CalendarRecycler.getCallback();
        }


    }




    public final class DayViewHolder extends RecyclerView.ViewHolder {

        public DayViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Builds today's date and this item's date as "dd-MM-yyyy" strings, then picks one of four
         * styles from two tests: whether position is the selected one and whether the two strings
         * are equal.
         */
        public final void bind(final CalendarDay response, final int position) {
            View itemView = this.itemView;

            // Locale.US keeps the digits in ASCII, so this string can compare equal to the one
            // built from the item's fields.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            Calendar c=Calendar.getInstance();
            Date currentLocalTime = c.getTime();
            String str_date = sdf.format(currentLocalTime);

            String Str_date;
            String date = response.getDate();
            String month = response.getMonth();
            String year = response.getYear();
            // Day, month and year keep the zero padding of "yyyy-MM-dd", so this has the form of
            // str_date.
            Str_date =  date+ "-" + month + "-" + year;
            TextView day_1 =  itemView.findViewById(R.id.day_1);
            day_1.setText(response.getDay());
            TextView date_1 =  (itemView.findViewById(R.id.date_1));

            date_1.setText(response.getDate());
            // The listener captures the position given to this bind call; a new listener is
            // attached on every bind, replacing the one left by whatever item this recycled view
            // showed before.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    CalendarRecycler.selection.setSelectedDay(position);
                    // Rebinding every cell is what returns the previously selected cell to its
                    // unselected style; it runs before the callback, so the listener already sees
                    // the new selection.
                    CalendarRecycler.this.notifyDataSetChanged();
                    CalendarRecycler.selection.getListener().onDayClick(position);
                }

            });

            // Cells are recycled, so a property set in one branch stays on the view until a later
            // bind sets it again. Selected and today: blue and bold, the today label shown, size
            // 25 for the date and 15 for the weekday and label.
            if (CalendarRecycler.selection.getSelectedDay()==position && str_date.equals(Str_date)){
                TextView today =  (itemView.findViewById(R.id.today));
                today.setTextColor(mActivity.getResources().getColor(R.color.blue));
                day_1.setTextColor(mActivity.getResources().getColor(R.color.blue));
                date_1.setTextColor(mActivity.getResources().getColor(R.color.blue));
                today.setTypeface(today.getTypeface(), Typeface.BOLD);
                day_1.setTypeface(today.getTypeface(), Typeface.BOLD);
                date_1.setTypeface(today.getTypeface(), Typeface.BOLD);
                today.setVisibility(View.VISIBLE);
                date_1.setTextSize(25);
                day_1.setTextSize(15);
                today.setTextSize(15);
            }else {

                // Selected but not today: blue, today label removed from the layout with GONE, and
                // larger sizes of 30 and 20. Example: with the selection at 2 and position 2
                // holding a date other than today, this branch runs.
                if (CalendarRecycler.selection.getSelectedDay()==position && !str_date.equals(Str_date)) {
                    day_1.setTextColor(mActivity.getResources().getColor(R.color.blue));
                    date_1.setTextColor(mActivity.getResources().getColor(R.color.blue));
                    TextView today =  (itemView.findViewById(R.id.today));
                    today.setTypeface(today.getTypeface(), Typeface.BOLD);
                    day_1.setTypeface(today.getTypeface(), Typeface.BOLD);
                    today.setVisibility(View.GONE);
                    date_1.setTextSize(30);
                    day_1.setTextSize(20);
                }else{
                    // Not selected but today: the today label stays visible in the date_text
                    // color, with sizes 15 and 10.
                    if (CalendarRecycler.selection.getSelectedDay()!=position && str_date.equals(Str_date)) {
                        TextView today =  (itemView.findViewById(R.id.today));
                        today.setVisibility(View.VISIBLE);
                        today.setTextColor(mActivity.getResources().getColor(R.color.date_text));
                        day_1.setTextColor(mActivity.getResources().getColor(R.color.date_text));
                        date_1.setTextColor(mActivity.getResources().getColor(R.color.date_text));
                        // Typeface.create with NORMAL resets the label's style first, so the next
                        // two lines build on a non-bold typeface.
                        today.setTypeface(Typeface.create(today.getTypeface(), Typeface.NORMAL));
                        day_1.setTypeface(today.getTypeface(), Typeface.NORMAL);
                        date_1.setTypeface(today.getTypeface(), Typeface.NORMAL);
                        date_1.setTextSize(15);
                        day_1.setTextSize(10);
                        today.setTextSize(10);
                    }else {
                        // Neither selected nor today: the label is INVISIBLE, which keeps its
                        // space in the layout, unlike GONE in the selected branch.
                        TextView today =  (itemView.findViewById(R.id.today));
                        today.setVisibility(View.INVISIBLE);
                        day_1.setTextColor(mActivity.getResources().getColor(R.color.date_text));
                        date_1.setTextColor(mActivity.getResources().getColor(R.color.date_text));
                        today.setTypeface(Typeface.create(today.getTypeface(), Typeface.NORMAL));
                        day_1.setTypeface(today.getTypeface(), Typeface.NORMAL);
                        date_1.setTypeface(today.getTypeface(), Typeface.NORMAL);
                        date_1.setTextSize(15);
                        day_1.setTextSize(10);
                    }
                }
            }
        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the item view itself; the parent is
        // passed so the root's layout params are applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_calendar_recycler, viewGroup, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only DayViewHolder instances.
        CalendarRecycler.DayViewHolder recyViewHolder=(CalendarRecycler.DayViewHolder) holder;
        CalendarDay response = mList.get(position);
        recyViewHolder.bind(response, position);

    }


    /**
     * Writes the list, callback and selection into static fields, overriding whatever an earlier
     * instance set; selectedday replaces the default position.
     */
    public CalendarRecycler(
            Activity mActivity,
            OnDayClickListener callback,
            ArrayList<CalendarDay> mList,
            int selectedday) {
        super();
        this.mActivity = mActivity;
        CalendarRecycler.mList=mList;
        CalendarRecycler.callback=callback;
        setSelectedPosition(selectedday);

    }

    public static final int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The default of 2 applies only until a constructor or setSelectedPosition sets another value.
     */
    private static int selectedPosition = 2;

    public static final void setSelectedPosition(int position) {
        selectedPosition = position;
    }
    public static final OnDayClickListener getCallback() {
        return callback;
    }

    public final Activity getActivity() {
        return mActivity;
    }

}
