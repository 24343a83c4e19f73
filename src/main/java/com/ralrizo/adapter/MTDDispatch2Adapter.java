/*
 * Shows MTDDispath2Model items in mtddispatch2_cell_view rows as a code and an amount, both drawn
 * in the application's shared typeface. The convert view is reused when the list passes one back.
 */
package com.ralrizo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.model.MTDDispath2Model;
import com.holland.R;

import java.util.ArrayList;

public class MTDDispatch2Adapter extends BaseAdapter {

   private LayoutInflater inflater = null;

   private ArrayList<MTDDispath2Model> items = null;

   private Context context;

   public MTDDispatch2Adapter(Context context, ArrayList<MTDDispath2Model> items) {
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
         v = inflater.inflate(R.layout.mtddispatch2_cell_view, null);
      }

      // This layout's code field uses the id option_title1, unlike the option_title used by the
      // sibling cell views.
      TextView txt_Code = v.findViewById(R.id.option_title1);

      TextView txt_disp = v.findViewById(R.id.option_actual);

      txt_Code.setText(items.get(pos).getCode() + "");
      // Concatenating with "" prints the amount in its default string form, and a null is shown as
      // "null".
      txt_disp.setText(items.get(pos).getAmt() + "");

      txt_Code.setTypeface(MyHollandApplication.helveticaNeue);
      txt_disp.setTypeface(MyHollandApplication.helveticaNeue);

      return v;
   }

}
