/*
 * Lists OldCustomerBeatPlanningModal records as RecyclerView rows for the single BeatPlanningModal
 * given to the constructor. What each row shows depends on the USER_CODE preference: 3113 adds a
 * dealer line, and 3114 shows the follow-up, collection and owner or referral details. Tapping a
 * row opens ActivityOldCustomer with the customer and the beat plan serialized as JSON and
 * finishes the current activity. Tapping the mobile number passes it to
 * ErrorCallback.onCallNumber.
 */
package com.ralrizo.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.callbacks.ErrorCallback;
import com.ralrizo.old_customer.ActivityOldCustomer;
import com.ralrizo.pojo.BeatPlanningModal;
import com.ralrizo.pojo.OldCustomerBeatPlanningModal;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.util.ArrayList;

public class OldCustomerBeatAdapter extends RecyclerView.Adapter {

    Activity activity;
    ArrayList<OldCustomerBeatPlanningModal> customers;
    /**
     * The same beat plan goes with every row's tap.
     */
    BeatPlanningModal beatPlan;
    ErrorCallback listener;

    public OldCustomerBeatAdapter(Activity activity, ArrayList<OldCustomerBeatPlanningModal> customers, BeatPlanningModal beatPlan, ErrorCallback listener) {
        this.activity = activity;
        this.customers = customers;
        this.beatPlan = beatPlan;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCustomerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates OldCustomerViewHolder.
        bindCustomer((OldCustomerViewHolder) holder, position);
    }

    public void bindCustomer(OldCustomerViewHolder holder, int position) {

        OldCustomerBeatPlanningModal customer = customers.get(position);

        // USER_CODE is read from preferences on every bind.
        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113")) {
            holder.dealerText.setVisibility(View.VISIBLE);
            // Location "Town" with dealer code "D1" shows as "Town-D1".
            holder.dealerText.setText(customer.getLocationName() + "-" + customer.getDealerCode());
        } else {
            holder.dealerText.setVisibility(View.GONE);
        }

        // This name is set again near the end of the bind, which may add a currency prefix.
        holder.customerNameText.setText(customer.getCustomerName());
        holder.dateText.setText(customer.getDeliveryDate());
        holder.tractorText.setText(customer.getTractorSrNo());
        holder.tehsilText.setText(customer.getTehsilName());
        holder.villageText.setText(customer.getVillageName());

        // An empty mobile hides the number. Otherwise it is shown and becomes tappable through the
        // listener below.
        if (customer.getCustomerMobile().equalsIgnoreCase(""))
            holder.mobileText.setVisibility(View.GONE);
        else {
            holder.mobileText.setVisibility(View.VISIBLE);
            holder.mobileText.setText(customer.getCustomerMobile());
        }

        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114")) {
            holder.followUpLayout.setVisibility(View.VISIBLE);
            holder.contactsLayout.setVisibility(View.VISIBLE);
            holder.followUpDateText.setText(customer.getNext_Followup_date());

            // "Retail" is matched ignoring case, but "advance" and "no" must match exactly. For
            // any other value the date and pending-amount layouts keep whatever visibility a
            // recycled row had before.
            if (customer.getCollectionType().equalsIgnoreCase("Retail")) {
                holder.dateContactLayout.setVisibility(View.VISIBLE);
                holder.dateLabelText.setText("Retail Date ");
                holder.collectionDateText.setText(customer.getCollectionDate());

                holder.pendingAmountLayout.setVisibility(View.VISIBLE);
                // The pending amount is shown as the String.valueOf text of the getter's value.
                holder.pendingAmountText.setText(String.valueOf(customer.getPending_Payment_Amount()));
            } else if (customer.getCollectionType().equals("advance")) {
                holder.dateContactLayout.setVisibility(View.VISIBLE);
                holder.dateLabelText.setText("Advance Date ");
                holder.collectionDateText.setText(customer.getCollectionDate());

                holder.pendingAmountLayout.setVisibility(View.VISIBLE);
                holder.pendingAmountText.setText(String.valueOf(customer.getPending_Payment_Amount()));
            } else if (customer.getCollectionType().equals("no")) {
                holder.dateContactLayout.setVisibility(View.GONE);
                holder.pendingAmountLayout.setVisibility(View.GONE);
            }

            // Three cases: owner "Y" shows "Owner" and shows the profession only if it is
            // non-empty. An empty referral type moves the profession into ownerText and hides
            // professionText. Otherwise the referral type goes in ownerText and the profession is
            // shown separately when present.
            if (customer.getIs_Owner().equalsIgnoreCase("Y")) {
                holder.ownerText.setVisibility(View.VISIBLE);
                holder.ownerText.setText("Owner");

                if ("".equals(customer.getProfession())) {
                    holder.professionText.setVisibility(View.GONE);
                } else {
                    holder.professionText.setVisibility(View.VISIBLE);
                    holder.professionText.setText(customer.getProfession());
                }
            } else if ("".equals(customer.getReferral_Type())) {
                holder.professionText.setVisibility(View.GONE);
                if (!"".equals(customer.getProfession())) {
                    holder.ownerText.setVisibility(View.VISIBLE);
                    holder.ownerText.setText(customer.getProfession());
                } else
                    holder.ownerText.setVisibility(View.GONE);

            } else {
                holder.ownerText.setVisibility(View.VISIBLE);
                holder.ownerText.setText(customer.getReferral_Type());

                if ("".equals(customer.getProfession())) {
                    holder.professionText.setVisibility(View.GONE);
                } else {
                    holder.professionText.setVisibility(View.VISIBLE);
                    holder.professionText.setText(customer.getProfession());
                }

            }


        } else {
            // For codes other than 3114 both the follow-up and contact layouts are hidden.
            holder.contactsLayout.setVisibility(View.GONE);
            holder.followUpLayout.setVisibility(View.GONE);
        }

        // A pending amount above zero prefixes the rupee sign, so 500 pending shows "₹Name". Zero
        // or less shows the plain name.
        if(customer.getPending_Payment_Amount() >  0)
            holder.customerNameText.setText("\u20B9"+customer.getCustomerName());
        else
            holder.customerNameText.setText(customer.getCustomerName());

        holder.modelText.setText(customer.getModel());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Sends beat-plan true, new-customer false, the raw owner flag, and both
                    // records as JSON from the shared Gson.
                    Intent isrIntent = new Intent(activity, ActivityOldCustomer.class);
                    isrIntent.putExtra("isBeatPlan", true);
                isrIntent.putExtra("isNewCustomer", false);
                    isrIntent.putExtra("isOwner",customer.getIs_Owner());
                    isrIntent.putExtra("oCCData", MyHollandApplication.gson.toJson(customer));
                    isrIntent.putExtra("beatData", MyHollandApplication.gson.toJson(beatPlan));

                    activity.startActivity(isrIntent);
                    // Finishing removes this list from the back stack, so going back from the
                    // customer screen does not return here.
                    activity.finish();

            }
        });

        holder.mobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the displayed, trimmed number to onCallNumber; it places no call.
                listener.onCallNumber(""+holder.mobileText.getText().toString().trim());
            }
        });

    }

    public OldCustomerViewHolder createCustomerViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the parent but without attaching, so the row gets the parent's layout
        // params and RecyclerView adds it itself.
        return new OldCustomerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_adapter_old_customer_from_beat, parent, false));
    }

    /**
     * Holds the row's views, each looked up once when the row is inflated.
     */
    public class OldCustomerViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView customerNameText, dealerText, tehsilText, villageText,
                dateText, tractorText, mobileText, modelText,
                ownerText, professionText, followUpDateText,
                dateLabelText, collectionDateText, pendingAmountText;

        LinearLayout followUpLayout, contactsLayout, dateContactLayout, pendingAmountLayout;

        public OldCustomerViewHolder(@NonNull View itemView) {
            super(itemView);

            customerNameText = (AppCompatTextView) itemView.findViewById(R.id.customerName_Tv);
            dealerText = (AppCompatTextView) itemView.findViewById(R.id.dealer_tv);
            tehsilText = (AppCompatTextView) itemView.findViewById(R.id.tehsil_tv);
            villageText = (AppCompatTextView) itemView.findViewById(R.id.village_tv);
            dateText = (AppCompatTextView) itemView.findViewById(R.id.date_tv);
            tractorText = (AppCompatTextView) itemView.findViewById(R.id.tractor_tv);
            mobileText = (AppCompatTextView) itemView.findViewById(R.id.mobile_tv);
            modelText = (AppCompatTextView) itemView.findViewById(R.id.makeModel_tv);

            followUpLayout = (LinearLayout) itemView.findViewById(R.id.llFollowUpDate);
            contactsLayout = (LinearLayout) itemView.findViewById(R.id.llContacts);
            ownerText = (AppCompatTextView) itemView.findViewById(R.id.tvOwner);
            professionText = (AppCompatTextView) itemView.findViewById(R.id.tvProfession);
            followUpDateText = (AppCompatTextView) itemView.findViewById(R.id.followUpdate_tv);
            dateContactLayout = (LinearLayout) itemView.findViewById(R.id.llDateContact);
            dateLabelText = (AppCompatTextView) itemView.findViewById(R.id.tvDateText);
            collectionDateText = (AppCompatTextView) itemView.findViewById(R.id.tvDate);
            pendingAmountLayout = (LinearLayout) itemView.findViewById(R.id.llPendingAmountContact);
            pendingAmountText = (AppCompatTextView) itemView.findViewById(R.id.tvPendingAmount);

        }
    }
}
