/*
 * Shows one RecyclerView row per key in keys, looking up each key's DownloadsModel in
 * downloadsByKey and listing that entry's salesmen inside the row. onCreateViewHolder and
 * onBindViewHolder only forward to inflateViewHolder and bindDownloadItem, which do the work. The
 * keys list sets both the order and the count of rows, so every key needs a map entry or binding
 * hits a null download. Tapping a salesman's contact number starts a phone call to that number.
 */
package com.ralrizo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.model.DownloadsModel;
import com.holland.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AppDownloadAdapter extends RecyclerView.Adapter {

   Context context;
   ArrayList<String> keys;
   /**
    * Keyed by the same strings held in keys; the map itself gives no order, which is why rows are
    * indexed through keys.
    */
   HashMap<String, DownloadsModel> downloadsByKey;

   public AppDownloadAdapter(Context ctx, ArrayList<String> keys,
         HashMap<String, DownloadsModel> downloadsByKey) {
      context = ctx;
      this.keys = keys;
      this.downloadsByKey = downloadsByKey;
   }

   @Override
   public int getItemCount() {
      return keys.size();
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return inflateViewHolder(parent, viewType);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindDownloadItem((AppDownloadViewHolder) holder, position);
   }

   public void bindDownloadItem(AppDownloadViewHolder holder, final int position) {
      // position indexes keys, and the key at that position selects the map entry.
      final DownloadsModel download = downloadsByKey.get(keys.get(position));

      holder.dealerName.setText(
            download.getDealer().getLocation() + "-" + download.getDealer().getDealerCode());

      // Rows are recycled, so salesman views from the previous binding are cleared first; without
      // this a reused row would show the old salesmen as well as the new ones.
      holder.salesmenContainer.removeAllViews();
      for (int i = 0; i < download.getSalesmanList().size(); i++) {
         // Copy of i for the click listener, since an anonymous class can only capture effectively
         // final locals.
         final int index = i;
         View view = LayoutInflater.from(context).inflate(R.layout.holland_new_item, null);
         TextView name = view.findViewById(R.id.salesman_name);
         TextView uid = view.findViewById(R.id.salesman_id);
         TextView contact = view.findViewById(R.id.salesman_contact);
         name.setText(download.getSalesmanList().get(i).getSalesman());
         uid.setText(download.getSalesmanList().get(i).getUserId() + "\n"
               + download.getSalesmanList().get(i).getPassword());
         contact.setText(download.getSalesmanList().get(i).getContactNo());

         contact.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
               try {
                  // The number is read again from the model at tap time, using the index captured
                  // for this child view.
                  String phone = download.getSalesmanList().get(index).getContactNo();
                  Intent callIntent = new Intent(Intent.ACTION_CALL);
                  callIntent.setData(Uri.parse("tel:" + phone));
                  // ACTION_CALL dials directly; if starting it throws, for example because
                  // CALL_PHONE is not granted, the error is logged and a short toast is shown
                  // instead of crashing.
                  context.startActivity(callIntent);
               } catch (Exception e) {
                  Log.e("AppDownloadAdapter", "Unable to start call", e);
                  Toast.makeText(context, "Unable to start call", Toast.LENGTH_SHORT).show();
               }
            }
         });
         holder.salesmenContainer.addView(view);
      }
   }

   public AppDownloadViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View view = inflater.inflate(R.layout.app_download_item, parent, false);
      return new AppDownloadViewHolder(view);
   }

   public class AppDownloadViewHolder extends RecyclerView.ViewHolder {
      LinearLayout salesmenContainer;
      TextView dealerName;

      public AppDownloadViewHolder(View itemView) {
         super(itemView);
         salesmenContainer = itemView.findViewById(R.id.main_cont);
         dealerName = itemView.findViewById(R.id.result_name);
      }
   }
}
