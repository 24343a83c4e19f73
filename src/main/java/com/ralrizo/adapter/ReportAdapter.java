/*
 * Shows one row per report with a name and three figures from getHOT, getACTIVE and getLIVE. Views
 * are recycled, but their children are looked up again on each bind. getItem returns null and
 * getItemId returns 0 for every row.
 */
package com.ralrizo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.model.ReportModel;
import com.holland.R;

import java.util.ArrayList;

public class ReportAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    private ArrayList<ReportModel> reports = null;

    public ReportAdapter(Context c, ArrayList<ReportModel> reports) {
        super();
        this.context = c;
        this.inflater = LayoutInflater.from(this.context);
        this.reports = reports;
    }

    @Override
    public int getCount() {
        return reports.size();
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
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            view = inflater.inflate(R.layout.report_cell_view, null);
        }

        TextView name = (TextView) view.findViewById(R.id.option_name);
        TextView hot = (TextView) view.findViewById(R.id.option_title);
        TextView active = (TextView) view.findViewById(R.id.option_planned);
        TextView live = (TextView) view.findViewById(R.id.option_actual);

        // The empty-string prefix turns each value into text, and a null appears as "null". For an
        // int value it also stops setText from reading the number as a resource id.
        name.setText("" + reports.get(position).getName());
        hot.setText("" + reports.get(position).getHOT());
        active.setText("" + reports.get(position).getACTIVE());
        live.setText("" + reports.get(position).getLIVE());

        name.setTypeface(MyHollandApplication.helveticaNeue);
        hot.setTypeface(MyHollandApplication.helveticaNeue);
        active.setTypeface(MyHollandApplication.helveticaNeue);
        live.setTypeface(MyHollandApplication.helveticaNeue);

        return view;
    }
}
