/*
 * Feeds a spinner with ModalDealer entries and inflates a fresh spinner_cell_view on every getView
 * and getDropDownView call, so the closed spinner and the dropdown show the same text. Position 0
 * shows the dealer's name; every other position shows its location and id, parsed as HTML.
 * Observers are not kept, getItem returns null and getItemId returns 0, so the caller has to map a
 * selected position back to its own list.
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
import com.ralrizo.pojo.ModalDealer;
import com.holland.R;

import java.util.ArrayList;

public class DealerSpinnerAdapter implements SpinnerAdapter{

    private LayoutInflater inflater;
    private ArrayList<ModalDealer> dealers;
    private Context context;

    public DealerSpinnerAdapter(Context context, ArrayList<ModalDealer> dealers){
       try {
           this.dealers = dealers;
           this.context = context;
           inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       }catch (Exception e){

       }
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so each call inflates a new row.
        View row = inflater.inflate(R.layout.spinner_cell_view, parent, false);
        TextView label = (TextView) row.findViewById(R.id.spinner_txt_title);

        ModalDealer dealer = dealers.get(position);
        label.setTypeface(MyHollandApplication.helveticaNeue);

        // Position 0 shows the name. Any other position shows, for example, location "Town" with
        // id 12 as "Town - 12". Html.fromHtml renders any markup in these values.
        label.setText(Html.fromHtml(position == 0 ? dealers.get(position).getName() : dealers.get(position).getLocation()+" - "+dealers.get(position).getId()));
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
        return dealers.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so the selected item cannot be read back through the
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
