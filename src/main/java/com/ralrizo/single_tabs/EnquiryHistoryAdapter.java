/*
 * Shows one of three kinds of history records in a RecyclerView list: enquiries, promotions or
 * old-customer visits. The first of these lists that is non-empty, in that order, is the one
 * shown. The constructor fixes the item count from the chosen list, and getItemViewType picks the
 * same list again for each position. onCreateViewHolder then builds the matching holder over the
 * shared item_history layout, and onBindViewHolder fills it from the list entry at that position.
 * Missing text fields show a dash placeholder, and the row background reflects offline and
 * duplicate status. Failed duplicate enquiries get a resubmit button that opens
 * EnquiryCreationActivity prefilled from the record.
 */
package com.ralrizo.single_tabs;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.EnquiryCreationActivity;
import com.ralrizo.pojo.ShowEnquiryJson;
import com.ralrizo.pojo.ShowOldCustomerJson;
import com.ralrizo.pojo.ShowPromotionJson;
import com.ralrizo.util.AppUtils;
import com.holland.R;

import java.util.ArrayList;

public class EnquiryHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Used to read color resources during binding and to start the resubmit activity.
     */
    Context context;
    /**
     * Set only in the constructor, so adding to or removing from the lists afterwards does not
     * change the count the RecyclerView sees. getItemViewType and binding, by contrast, read the
     * lists live.
     */
    int itemCount=0;
    ArrayList<ShowEnquiryJson> enquiries;
    ArrayList<ShowPromotionJson> promotions;
    ArrayList<ShowOldCustomerJson> oldCustomers;

    /**
     * The three lists are kept by reference, not copied, and any of them may be null. Only one
     * list is ever displayed.
     */
    public EnquiryHistoryAdapter(Context ctx, ArrayList<ShowEnquiryJson> show_enquiries, ArrayList<ShowPromotionJson> show_promotion, ArrayList<ShowOldCustomerJson> show_customer){
        enquiries=show_enquiries;
        promotions=show_promotion;
        oldCustomers=show_customer;
        context=ctx;
        // This priority order must match getItemViewType so that count and view type come from the
        // same list. For example, empty enquiries, 4 promotions and 7 old customers give a count
        // of 4, every row binds as a promotion, and the 7 old customers are not shown. If all
        // three lists are null or empty, the count stays 0.
        if(enquiries!=null && enquiries.size()>0)
            itemCount=enquiries.size();
        else if(promotions!=null && promotions.size()>0)
            itemCount=promotions.size();
        else if(oldCustomers!=null && oldCustomers.size()>0)
            itemCount=oldCustomers.size();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    // The first non-empty list decides the view type: 1 enquiries, 2 promotions, 3 old customers
    @Override
    public int getItemViewType(int position) {
        if(enquiries!=null && enquiries.size()>0) return 1;
        else if(promotions!=null && promotions.size()>0) return 2;
        else if(oldCustomers!=null && oldCustomers.size()>0) return 3;
        else return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: return onCreateShowEnquiryHolder(parent, viewType);
            case 2: return onCreatePromotionHolder(parent, viewType);
            case 3: return onCreateOldCustomerHolder(parent, viewType);
        }
        return  null;
    }

    /**
     * Each of the three holder factories inflates the same item_history layout without attaching
     * it to the parent, leaving the RecyclerView to attach it. They differ only in which holder
     * class looks up the views.
     */
    private RecyclerView.ViewHolder onCreateShowEnquiryHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history,parent,false);
        return new EnquiryViewHolder(view);
    }

    private RecyclerView.ViewHolder onCreatePromotionHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history,parent,false);
        return new PromotionViewHolder(view);
    }

    private RecyclerView.ViewHolder onCreateOldCustomerHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history,parent,false);
        return new OldCustomerViewHolder(view);
    }

    /**
     * Fixed placeholder for missing values. It is used for tehsil, village and date, and, for
     * promotions and old customers, also for the type field.
     */
    private void showDash(TextView currentView){
        currentView.setText("-----");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Branches on the holder's type, which came from getItemViewType, so the cast and the list
        // indexed below always agree.
        if(holder.getItemViewType()==1){
            final ShowEnquiryJson data=enquiries.get(position);
            EnquiryViewHolder enquiryHolder=(EnquiryViewHolder)holder;

            if(!isEmptyString(data.getTehsil()))
                enquiryHolder.tehsilText.setText(data.getTehsil());
            else
                showDash(enquiryHolder.tehsilText);

            // The location is joined to the dealer with a hyphen, so location "North" and dealer
            // "D1" give "North-D1". Without a location only the dealer is shown, and this field
            // never falls back to the dash placeholder.
            if(data.getLocation()!=null && !"".equals(data.getLocation()))
                enquiryHolder.dealerText.setText(data.getLocation()+"-"+ data.getDealer());
            else
                enquiryHolder.dealerText.setText(data.getDealer());

            if(!isEmptyString(data.getVillage()))
                enquiryHolder.villageText.setText(data.getVillage());
            else
                showDash(enquiryHolder.villageText);

            if(!isEmptyString(data.getExpectedDeliveryDate()))
                enquiryHolder.dateText.setText(data.getExpectedDeliveryDate());
            else
                showDash(enquiryHolder.dateText);

            // Name and mobile number go on two lines; a null value appears as the text "null"
            // through string concatenation.
            enquiryHolder.typeText.setText(data.getName() + "\n"+ data.getMobileNo());
            // Evaluated left to right as integer addition and then string concatenation, so
            // position 0 shows "1. " and position 9 shows "10. ".
            enquiryHolder.serialText.setText(position + 1 +". ");

            // Without a sub-source, the source is still followed by a newline.
            if(!isEmptyString(data.getSubSource()))
                enquiryHolder.callButton.setText(data.getSource()+"\n"+ data.getSubSource());
            else
                enquiryHolder.callButton.setText(data.getSource()+"\n");

            // Every branch sets the error text and resubmit visibility and the background
            // explicitly. This matters because holders are recycled, and a row once shown with
            // visible error views would otherwise keep them. Online rows use hotcolor, offline
            // non-duplicate rows grey, and offline duplicate rows the overdue color.
            if(data.isOffline()) {

                if (!data.isDuplicateEnquiry()) {
                    enquiryHolder.errorText.setVisibility(View.GONE);
                    enquiryHolder.resubmitButton.setVisibility(View.GONE);
                    enquiryHolder.container.setBackgroundColor(context.getResources().getColor(R.color.color_text_grey));
                } else {
                    // The error text and resubmit button appear only for offline duplicates with a
                    // non-empty error message, which is prefixed with "Error Message:".
                    if (!data.getErrorMessage().equalsIgnoreCase("")) {
                        enquiryHolder.errorText.setText("Error Message:"+data.getErrorMessage());
                        enquiryHolder.errorText.setVisibility(View.VISIBLE);
                        enquiryHolder.resubmitButton.setVisibility(View.VISIBLE);
                    } else {
                        enquiryHolder.errorText.setVisibility(View.GONE);
                        enquiryHolder.resubmitButton.setVisibility(View.GONE);
                    }
                    enquiryHolder.container.setBackgroundColor(context.getResources().getColor(R.color.overdue));
                }
            } else {
                enquiryHolder.errorText.setVisibility(View.GONE);
                enquiryHolder.resubmitButton.setVisibility(View.GONE);
                enquiryHolder.container.setBackgroundColor(context.getResources().getColor(R.color.hotcolor));
            }

            // A new listener replaces the previous one on every bind. It captures the bound
            // position and rereads the enquiry from the list at click time.
            enquiryHolder.resubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A NullPointerException anywhere while building the intent is caught and
                    // printed, and the activity is then not started. One example is getSourceId
                    // returning null before toString.
                    try {
                        ShowEnquiryJson enquiryResponse=enquiries.get(position);
                        Intent enquiryCreate=new Intent(context, EnquiryCreationActivity.class);
                        // Fixed flags mark this launch as a resubmit outside a beat plan, with
                        // isOldCustomer true. Network availability is sampled at the moment of the
                        // click.
                        enquiryCreate.putExtra("resummit",true);
                        enquiryCreate.putExtra("isBeatPlan",false);
                        enquiryCreate.putExtra("isOldCustomer",true);
                        enquiryCreate.putExtra("isOnline",AppUtils.isNetworkAvailable(context));

                        enquiryCreate.putExtra("source_id",enquiryResponse.getSourceId().toString());
                        enquiryCreate.putExtra("source_name",enquiryResponse.getSource());
                        // Unlike the source id, a null sub-source id is passed as a null extra
                        // instead of being converted to text.
                        enquiryCreate.putExtra("subsource_id",enquiryResponse.getSubSourceId()==null ? null : enquiryResponse.getSubSourceId().toString());
                        enquiryCreate.putExtra("subsource_name",enquiryResponse.getSubSource());

                        // The literal text "null" and the id 0 are treated like a missing id. In
                        // that case neither the sub-sub-source id nor its name is passed.
                        if(enquiryResponse.getSubSubSourceId()!=null &&
                                !"".equals(enquiryResponse.getSubSubSourceId())  &&
                                !"null".equals(enquiryResponse.getSubSubSourceId()) && !"0".equals(enquiryResponse.getSubSubSourceId().toString())) {

                            enquiryCreate.putExtra("subsubsource_id", enquiryResponse.getSubSubSourceId().toString());
                            enquiryCreate.putExtra("subsubsource_name", enquiryResponse.getSubSubSource());
                        }
                        enquiryCreate.putExtra("DealerCode",enquiryResponse.getDealer());
                        enquiryCreate.putExtra("Remark",enquiryResponse.getRemarks());

                        enquiryCreate.putExtra("CustomerName",enquiryResponse.getName());
                        enquiryCreate.putExtra("CustomerPhone",enquiryResponse.getMobileNo());
                        enquiryCreate.putExtra("SalesmanId",enquiryResponse.getSalesman());
                        enquiryCreate.putExtra("TeshilId",enquiryResponse.getTehsilId());
                        enquiryCreate.putExtra("TeshilName",enquiryResponse.getTehsil());
                        enquiryCreate.putExtra("VillageId",enquiryResponse.getVillageId());
                        enquiryCreate.putExtra("VillageName",enquiryResponse.getVillage());

                        enquiryCreate.putExtra("DeliveryDate",enquiryResponse.getExpectedDeliveryDate());
                        enquiryCreate.putExtra("FlowupDate",enquiryResponse.getNextFollowUpDate());

                        enquiryCreate.putExtra("enquiryDate",enquiryResponse.getEnquiryDate());
                        enquiryCreate.putExtra("modalName",enquiryResponse.getModel());
                        enquiryCreate.putExtra("isExchange",enquiryResponse.getExchange1());

                        enquiryCreate.putExtra("cusType",enquiryResponse.getStatusId());
                        enquiryCreate.putExtra("cod",enquiryResponse.getConfidenceLevel());
                        enquiryCreate.putExtra("uniqueId",enquiryResponse.getUniqueID());

                        context.startActivity(enquiryCreate);

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if(holder.getItemViewType()==2){
            // Promotions have no error text or resubmit button. This holder does not look those
            // layout views up, and the adapter never changes their visibility.
            final ShowPromotionJson data=promotions.get(position);
            PromotionViewHolder promoHolder=(PromotionViewHolder)holder;

            if(data.getDealerLocation()!=null && !"".equals(data.getDealerLocation()))
                promoHolder.dealerText.setText(data.getDealerLocation()+"-"+ data.getDelaer());
            else
                promoHolder.dealerText.setText(data.getDelaer());

            if(!isEmptyString(data.getTehsil()))
                promoHolder.tehsilText.setText(data.getTehsil());
            else
                showDash(promoHolder.tehsilText);


            if(!isEmptyString(data.getVillage()))
                promoHolder.villageText.setText(data.getVillage());
            else
                showDash(promoHolder.villageText);

            // With no event date, the date view shows the placeholder.
            if(!isEmptyString(data.getEventDate()))
                promoHolder.dateText.setText(data.getEventDate());
            else
                showDash(promoHolder.dateText);

            if(!isEmptyString(data.getEventType()))
                promoHolder.typeText.setText(data.getEventType());
            else
                showDash(promoHolder.typeText);

            promoHolder.serialText.setText(position + 1 +". ");
            // Online promotions use hotcolor and offline ones grey. Both branches set the color so
            // a recycled row never keeps a stale background.
            if(!data.isOffline())
                promoHolder.container.setBackgroundColor(context.getResources().getColor(R.color.hotcolor));
            else
                promoHolder.container.setBackgroundColor(context.getResources().getColor(R.color.color_text_grey));
        } else if(holder.getItemViewType()==3){
            // Old-customer rows reuse the call button to show make and model instead of source.
            final ShowOldCustomerJson data=oldCustomers.get(position);
            OldCustomerViewHolder oldCustomerHolder=(OldCustomerViewHolder)holder;

            if(data.getDealerLocation()!=null && !"".equals(data.getDealerLocation()))
                oldCustomerHolder.dealerText.setText(data.getDealerLocation()+"-"+ data.getDelaer());
            else
                oldCustomerHolder.dealerText.setText(data.getDelaer());

            if(!isEmptyString(data.getTehsil()))
                oldCustomerHolder.tehsilText.setText(data.getTehsil());
            else
                showDash(oldCustomerHolder.tehsilText);

            if(!isEmptyString(data.getVillage()))
                oldCustomerHolder.villageText.setText(data.getVillage());
            else
                showDash(oldCustomerHolder.villageText);

            if(!isEmptyString(data.getVisitDate()))
                oldCustomerHolder.dateText.setText(data.getVisitDate());
            else
                showDash(oldCustomerHolder.dateText);

            // With no customer name, the type view shows the placeholder.
            if(!isEmptyString(data.getCustomerName()))
                oldCustomerHolder.typeText.setText(data.getCustomerName());
            else
                showDash(oldCustomerHolder.typeText);

            oldCustomerHolder.serialText.setText(position + 1 +". ");
            // Make and model are separated by two spaces; a null value appears as the text "null"
            // through string concatenation.
            oldCustomerHolder.callButton.setText(data.getMake()+"  "+data.getModel());

            if(!data.isOffline())
                oldCustomerHolder.container.setBackgroundColor(context.getResources().getColor(R.color.hotcolor));
            else
                oldCustomerHolder.container.setBackgroundColor(context.getResources().getColor(R.color.color_text_grey));
        }
    }

    /**
     * Only null and the zero-length string count as empty. A value made of spaces counts as
     * present and is shown as is rather than replaced with the dash.
     */
    boolean isEmptyString(String value){
        if(value==null || value.equalsIgnoreCase("")) return true;
        else return false;
    }

    /**
     * The only holder that finds the error text and resubmit views, which the enquiry branch of
     * onBindViewHolder shows or hides.
     */
    public class EnquiryViewHolder extends RecyclerView.ViewHolder{
        TextView serialText,dealerText, typeText, dateText, tehsilText, villageText, errorText, resubmitButton;
        AppCompatTextView callButton;
        RelativeLayout container;

        public EnquiryViewHolder(@NonNull View itemView) {
            super(itemView);
            dealerText = itemView.findViewById(R.id.follow_dealer_history);
            typeText = itemView.findViewById(R.id.follow_type_history);
            dateText = itemView.findViewById(R.id.follow_date_history);
            tehsilText = itemView.findViewById(R.id.follow_tehsil_history);
            villageText = itemView.findViewById(R.id.follow_village_history);
            serialText = itemView.findViewById(R.id.tvSerial);
            errorText = itemView.findViewById(R.id.tvErrorMessage);
            resubmitButton = itemView.findViewById(R.id.resummit_btn);
            container = itemView.findViewById(R.id.cont_history);
            callButton = itemView.findViewById(R.id.call_user_history);
        }
    }

    /**
     * Holds the same views as the old-customer holder. Its callButton is looked up but never
     * written by the promotion binding.
     */
    public class PromotionViewHolder extends RecyclerView.ViewHolder{
        TextView serialText, dealerText, typeText, dateText, tehsilText, villageText;
        AppCompatTextView callButton;
        RelativeLayout container;

        public PromotionViewHolder(@NonNull View itemView) {
            super(itemView);
            dealerText = itemView.findViewById(R.id.follow_dealer_history);
            typeText = itemView.findViewById(R.id.follow_type_history);
            dateText = itemView.findViewById(R.id.follow_date_history);
            tehsilText = itemView.findViewById(R.id.follow_tehsil_history);
            villageText = itemView.findViewById(R.id.follow_village_history);
            serialText = itemView.findViewById(R.id.tvSerial);
            container = itemView.findViewById(R.id.cont_history);
            callButton = itemView.findViewById(R.id.call_user_history);
        }
    }

    public class OldCustomerViewHolder extends RecyclerView.ViewHolder{
        TextView serialText, dealerText, typeText, dateText, tehsilText, villageText;
        AppCompatTextView callButton;
        RelativeLayout container;

        public OldCustomerViewHolder(@NonNull View itemView) {
            super(itemView);
            dealerText = itemView.findViewById(R.id.follow_dealer_history);
            typeText = itemView.findViewById(R.id.follow_type_history);
            dateText = itemView.findViewById(R.id.follow_date_history);
            // tehsilText is taken from follow_tehsil_history only when the view found for
            // follow_village_history reports a nonzero id; otherwise it is set to null.
            tehsilText = itemView.findViewById(R.id.follow_village_history).getId() == 0 ? null : itemView.findViewById(R.id.follow_tehsil_history);
            villageText = itemView.findViewById(R.id.follow_village_history);
            serialText = itemView.findViewById(R.id.tvSerial);
            container = itemView.findViewById(R.id.cont_history);
            callButton = itemView.findViewById(R.id.call_user_history);
        }
    }
}
