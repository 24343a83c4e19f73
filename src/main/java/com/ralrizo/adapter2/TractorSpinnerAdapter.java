/*
 * Feeds a spinner with DemoTractorModal entries and inflates a fresh spinner_cell_view for every
 * getView and getDropDownView call. Each row shows the serial number and model joined by "-" and
 * parsed as HTML. Observers are not kept, getItem returns null and getItemId returns 0, so the
 * caller has to map a selected position back to its own list.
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
import com.ralrizo.pojo.DemoTractorModal;
import com.holland.R;

import java.util.ArrayList;

public class TractorSpinnerAdapter implements SpinnerAdapter{

    private LayoutInflater inflater;
    private ArrayList<DemoTractorModal> tractors;
    private Context context;

    public TractorSpinnerAdapter(Context context, ArrayList<DemoTractorModal> tractors){
        this.tractors = tractors;
        this.context = context;
        // The inflater comes from the context's system service, so context must be non-null here.
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call inflates a new row.
        View row = inflater.inflate(R.layout.spinner_cell_view, parent, false);
        TextView label = (TextView) row.findViewById(R.id.spinner_txt_title);

        // Serial "S123" with model "X" shows as "S123-X". Html.fromHtml renders any markup in
        // these values.
        label.setText(Html.fromHtml(tractors.get(position).getTRACTORNO_Sr_No()+"-"+tractors.get(position).getModal()));
        label.setTypeface(MyHollandApplication.helveticaNeue);

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position,convertView,parent);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        return tractors.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so the selected tractor cannot be read back through the
        // spinner.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position,convertView,parent);
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, whatever getCount returns.
        return false;
    }
}
