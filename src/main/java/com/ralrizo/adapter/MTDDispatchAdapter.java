/*
 * Lists dispatch rows with a code and an amount, and opens MTDDispatch2Activity when a row's code
 * is tapped. Each bind reads the stored CBU code and customer type from preferences, and bolds the
 * code of rows that match. A tap passes the trimmed code and the year and month currently selected
 * in the owning activity's spinners, so those spinners must hold a selection. When the customer
 * type's label is CBU, only matching rows respond.
 */
package com.ralrizo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrizo.MTDDispatch2Activity;
import com.ralrizo.MTDDispatchActivity;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.model.MTDDispatch;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.util.ArrayList;

public class MTDDispatchAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    private ArrayList<MTDDispatch> items = null;
    /**
     * These fields are overwritten on every getView call, so they describe only the most recently
     * bound row. The click handler uses the local cbuMatch instead.
     */
    private String cbuCode;
    private String cbuType;
    private int cType;
    private final MTDDispatchActivity activity;

    public MTDDispatchAdapter(Context c, MTDDispatchActivity mtdDispatchActivity, ArrayList<MTDDispatch> items) {
        super();
        this.context = c;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        activity = mtdDispatchActivity;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Copies into the existing list instead of keeping the new reference, so the list object given
     * to the constructor is cleared and refilled.
     */
    public void setItems(ArrayList<MTDDispatch> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.mtddispatch_cell_view, null);
        }

        // Preferences are read again on every bind, so a change shows on the next redraw.
        this.cbuType = PrefUtils.getString("CBU_CODE", null);
        this.cType = PrefUtils.getInt("CType", 0);
        this.cbuCode = items.get(position).getCBUCode();
        // Only type 37 with a non-null stored code can match. The comparison ignores case.
        final boolean cbuMatch = cType == 37 && cbuType != null && cbuType.equalsIgnoreCase(cbuCode);

        TextView title1 = (TextView) view.findViewById(R.id.option_title1);
        TextView planned = (TextView) view.findViewById(R.id.option_planned);
        TextView actual = (TextView) view.findViewById(R.id.option_actual);

        // The empty-string prefix turns the code into text, and a null code appears as "null".
        title1.setText("" + items.get(position).getCode());

        // Rows for customer type 37 whose CBU code matches show the code in bold. Other rows keep
        // the plain text set above.
        if (cbuMatch) {
            SpannableString spanText = new SpannableString(items.get(position).getCode());
            spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanText.length(), 0);
            title1.setText(spanText);
        }

        planned.setText("   ");
        title1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i;
                // The label comes from a fresh preference read, while cbuMatch below is the row's
                // match as computed when it was bound.
                String value = AppUtils.getCustomerTypeLabel(PrefUtils.getInt("CType", 0));
                // For the CBU label, a tap on a row that did not match does nothing. Any other
                // label opens the detail screen for every row.
                if(value.equalsIgnoreCase("CBU")) {
                    if(!cbuMatch) {
                          return;
                    } else {
                        i = new Intent(context, MTDDispatch2Activity.class);
                    }
                } else {
                    i = new Intent(context, MTDDispatch2Activity.class);
                }
                // trim fails on a null code. The month goes through the activity's getMonthNumber,
                // which converts the spinner's text.
                i.putExtra("NAME", items.get(position).getCode().trim());
                i.putExtra("YEAR", activity.getYearSpinner().getSelectedItem().toString());
                i.putExtra("MONTH", activity.getMonthNumber(activity.getMonthSpinner().getSelectedItem().toString()));
                activity.startActivity(i);
            }
        });

        // If getAmt returns an int, the string prefix stops setText from reading it as a resource
        // id.
        actual.setText("" + items.get(position).getAmt());

        title1.setTypeface(MyHollandApplication.helveticaNeue);
        planned.setTypeface(MyHollandApplication.helveticaNeue);
        actual.setTypeface(MyHollandApplication.helveticaNeue);
        return view;
    }
}
