/*
 * Lists MTDCollection rows with a code and a dispatch value, and bolds the code of the row whose
 * CBU code equals the CBU_CODE stored in preferences. Tapping a code opens MTDCollection2Activity
 * with that code and with the year and month read from the owning MTDCollectionActivity's
 * spinners. For a CBU customer type, only the bolded row responds to taps. setItems swaps the
 * contents in place and refreshes the list.
 */
package com.ralrizo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrizo.MTDCollection2Activity;
import com.ralrizo.MTDCollectionActivity;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.model.MTDCollection;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.util.ArrayList;

public class MTDCollectionAdapter extends BaseAdapter {

   private LayoutInflater inflater = null;

   private ArrayList<MTDCollection> items = null;

   private Context context;

   private final MTDCollectionActivity activity;
   /**
    * Overwritten on every getView call with the bound row's code, so it only ever holds the last
    * bound row; the click listener reads the item itself instead.
    */
   private String selectedCbuCode;
   private String cbuType;

   public MTDCollectionAdapter(Context context, MTDCollectionActivity a,
         ArrayList<MTDCollection> items) {
      this.context = context;
      this.inflater = LayoutInflater.from(this.context);
      this.items = items;
      this.activity = a;
   }

   /**
    * Copies into the list given to the constructor rather than replacing the reference, so the
    * caller's list changes too. The argument must therefore be a different list, because clearing
    * a shared list empties it before addAll runs.
    */
   public void setItems(ArrayList<MTDCollection> items) {
      this.items.clear();
      this.items.addAll(items);
      notifyDataSetChanged();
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
   public View getView(final int pos, View v, ViewGroup parent) {

      if (v == null) {
         v = inflater.inflate(R.layout.mtdcollection_cell_view, null);
      }
      // Reread from preferences on each bind, so a change to CBU_CODE shows on the next refresh; a
      // missing key leaves it null, and then no row is bolded.
      cbuType = PrefUtils.getString("CBU_CODE", null);
      selectedCbuCode=items.get(pos).getCBUCode();
      TextView txt_Code = v.findViewById(R.id.option_title);
      TextView txt_Planned = v.findViewById(R.id.option_planned);
      TextView txt_disp = v.findViewById(R.id.option_actual);

      txt_Code.setText(items.get(pos).getcode() + "");
      if(cbuType!=null && cbuType.equalsIgnoreCase
            (selectedCbuCode))
      {
         // The bold span covers the whole code, from 0 to its length, and replaces the plain text
         // set just above.
         SpannableString str = new SpannableString(items.get(pos).getcode());
         str.setSpan(new StyleSpan(Typeface.BOLD), 0,
               str.length(), 0);
         txt_Code.setText(str);
      }

      // The planned column is always filled with three spaces.
      txt_Planned.setText("   ");
      txt_Code.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View v) {

         Intent mIntenet;
         // The label comes from the stored CType int. When it reads "CBU" in any case, a tap only
         // continues on a row whose CBU code matches cbuType, and a null cbuType blocks every row.
         String isCBU=AppUtils.getCustomerTypeLabel(PrefUtils.getInt("CType", 0));
            if (isCBU.equalsIgnoreCase("CBU")) {
               if (cbuType==null || !cbuType.equalsIgnoreCase(items.get(pos).getCBUCode()))
                  return;

               mIntenet = new Intent(context, MTDCollection2Activity.class);
            }else {
               mIntenet= new Intent(context, MTDCollection2Activity.class);
            }
            // The name is trimmed, the year is the year spinner's text, and the month is that
            // spinner's text passed through activity.getMonthNumber. Both spinners need a selected
            // item at tap time.
            mIntenet.putExtra("NAME", items.get(pos).getcode().trim());
            mIntenet.putExtra("YEAR", activity.getYearSpinner().getSelectedItem().toString());
            mIntenet.putExtra("MONTH",
                  activity.getMonthNumber(activity.getMonthSpinner().
                  getSelectedItem().toString()));

            activity.startActivity(mIntenet);

         }
      });

      txt_disp.setText(items.get(pos).getNo_Disp() + "");

      txt_Code.setTypeface(MyHollandApplication.helveticaNeue);
      txt_Planned.setTypeface(MyHollandApplication.helveticaNeue);
      txt_disp.setTypeface(MyHollandApplication.helveticaNeue);
      return v;
   }

}
