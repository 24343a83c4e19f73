/*
 * Binds MTDCollection2Model items to mtdcollection2_cell_view rows, showing each item's code and
 * dispatch count in two text views with the application's shared typeface. Rows reuse the convert
 * view when the list passes one back, and both fields are set again on each call.
 */
package com.ralrizo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.model.MTDCollection2Model;
import com.holland.R;

import java.util.ArrayList;

public class MTDCollection2Adapter extends BaseAdapter {

   private LayoutInflater inflater = null;

   private ArrayList<MTDCollection2Model> items = null;

   private Context context;

   public MTDCollection2Adapter(Context context, ArrayList<MTDCollection2Model> items) {
      this.context = context;
      this.inflater = LayoutInflater.from(this.context);
      this.items = items;
   }

   @Override
   public int getCount() {
      return items.size();
   }

   @Override
   public Object getItem(int pos) {
      return null;
   }

   @Override
   public long getItemId(int pos) {
      return 0;
   }

   @Override
   public View getView(int pos, View v, ViewGroup parent) {

      if (v == null) {
         v = inflater.inflate(R.layout.mtdcollection2_cell_view, null);
      }

      TextView txt_Code = v.findViewById(R.id.option_title);
      TextView txt_disp = v.findViewById(R.id.option_actual);

      // Concatenating with "" converts numbers or nulls to text, so a null code appears as "null"
      // rather than failing.
      txt_Code.setText(items.get(pos).getcode() + "");
      txt_disp.setText(items.get(pos).getNo_Disp() + "");

      txt_Code.setTypeface(MyHollandApplication.helveticaNeue);
      txt_disp.setTypeface(MyHollandApplication.helveticaNeue);

      return v;
   }

}
