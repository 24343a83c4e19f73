/*
 * Binds a list of Deleverydata records to a BaseAdapter list, one deleverydatalayout row per
 * record, reusing the convert view when one is passed in. Each row fills six text fields from its
 * record and wires a call icon. The icon dials the number currently shown in the row, but only
 * after checking the CALL_PHONE permission.
 */
package com.ralrizo.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrizo.model.Deleverydata;
import com.holland.R;

import java.util.ArrayList;

public class DeliveryAdapter extends BaseAdapter {

   private LayoutInflater inflater = null;

   private ArrayList<Deleverydata> deliveries = null;

   private Context context;

   public DeliveryAdapter(Context context, ArrayList<Deleverydata> deliveries) {
      this.context = context;
      this.inflater = LayoutInflater.from(this.context);
      this.deliveries = deliveries;
   }

   @Override
   public int getCount() {
      return deliveries.size();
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

      // A recycled row keeps its old views, and every field below is set again on each call, so no
      // text carries over from the previous record.
      if (v == null) {
         v = inflater.inflate(R.layout.deleverydatalayout, null);
      }

      TextView txtCustomerName = v.findViewById(R.id.Customer_Name);
      final TextView txtContactNo = v.findViewById(R.id.Contact_No);
      TextView txtTehsil = v.findViewById(R.id.Tehsil);
      TextView txtVillage = v.findViewById(R.id.Village);
      TextView txtSalesman = v.findViewById(R.id.Salesman);
      TextView txtExpDelivery = v.findViewById(R.id.Exp_Delivery);
      LinearLayout drawableCall = v.findViewById(R.id.draw_icon);
      txtCustomerName.setText(deliveries.get(pos).getCustomerName());
      txtContactNo.setText(deliveries.get(pos).getContact_No());
      txtTehsil.setText(deliveries.get(pos).getTehsil());
      txtVillage.setText(deliveries.get(pos).getVillage());
      // A salesman value containing the text "null" anywhere, e.g. "null" or "null null", is shown
      // as a single space; an actual null reference passes straight to setText.
      txtSalesman.setText(deliveries.get(pos).getSalesman() != null
            && deliveries.get(pos).getSalesman().contains("null") ? " " : deliveries.get(pos).getSalesman());
      txtExpDelivery.setText(deliveries.get(pos).getExpDelivery());

      // A new listener replaces the old one on each bind, and it reads txtContactNo at tap time,
      // so the number dialled is the one bound last to this row.
      drawableCall.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Without the permission nothing is dialled, and a long toast is the only feedback.
            if (androidx.core.app.ActivityCompat.checkSelfPermission(
                  context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
               Toast.makeText(context, "Permitin is not Granted", Toast.LENGTH_LONG).show();
               return;
            } else {
               Intent callIntent = new Intent(Intent.ACTION_CALL);
               callIntent.setData(Uri.parse("tel:" + txtContactNo.getText().toString()));
               context.startActivity(callIntent);
            }
         }
      });
      return v;
   }
}
