/*
 * Shows each promotion as one text cell of four lines: event type, summary, location and date.
 * Views are recycled by the list. getItem returns null and getItemId returns 0 for every row.
 */
package com.ralrizo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.model.PromotionItem;
import com.holland.R;

import java.util.ArrayList;

public class PromotionAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    private ArrayList<PromotionItem> promotions = null;

    public PromotionAdapter(Context c, ArrayList<PromotionItem> promotions) {
        super();
        this.context = c;
        this.inflater = LayoutInflater.from(this.context);
        this.promotions = promotions;
    }

    @Override
    public int getCount() {
        return promotions.size();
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
            view = inflater.inflate(R.layout.promotion_cell_view, null);
        }

        TextView title = (TextView) view.findViewById(R.id.option_title);
        // String concatenation turns a null field into the text "null" instead of throwing.
        title.setText(promotions.get(position).getEventType() + "\n" + promotions.get(position).getEventSummary() + "\n"
                + promotions.get(position).getEventLocation() + "\n" + promotions.get(position).getEventDate());
        title.setTypeface(MyHollandApplication.helveticaNeue);

        return view;
    }
}
