/*
 * Implements SpinnerAdapter directly. Both the closed view and the drop-down rows are drawn by one
 * method that shows an item's title as HTML. Observer registration does nothing, so the spinner
 * sees list changes only when it next asks for views. getItem returns null and getItemId returns 0
 * for every position.
 */
package com.ralrizo.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.model.SpinnerData;
import com.holland.R;

import java.util.ArrayList;

public class SpinnerDataAdapter implements SpinnerAdapter {

    private Context context;
    private ArrayList<SpinnerData> items;
    private LayoutInflater inflater;

    public SpinnerDataAdapter(Context c,ArrayList<SpinnerData> items) {
        this.items = items;
        this.context = c;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = getSpinnerView(position, convertView, parent);
        return view;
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
        // Reports non-empty even for a list with no items; getCount still returns 0 in that case.
        return false;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final View view = getSpinnerView(position, convertView, parent);
        return view;
    }

    public View getSpinnerView(final int position, View convertView, ViewGroup parent) {

        // A fresh view is inflated on every call, and convertView is ignored, so spinner rows are
        // never reused.
        View view = inflater.inflate(R.layout.spinner_cell_view, parent, false);
        TextView title = (TextView) view.findViewById(R.id.spinner_txt_title);
        // The title is rendered as HTML, so tags in it become formatting.
        title.setText(Html.fromHtml(items.get(position).getTitle()));
        title.setTypeface(MyHollandApplication.helveticaNeue);
        return view;
    }
}
