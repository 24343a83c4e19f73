/*
 * Supplies spinner rows for a list of source records, labelling each with its location and, when
 * one is present, a dealer code joined by a hyphen. The closed view and the drop-down both come
 * from createItemView, which inflates a fresh row on every call. The count is the list size, or 0
 * if reading the size throws. getItem always returns null and getItemId always returns 0, so only
 * the position identifies a row against the list passed to the constructor.
 */
package com.ralrizo.adapter2;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.pojo.SourceModal;
import com.holland.R;

import java.util.ArrayList;

public class LocationSpinnerAdapter implements SpinnerAdapter {

    private ArrayList<SourceModal> sources;
    private Context context;


        private LayoutInflater inflater;

        public LocationSpinnerAdapter(Context context, ArrayList<SourceModal> items) {
            sources = items;
            this.context = context;
            inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list makes size() throw; the catch turns that into a count of 0.
            try {
                return sources.size();
            } catch (Exception ex) {

            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        public View createItemView(final int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so each call inflates a new row.
            final View view = inflater.inflate(R.layout.spinner_cell_view, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.spinner_txt_title);
            final SourceModal model = sources.get(position);
            textView.setTypeface(MyHollandApplication.helveticaNeue);

            // sources.get(position) above sits outside this try, so an out-of-range position still
            // throws from createItemView.
            try {
                // With location "North" and dealer code "", the row shows "North"; with dealer
                // code "D7", it shows "North-D7". The text passes through Html.fromHtml, so markup
                // in either field is interpreted rather than shown. Any exception, such as a null
                // dealer code, is swallowed and the layout's default text stays.
                textView.setText(Html.fromHtml(sources.get(position).getDealerCode().equalsIgnoreCase("") ? sources.get(position).getLocation() : sources.get(position).getLocation() + "-" + sources.get(position).getDealerCode()));


            }catch (Exception ex){}


            return view;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            return createItemView(position, view, viewGroup);
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public View getDropDownView(int i, View convertView, ViewGroup parent) {
            // Drop-down rows are built exactly like the selected view.
            return createItemView(i,convertView,parent);
        }
    }
