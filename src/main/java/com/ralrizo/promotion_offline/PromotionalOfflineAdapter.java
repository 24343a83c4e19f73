/*
 * Binds a list of promotional activity records into rows that show activity, date, dealer, tehsil
 * and village, and sets up one action button per row. The button's label, state, visibility and
 * click target depend first on whether the stored USER_CODE preference matches one of five listed
 * codes, and then on the record's offline flag, actual-done count and remove flag. For the listed
 * codes, the button is hidden when the row's effective date falls before the cutoff date given to
 * the constructor. A click opens EnquiryCreationActivity with the record's ids as string extras,
 * or AddPromotionOffline with the whole record. The adapter reads the list but never changes it.
 */
package com.ralrizo.promotion_offline;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.EnquiryCreationActivity;
import com.ralrizo.pojo.PromotionalSearchModal;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.util.ArrayList;
import java.util.Date;

public class PromotionalOfflineAdapter extends RecyclerView.Adapter<PromotionalOfflineAdapter.PromotionalViewHolder>{

    /**
     * Used both to load drawables and to start the next screen from each row's click listener.
     */
    Activity context;
    /**
     * Held by reference, so the row count and each bound row follow the list the owning screen
     * built.
     */
    ArrayList<PromotionalSearchModal> promotions;
    /**
     * Cutoff for hiding the button. Date.before is strict, so a row dated exactly at the cutoff
     * keeps its button visible.
     */
    Date cutOffDate;

    public PromotionalOfflineAdapter(Activity context,ArrayList<PromotionalSearchModal> models,Date cutOffDate){
        this.context=context;
        this.promotions=models;
        this.cutOffDate=cutOffDate;
    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }

    @Override
    public PromotionalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(PromotionalViewHolder holder, int position) {
        // Every call sets all text, enabled state and listener for the row from scratch. Holders
        // are reused across positions, so any property left unset would carry over from an earlier
        // row.
        bindItem(holder,position);
    }


    public void bindItem(PromotionalViewHolder holder,final int position)
    {
        // Final so the click listener below can capture this record.
        final PromotionalSearchModal model=promotions.get(position);

        holder.activityTextView.setText(model.getActivity());
        // The effective date is actual-done-on when it is non-empty, and the planned date
        // otherwise. For example, actualDoneOn "" with date "05/03/2021" shows "05/03/2021".
        if(model.getActualDoneOn().equalsIgnoreCase(""))
        {
            holder.dateTextView.setText(model.getDate());
        }
        else {
            holder.dateTextView.setText(model.getActualDoneOn());
        }
        // A location "North" with code "D12" shows "North-D12". A null or empty location shows the
        // code alone.
        if(model.getDealerLocation() == null || model.getDealerLocation().equalsIgnoreCase("")) {
            holder.dealerTextView.setText(model.getDealerCode());
        }
        else {
            holder.dealerTextView.setText(model.getDealerLocation() +"-"+ model.getDealerCode());
        }
        if(model.getTehsil().equalsIgnoreCase(""))
        {

        }
        holder.tehsilTextView.setText(model.getTehsil());
        if(model.getVillage().equalsIgnoreCase(""))
        {

        }
        holder.villageTextView.setText(model.getVillage());
        // The code is read again on every bind and compared case-insensitively, with "" as the
        // default argument. Any value other than these five takes the else branch.
        if(PrefUtils.getString("USER_CODE","").equalsIgnoreCase("3113") ||
                PrefUtils.getString("USER_CODE","").equalsIgnoreCase("3114") ||
                PrefUtils.getString("USER_CODE","").equalsIgnoreCase("3117") ||
                PrefUtils.getString("USER_CODE","").equalsIgnoreCase("40") ||
                PrefUtils.getString("USER_CODE","").equalsIgnoreCase("3115"))
        {
            // Offline records are always labelled "Add Enquiry". Only their visibility depends on
            // the date check.
            if(model.isOffline())
            {
                holder.approveButton.setClickable(true);
                holder.approveButton.setEnabled(true);
                holder.approveButton.setText("Add Enquiry");
                holder.approveButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_blue_border));
                Date datePo;
                if(model.getActualDoneOn().equalsIgnoreCase(""))
                {
                    datePo=AppUtils.parseSlashDate(model.getDate());
                }
                else {
                    datePo=AppUtils.parseSlashDate(model.getActualDoneOn());
                }
                // With a cutoff of 10/03, a row dated 09/03 hides its button, while rows dated
                // 10/03 or later show it.
                if(datePo.before(cutOffDate))
                {
                    holder.approveButton.setVisibility(View.GONE);
                }
                else{
                    holder.approveButton.setVisibility(View.VISIBLE);
                }
            }
            else {
                // A positive actual-done count means the actual is already recorded, so the row
                // offers an enquiry under the same date rule. A count of zero or less offers "Add
                // Actual" and is always visible.
                if(model.getActualDone()>0) {
                    Date datePo;
                    if(model.getActualDoneOn().equalsIgnoreCase(""))
                    {
                        datePo=AppUtils.parseSlashDate(model.getDate());
                    }
                    else {
                        datePo=AppUtils.parseSlashDate(model.getActualDoneOn());
                    }
                    if(datePo.before(cutOffDate))
                    {
                        holder.approveButton.setVisibility(View.GONE);
                    }
                    else{
                        holder.approveButton.setVisibility(View.VISIBLE);
                    }
                    holder.approveButton.setClickable(true);
                    holder.approveButton.setEnabled(true);
                    holder.approveButton.setText("Add Enquiry");
                }
                else {
                    // Set explicitly because this holder may last have shown a row whose button
                    // was hidden.
                    holder.approveButton.setVisibility(View.VISIBLE);
                    holder.approveButton.setClickable(true);
                    holder.approveButton.setEnabled(true);
                    holder.approveButton.setText("Add Actual");
                }
                holder.approveButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_blue_border));
            }
        }
        else {
            // Rows flagged as removed get a disabled "Done" button. Other rows get an active "OK"
            // button.
            if (model.isRemove()) {
                holder.approveButton.setClickable(false);
                holder.approveButton.setEnabled(false);
                holder.approveButton.setText("Done");
                holder.approveButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_disable));
            } else {
                holder.approveButton.setClickable(true);
                holder.approveButton.setEnabled(true);
                holder.approveButton.setText("OK");
                holder.approveButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_blue_border));
            }
        }

        // A new listener is attached on each bind and replaces the previous one, so a reused
        // holder acts on the record it currently shows.
        holder.approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // The same five-code check runs again at click time, so the target follows the
                // preference as it is when clicked, not when bound.
                if(PrefUtils.getString("USER_CODE","").equalsIgnoreCase("3113") ||
                        PrefUtils.getString("USER_CODE","").equalsIgnoreCase("3114") ||
                        PrefUtils.getString("USER_CODE","").equalsIgnoreCase("3117") ||
                        PrefUtils.getString("USER_CODE","").equalsIgnoreCase("40") ||
                        PrefUtils.getString("USER_CODE","").equalsIgnoreCase("3115"))
                {
                    if(model.isOffline())
                    {
                        // Each id is concatenated with "" to become a String extra; a null object
                        // value would become "null". For offline records, subsource_id carries the
                        // offline id.
                        intent=new Intent(context, EnquiryCreationActivity.class);
                        intent.putExtra("isBeatPlan", false);
                        intent.putExtra("isOnline", false);
                        intent.putExtra("isOldCustomer", false);
                        intent.putExtra("ActivityType", model.getActivity());
                        intent.putExtra("ActivityId", String.valueOf(model.getId()));
                        intent.putExtra("CustomerName","");
                        intent.putExtra("subsource_id",model.getOfflineId());
                        intent.putExtra("DealerCode", ""+model.getDealerCode());
                        intent.putExtra("SalesmanId", ""+model.getSalesmanId());
                        intent.putExtra("TeshilId", ""+model.getTehsilId());
                        intent.putExtra("VillageId", ""+model.getVillageId());
                        // Unlike the displayed date, this extra does not fall back to the planned
                        // date, so it can be "".
                        intent.putExtra("Date", model.getActualDoneOn()+"");
                    }
                    else
                    {
                        if (model.getActualDone()>0) {
                            intent = new Intent(context, EnquiryCreationActivity.class);
                            intent.putExtra("isBeatPlan", false);
                            intent.putExtra("isOnline", false);
                            intent.putExtra("isOldCustomer", false);
                            intent.putExtra("ActivityType", model.getActivity());
                            intent.putExtra("ActivityId", String.valueOf(model.getId()));
                            intent.putExtra("CustomerName","");
                            // Here subsource_id carries the actual-done count as text, for example
                            // 7 becomes "7".
                            intent.putExtra("subsource_id",model.getActualDone()+"");
                            intent.putExtra("DealerCode", ""+model.getDealerCode());
                            intent.putExtra("SalesmanId", ""+model.getSalesmanId());
                            intent.putExtra("TeshilId", ""+model.getTehsilId());
                            intent.putExtra("VillageId", ""+model.getVillageId());
                            intent.putExtra("Date",  model.getActualDoneOn()+"");
                        } else {
                            // The whole record at the bound position goes in the "data" extra,
                            // which requires PromotionalSearchModal to be Serializable or
                            // Parcelable. CLEAR_TOP reuses an existing AddPromotionOffline in the
                            // task.
                            intent=new Intent(context, AddPromotionOffline.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("isPlannedActivity",false);
                            intent.putExtra("data",promotions.get(position));
                        }
                    }
                }
                else {
                    intent=new Intent(context, AddPromotionOffline.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("isPlannedActivity",false);
                    intent.putExtra("data",promotions.get(position));
                }
                // Every branch above assigns the intent, so it is never left unset here.
                context.startActivity(intent);
            }
        });
    }

    public PromotionalViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // Inflates the row layout for each new holder. The view ids looked up by the holder must
        // exist in item_my_promotions.
        return new PromotionalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_promotions,null));
    }

    /**
     * Looks up the six row views once per inflated row so bindItem only sets their values.
     */
    public class PromotionalViewHolder extends RecyclerView.ViewHolder {

        /**
         * approveButton is a text view used as the row's action button.
         */
        AppCompatTextView activityTextView,dateTextView,villageTextView,tehsilTextView,approveButton,dealerTextView;


        public PromotionalViewHolder(View view){
            super(view);
            activityTextView=(AppCompatTextView)view.findViewById(R.id.activity_tv);
            dateTextView=(AppCompatTextView)view.findViewById(R.id.date_tv);
            villageTextView=(AppCompatTextView)view.findViewById(R.id.village_tv);
            tehsilTextView=(AppCompatTextView)view.findViewById(R.id.tehsil_tv);
            approveButton=(AppCompatTextView)view.findViewById(R.id.approve_tv);
            dealerTextView=(AppCompatTextView)view.findViewById(R.id.dealer_tv);

        }
    }
}
