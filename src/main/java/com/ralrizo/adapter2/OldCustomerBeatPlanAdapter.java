/*
 * Lists old-customer records in a RecyclerView and sends taps either to ActivityOldCustomer, with
 * the whole record as JSON, or to an ErrorCallback that receives the shown mobile number. What
 * each row shows depends on the USER_CODE stored in PrefUtils. One code shows the location-dealer
 * line; another shows the contacts and follow-up sections with collection date, pending amount and
 * owner, referral or profession labels. Both click listeners are set again on every bind and
 * capture that position's model. Holders are recycled, so any view a branch does not touch keeps
 * the state from the last item bound to it.
 */
package com.ralrizo.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.callbacks.ErrorCallback;
import com.ralrizo.old_customer.ActivityOldCustomer;
import com.ralrizo.pojo.OldCustomerBeatPlanningModal;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.util.ArrayList;

public class OldCustomerBeatPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; bindViewHolder reads it by position on every bind.
     */
    ArrayList<OldCustomerBeatPlanningModal>  items;
    Activity activity;
    /**
     * Receives the trimmed mobile text when the number is tapped.
     */
    ErrorCallback callListener;
    public OldCustomerBeatPlanAdapter(Activity context, ArrayList<OldCustomerBeatPlanningModal> items,ErrorCallback listener)
    {
        activity = context;
        this.items = items;
        this.callListener = listener;

    }
    @Override
    public int getItemCount()
    {
        return items.size();

    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {

        bindViewHolder((OldCustomerViewHolder)holder,position);
    }

    public void bindViewHolder(final OldCustomerViewHolder holder, int position) {
        final OldCustomerBeatPlanningModal model = items.get(position);
        // PrefUtils is read on every bind, so a change to USER_CODE applies to rows bound
        // afterwards. The comparison against the literal 3113 ignores case, and with no stored
        // code neither optional section is shown.
        if(PrefUtils.getString("USER_CODE","").equalsIgnoreCase("3113"))
        {
            holder.dealerName.setVisibility(View.VISIBLE);
            // Location "North" with dealer code "D7" shows "North-D7".
            holder.dealerName.setText(model.getLocationName()+"-"+model.getDealerCode());
        }
        else
        {
            holder.dealerName.setVisibility(View.GONE);
        }

        if(PrefUtils.getString("USER_CODE","").equalsIgnoreCase("3114"))
        {
            holder.contactsLayout.setVisibility(View.VISIBLE);
            holder.followUpLayout.setVisibility(View.VISIBLE);
            holder.followUpDate.setText(model.getNext_Followup_date());
            // Only "Retail" is compared ignoring case; "advance" and "no" must match exactly. Any
            // other value, such as "Advance", leaves the date and pending-amount layouts with the
            // visibility the recycled holder last had.
            if(model.getCollectionType().equalsIgnoreCase("Retail")) {
                holder.dateContactLayout.setVisibility(View.VISIBLE);
                holder.dateLabel.setText("Retail Date ");
                holder.dateValue.setText(model.getCollectionDate());
                holder.pendingAmountLayout.setVisibility(View.VISIBLE);
                // String.valueOf renders a pending amount of 1500 as "1500.0".
                holder.pendingAmount.setText(String.valueOf(model.getPending_Payment_Amount()));
            }else if(model.getCollectionType().equals("advance")){
                holder.dateContactLayout.setVisibility(View.VISIBLE);
                holder.dateLabel.setText("Advance Date ");
                holder.dateValue.setText(model.getCollectionDate());
                holder.pendingAmountLayout.setVisibility(View.VISIBLE);
                holder.pendingAmount.setText(String.valueOf(model.getPending_Payment_Amount()));
            }else if(model.getCollectionType().equals("no")){
                holder.dateContactLayout.setVisibility(View.GONE);
                holder.pendingAmountLayout.setVisibility(View.GONE);
            }
            // Owner rows show "Owner", plus the profession when it is non-empty. Non-owner rows
            // with an empty referral type show the profession in the owner label, or hide both
            // labels. Non-owner rows with a referral type show that type, then the profession when
            // it is non-empty. For example, owner "N", referral "" and profession "Farmer" give an
            // owner label of "Farmer" and a hidden profession label.
            if(model.getIs_Owner().equalsIgnoreCase("Y"))
            {
                holder.ownerLabel.setVisibility(View.VISIBLE);
                holder.ownerLabel.setText("Owner");
                if("".equals(model.getProfession()))
                {
                    holder.professionLabel.setVisibility(View.GONE);
                }
                else
                {
                    holder.professionLabel.setVisibility(View.VISIBLE);
                    holder.professionLabel.setText(model.getProfession());
                }

            }
            else
            {

                if("".equals(model.getReferral_Type()))
                {
                    if(!"".equals(model.getProfession()))
                    {
                        holder.ownerLabel.setVisibility(View.VISIBLE);
                        holder.ownerLabel.setText(model.getProfession());
                        holder.professionLabel.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.ownerLabel.setVisibility(View.GONE);
                        holder.professionLabel.setVisibility(View.GONE);
                    }
                }
                else
                {
                    holder.ownerLabel.setVisibility(View.VISIBLE);
                    holder.ownerLabel.setText(model.getReferral_Type());
                    if("".equals(model.getProfession()))
                    {
                        holder.professionLabel.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.professionLabel.setVisibility(View.VISIBLE);
                        holder.professionLabel.setText(model.getProfession());
                    }

                }
            }

        }
        else
        {
            // Other user codes hide both outer sections; the labels and date views handled in the
            // branch above are not reset here.
            holder.contactsLayout.setVisibility(View.GONE);
            holder.followUpLayout.setVisibility(View.GONE);
        }

        // A positive pending amount prefixes the name with the rupee sign, so 250.0 with name
        // "Name" shows "₹Name"; zero or a negative amount shows the plain name.
        if(model.getPending_Payment_Amount() > 0.0f)
        {
            holder.customerName.setText("₹"+model.getCustomerName());
        }
        else
        {
            holder.customerName.setText(model.getCustomerName());
        }
        holder.deliveryDate.setText(model.getDeliveryDate());
        holder.tractorSrNo.setText(model.getTractorSrNo());
        holder.tehsilName.setText(model.getTehsilName());
        holder.villageName.setText(model.getVillageName());
        // An empty mobile hides the number, which also removes the tap target that calls
        // onCallNumber.
        if(model.getCustomerMobile().equalsIgnoreCase(""))
        {
            holder.mobile.setVisibility(View.GONE);
        }
        else
        {
            holder.mobile.setVisibility(View.VISIBLE);
            holder.mobile.setText(model.getCustomerMobile());
        }
        holder.makeModel.setText(model.getModel());



        // A new listener on every bind replaces the previous one, so a tap always uses the model
        // now shown. The model is serialised with the shared Gson instance, and isBeatPlan and
        // isNewCustomer are always false.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity,ActivityOldCustomer.class);
                intent.putExtra("isBeatPlan",false);
                intent.putExtra("isNewCustomer", false);
                intent.putExtra("isOwner",model.getIs_Owner());
                intent.putExtra("oCCData", MyHollandApplication.gson.toJson(model));
                activity.startActivity(intent);
            }
        });

        holder.mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the number back from the view rather than from the model, trimmed of
                // surrounding whitespace.
                callListener.onCallNumber(holder.mobile.getText().toString().trim());


            }
        });

    }


    /**
     * The second argument receives the view type from onCreateViewHolder and is not read. The
     * row is inflated against the list without attaching, so it keeps its own root layout params.
     */
    public OldCustomerViewHolder inflateViewHolder(ViewGroup parent,int position)
    {
        OldCustomerBeatPlanAdapter.OldCustomerViewHolder viewHolder;
        View view = LayoutInflater.from(parent.getContext()
        ).inflate(
        R.layout.activity_adapter_old_customer_from_beat,parent,false);
        viewHolder = new OldCustomerBeatPlanAdapter.OldCustomerViewHolder(view);
        return viewHolder;
    }

    /**
     * Only caches the row's text views and section layouts; all visibility and text are decided in
     * bindViewHolder.
     */
    public class  OldCustomerViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView customerName,dealerName,tehsilName,villageName,deliveryDate,tractorSrNo,mobile,makeModel,ownerLabel,professionLabel,followUpDate,dateLabel,dateValue,pendingAmount;
        LinearLayout followUpLayout,contactsLayout,dateContactLayout,pendingAmountLayout;

        public OldCustomerViewHolder(View itemView)
        {
            super(itemView);


            customerName = (AppCompatTextView) itemView.findViewById(R.id.customerName_Tv);
            dealerName = (AppCompatTextView) itemView.findViewById(R.id.dealer_tv);
            tehsilName = (AppCompatTextView) itemView.findViewById(R.id.tehsil_tv);
            villageName = (AppCompatTextView) itemView.findViewById(R.id.village_tv);
            deliveryDate = (AppCompatTextView) itemView.findViewById(R.id.date_tv);
            tractorSrNo = (AppCompatTextView) itemView.findViewById(R.id.tractor_tv);
            mobile  = (AppCompatTextView) itemView.findViewById(R.id.mobile_tv);
            makeModel  = (AppCompatTextView) itemView.findViewById(R.id.makeModel_tv);
            followUpLayout = (LinearLayout) itemView.findViewById(R.id.llFollowUpDate);
            contactsLayout = (LinearLayout) itemView.findViewById(R.id.llContacts);
            ownerLabel = (AppCompatTextView) itemView.findViewById(R.id.tvOwner);
            professionLabel = (AppCompatTextView) itemView.findViewById(R.id.tvProfession);
            followUpDate = (AppCompatTextView) itemView.findViewById(R.id.followUpdate_tv);
            dateContactLayout = (LinearLayout) itemView.findViewById(R.id.llDateContact);
            dateLabel = (AppCompatTextView) itemView.findViewById(R.id.tvDateText);
            dateValue = (AppCompatTextView) itemView.findViewById(R.id.tvDate);
            pendingAmountLayout = (LinearLayout) itemView.findViewById(R.id.llPendingAmountContact);
            pendingAmount = (AppCompatTextView) itemView.findViewById(R.id.tvPendingAmount);
        }

    }
}
