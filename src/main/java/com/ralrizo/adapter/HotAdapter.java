/*
 * Fills hot_cell_view rows with each HotModel's name, phone and follow values, and applies the
 * application's shared typeface to all three fields. Rows are recycled through the convert view,
 * and getItem returns the model at the given position.
 */
package com.ralrizo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.model.HotModel;
import com.holland.R;

import java.util.ArrayList;

public class HotAdapter extends BaseAdapter {

   private LayoutInflater inflater = null;

   private ArrayList<HotModel> hotModels = null;

   private Context context;

   public HotAdapter(Context context, ArrayList<HotModel> hotModels) {
      this.context = context;
      this.inflater = LayoutInflater.from(this.context);
      this.hotModels = hotModels;
   }

   @Override
   public int getCount() {
      return hotModels.size();
   }

   @Override
   public Object getItem(int pos) {
      return hotModels.get(pos);
   }

   @Override
   public long getItemId(int pos) {
      return 0;
   }

   @Override
   public View getView(int pos, View v, ViewGroup parent) {

      if (v == null) {
         v = inflater.inflate(R.layout.hot_cell_view, null);
      }

      TextView txt_name = v.findViewById(R.id.option_title);
      TextView txt_phoneNo = v.findViewById(R.id.option_planned);
      TextView txt_Follow = v.findViewById(R.id.option_actual);

      // Appending "" turns any value into text, so a getter that does not return a String is
      // accepted, and a null is shown as "null".
      txt_name.setText(hotModels.get(pos).getName() + "");
      txt_phoneNo.setText(hotModels.get(pos).getPhone() + "");
      txt_Follow.setText(hotModels.get(pos).getFollow() + "");

      // The typeface is read from a static field on MyHollandApplication on every bind, so
      // whatever that field holds at bind time is applied.
      txt_name.setTypeface(MyHollandApplication.helveticaNeue);
      txt_phoneNo.setTypeface(MyHollandApplication.helveticaNeue);
      txt_Follow.setTypeface(MyHollandApplication.helveticaNeue);

      return v;
   }

}
