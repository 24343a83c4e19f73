/*
 * Shows follow-up enquiries in a RecyclerView, colouring each row by its stage and greying rows
 * whose enquiry id is already in a JSON object of saved follow-ups. That object is read from
 * preferences once, in the constructor. Colours are applied in a fixed order so that later rules
 * win: stage first, then overdue, then saved. A row tap is passed to whichever host activity type
 * the context turns out to be, and the call button dials the row's mobile number when CALL_PHONE
 * is granted.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.FollowUpdetails;
import com.ralrizo.dialyplan.FollowUpdetailsDailyPlan;
import com.ralrizo.model.FollowUpItems;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import org.json.JSONObject;

import java.util.ArrayList;

public class FollowUpAdapter extends RecyclerView.Adapter {

   Context context;
   ArrayList<FollowUpItems> followUps;
   /**
    * Parsed once at construction, so follow-ups saved later are not seen until a new adapter is
    * built. It is null when the stored string is not valid JSON, which turns the greying off.
    */
   JSONObject followUpStore;

   public FollowUpAdapter(Context ctx, ArrayList<FollowUpItems> followUps) {
      context = ctx;
      this.followUps = followUps;
      try {
         // An empty stored value, which is also the default when the key is absent, gives an empty
         // object, so has() simply returns false for every id.
         String savedData = PrefUtils.getString("SAVED_FOLLOW_UPS", "");
         if (savedData.isEmpty()) {
            followUpStore = new JSONObject();
         } else {
            followUpStore = new JSONObject(savedData);
         }
      } catch (Exception e) {
         followUpStore = null;
      }
   }

   @Override
   public int getItemCount() {
      return followUps.size();
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return inflateViewHolder(parent, viewType);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindFollowUp((FollowUpViewHolder) holder, position);
   }

   public void bindFollowUp(FollowUpViewHolder holder, int position) {
      FollowUpItems followUp = followUps.get(position);
      holder.followTypeView.setText(followUp.getName());
      holder.callButton.setText(followUp.getMobileNo());

      // The match ignores case, so "HOT" and "hot" both take the hot colours, and any stage other
      // than Hot or Warm falls to the cold colours. Every branch sets the background and both text
      // colours, so a recycled holder keeps nothing from its previous row. getStage must not
      // return null here.
      if (followUp.getStage().equalsIgnoreCase("Hot")) {
         holder.followTypeView.setTextColor(context.getResources().getColor(R.color.white_color));
         holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.hotcolor));
         holder.callButton.setTextColor(context.getResources().getColor(R.color.white_color));
      } else if (followUp.getStage().equalsIgnoreCase("Warm")) {
         holder.followTypeView.setTextColor(context.getResources().getColor(R.color.black_color));
         holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.warmcolor));
         holder.callButton.setTextColor(context.getResources().getColor(R.color.black_color));
      } else {
         holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.cold_color));
         holder.callButton.setTextColor(context.getResources().getColor(R.color.black_color));
         holder.followTypeView.setTextColor(context.getResources().getColor(R.color.black_color));
      }

      // Runs after the stage branch and overrides it. For example, a Hot row that is overdue ends
      // with the overdue background and black text.
      if (followUp.getEnquiryStage().equalsIgnoreCase("overdue")) {
         holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.overdue));
         holder.callButton.setTextColor(context.getResources().getColor(R.color.black_color));
         holder.followTypeView.setTextColor(context.getResources().getColor(R.color.black_color));
      }

      holder.followVillageView.setText(followUp.getVillage());
      holder.followTehsilView.setText(followUp.getTehsil());
      holder.followDateView.setText(followUp.getExpDelivery());

      // Checked last, so it overrides both the stage and the overdue colours. Keys are the enquiry
      // id as a string; for example, id 42 is looked up as "42".
      if (followUpStore != null && followUpStore.has(String.valueOf(followUp.getEnquiryId()))) {
         // Follow-ups already saved locally are shown greyed out
         holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.color_grey_light));
         holder.callButton.setTextColor(context.getResources().getColor(R.color.white_color));
         holder.followTypeView.setTextColor(context.getResources().getColor(R.color.white_color));
      }
   }

   public FollowUpViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View view = inflater.inflate(R.layout.folllowup_item, parent, false);
      return new FollowUpViewHolder(view);
   }

   public class FollowUpViewHolder extends RecyclerView.ViewHolder {

      TextView followTypeView;
      TextView followDateView;
      TextView followTehsilView;
      TextView followVillageView;

      RelativeLayout contentLayout;
      AppCompatTextView callButton;

      public FollowUpViewHolder(View itemView) {
         super(itemView);
         followTypeView = itemView.findViewById(R.id.follow_type);
         followDateView = itemView.findViewById(R.id.follow_date);
         followTehsilView = itemView.findViewById(R.id.follow_tehsil);
         followVillageView = itemView.findViewById(R.id.follow_village);

         contentLayout = itemView.findViewById(R.id.cont);
         callButton = itemView.findViewById(R.id.call_user);

         // Set once per holder; getAdapterPosition gives the row's position at tap time rather
         // than the position it had when the holder was created.
         itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
               // The context is cast to each activity type in turn, and both casts are tried on
               // every tap. The one that does not match throws ClassCastException, which is caught
               // and printed, so only the matching activity's handler runs.
               try {
                  ((FollowUpdetails) context).openFollowUpAction(getAdapterPosition());
               } catch (Exception e) {
                  e.printStackTrace();
               }
               try {
                  ((FollowUpdetailsDailyPlan) context).openItem(getAdapterPosition());
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         });

         callButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
               Intent callIntent = new Intent(Intent.ACTION_CALL);
               callIntent.setData(Uri.parse("tel:" + followUps.get(getAdapterPosition()).getMobileNo()));
               // The intent is built first but only started when the permission is granted;
               // otherwise the tap is ignored without any message.
               if (androidx.core.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                     != PackageManager.PERMISSION_GRANTED) {
                  return;
               }
               context.startActivity(callIntent);
            }
         });
      }
   }
}
