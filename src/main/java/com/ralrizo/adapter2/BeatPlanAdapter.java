/*
 * Shows each BeatPlanningModal in the supplied list as one RecyclerView row with its village,
 * category and a beat date, and picks which of two action rows is visible from the item's online
 * flag, its add-actual flag and how its actual date compares with the reference date given to the
 * constructor. Row buttons either open the enquiry or old-customer screen with the item's data in
 * the Intent, or pass work to the ViewCallback, which handles open enquiries, the date picker and
 * item selection. Submitting the actual-date dialog appends a BeatPojo to the JSON list kept in
 * preferences under BEAT_LIST, then reports the row position and the new date to the listener.
 * Both screen launches also set MyHollandApplication.isBeatPlanOpen to true.
 */
package com.ralrizo.adapter2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.EnquiryCreationActivity;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.OldCustomerFromBeatPlanActivity;
import com.ralrizo.callbacks.ViewCallback;
import com.ralrizo.pojo.BeatPlanningModal;
import com.ralrizo.pojo.BeatPojo;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.PrefUtils;
import com.google.gson.reflect.TypeToken;
import com.holland.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class BeatPlanAdapter extends RecyclerView.Adapter {

    Activity activity;
    /**
     * The caller's list, held by reference; getItemCount and populateRow read it directly, so
     * after changing it the caller must notify the adapter before RecyclerView rebinds.
     */
    ArrayList<BeatPlanningModal>beatList;
    com.ralrizo.callbacks.ViewCallback listener;
    /**
     * Reference date: a row whose parsed actual beat date falls strictly before it loses both
     * action rows.
     */
    Date date;

    public BeatPlanAdapter(Activity activity, ArrayList<BeatPlanningModal> beatList, ViewCallback listener, Date date) {
        this.activity = activity;
        this.beatList = beatList;
        this.listener = listener;
        this.date = date;
    }


    @Override
    public int getItemCount() {
        return beatList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is ignored, so every row is built from item_my_beat.
        return createBeatViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates BeatPlanViewHolder.
        populateRow((BeatPlanViewHolder) holder,position);
    }

    public void populateRow(BeatPlanViewHolder holder, int position){

        BeatPlanningModal model = beatList.get(position);

        // A village "X" with category "A" shows as "X(A)".
        holder.villageText.setText(model.getVillage()+"("+model.getCategory()+")");

        // Any exception here, such as a null from one of the getters, is only logged, so the rest
        // of that branch is skipped for this bind.
        try{

            // Three cases: an online item with add-actual "YES" (any case) shows the no-actual row
            // and the actual date, or the plan date if the actual is empty. An online item with
            // any other value shows the add-actual row and the plan date. An offline item shows
            // the no-actual row and the actual date.
            if(model.isOnline()) {
                if (model.getIsAddActual().equalsIgnoreCase("YES")) {
                    holder.addActualLayout.setVisibility(View.GONE);
                    holder.addNoActualLayout.setVisibility(View.VISIBLE);
                    if (model.getBeatActual().equalsIgnoreCase("")) {
                        holder.dateText.setText(model.getBeatPlan());
                    } else {
                        holder.dateText.setText(model.getBeatActual());
                    }
                } else {
                    holder.addActualLayout.setVisibility(View.VISIBLE);
                    holder.addNoActualLayout.setVisibility(View.GONE);
                    holder.dateText.setText(model.getBeatPlan());
                }
            }else {
                holder.addActualLayout.setVisibility(View.GONE);
                holder.addNoActualLayout.setVisibility(View.VISIBLE);
                holder.dateText.setText(model.getBeatActual());
            }

        }catch (Exception e){
           e.printStackTrace();
        }

        // Hide both action rows once the actual beat date lies before the reference date
        try {
            // This runs after the block above, so a past date overrides its visibility choice. The
            // short-year actual date is first converted to slash form and then parsed. A
            // ParseException is logged and leaves the earlier visibility as it is.
            Date Bdate = AppUtils.parseSlashDate(AppUtils.convertShortYearToSlash(model.getBeatActual()));

            // The test is strictly before, so an actual date equal to the reference date keeps
            // whatever the first block chose.
            if (Bdate.before(date)){
                holder.addActualLayout.setVisibility(View.GONE);
                holder.addNoActualLayout.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.addEnquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens enquiry creation flagged as beat-plan, not online and not old-customer.
                // Each id is turned into a string with ""+, so a null getter value arrives as the
                // text "null".
                Intent intent = new Intent(activity, EnquiryCreationActivity.class);
                intent.putExtra("isBeatPlan",true);
                intent.putExtra("isOnline",false);
                intent.putExtra("isOldCustomer",false);
                intent.putExtra("RecordNo",""+model.getRecordNo());
                intent.putExtra("subsource_id",""+model.getActualActivityId());
                intent.putExtra("DealerCode",""+model.getDealerCode());
                intent.putExtra("SalesmanId",""+model.getSalesmanId());
                intent.putExtra("TeshilId",""+model.getTehsilId());
                intent.putExtra("VillageId",""+model.getVillageId());
                intent.putExtra("CustomerName","");
                intent.putExtra("ActivityType","");
                intent.putExtra("ActivityId","");
                // If the date conversion throws, the Date extra is left out and the screen still
                // opens.
                try {
                    intent.putExtra("Date",AppUtils.convertShortYearToSlash(""+model.getBeatActual()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                activity.startActivity(intent);
                MyHollandApplication.isBeatPlanOpen = true;

            }
        });

        holder.addOccButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OldCustomerFromBeatPlanActivity.class);
                // The whole model is serialized with the shared Gson and passed as the "Beatdata"
                // extra.
                intent.putExtra("Beatdata", MyHollandApplication.gson.toJson(model));
                activity.startActivity(intent);
                MyHollandApplication.isBeatPlanOpen = true;
            }
        });

        // Both current-enquiry buttons only report the village id through showOpenEnquiries; they open
        // no screen.
        holder.currentEnquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.showOpenEnquiries(""+model.getVillageId());
            }
        });

        holder.currentActualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.showOpenEnquiries(""+model.getVillageId());
            }
        });

        holder.addActualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position from this bind, which showBeatActualDialog later hands back
                // through onItemSelected.
                showBeatActualDialog(model.getBeatPlanId(),model.getRecordNo(),position,model.getDealerCode());

            }
        });

    }

    /**
     * Records an actual beat date. Submitting appends one BeatPojo to the JSON list stored under
     * BEAT_LIST and saves it; nothing is sent from here. The date text is filled by the listener's
     * showDatePicker, not typed.
     */
    public void showBeatActualDialog(String beatPlanId,String recordNo,int position, String dealerCode){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_actual_for_beat);
        // Tapping outside the dialog or pressing back closes it without saving anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable colorDrawable = new ColorDrawable(activity.getResources().getColor(R.color.transparent));
//Set transparency
        colorDrawable.setAlpha(230);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);

        TextView dateView = (TextView) dialog.findViewById(R.id.tvDate);

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showDatePicker(dateView);
            }
        });

        TextView submit = (TextView) dialog.findViewById(R.id.submit_tv);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Empty or whitespace-only text only shows a toast and keeps the dialog open.
                if(dateView.getText().toString().trim().equals("")){
                    Toast.makeText(activity,"Please select date.",Toast.LENGTH_LONG).show();
                }else {
                    dialog.dismiss();
                    String beatActualDate = dateView.getText().toString().trim();

                    try {
                        // If conversion throws, beatActualDate keeps the raw trimmed text read
                        // just above.
                        beatActualDate = AppUtils.convertToDisplayDate(dateView.getText().toString().trim());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    BeatPojo beatPojo = new BeatPojo();

                    // USER_CODE decides what is recorded. For 3114 or 3117 it stores USER_ID with
                    // the code as the type. For 3113 or 3115 it stores DEALER_ID with the code.
                    // Any other code stores USER_ID with type "0".
                    if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117")) {
                        beatPojo.setLoggedInUser(PrefUtils.getString("USER_ID", ""));
                        beatPojo.setLoggedInUserType(PrefUtils.getString("USER_CODE", ""));
                    } else if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                        beatPojo.setLoggedInUser(PrefUtils.getString("DEALER_ID", ""));
                        beatPojo.setLoggedInUserType(PrefUtils.getString("USER_CODE", ""));
                    } else {
                        beatPojo.setLoggedInUser(PrefUtils.getString("USER_ID", ""));
                        beatPojo.setLoggedInUserType("0");
                    }

                    beatPojo.setBeatPlanId(beatPlanId);
                    beatPojo.setRecordNo(recordNo);
                    beatPojo.setBeatActualdate(beatActualDate);
                    beatPojo.setDealerCode(dealerCode);
                    // The coordinates are whatever AppConstants holds at the moment Submit is
                    // tapped.
                    beatPojo.setLAT(AppConstants.latitude);
                    beatPojo.setLONG(AppConstants.longitude);

                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds an ArrayList of BeatPojo rather than of maps.
                    Type type = new TypeToken<ArrayList<BeatPojo>>() {
                    }.getType();

                    // This local list shadows the adapter's beatList field, which stays untouched.
                    // Gson returns null for the empty default string, so the first submission
                    // starts a new list below.
                    ArrayList<BeatPojo> beatList = MyHollandApplication.gson.fromJson(PrefUtils.getString("BEAT_LIST", ""), type);

                    if (beatList == null) {
                        beatList = new ArrayList<BeatPojo>();
                    }

                    beatList.add(beatPojo);

                    // Hands the whole grown list, earlier entries plus this one, back to
                    // saveBeatList.
                    AppUtils.saveBeatList(beatList);

                    // The listener is told only after the list has been saved.
                    listener.onItemSelected(position, beatActualDate);

                    Toast.makeText(activity, "Beat Actual submitted successfully.", Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.show();
    }

    public BeatPlanViewHolder createBeatViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the root's layout_ attributes are not turned into
        // layout params for the row.
        return new BeatPlanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_beat, null));
    }

    /**
     * Looks up the row's views once per inflated layout; currentActualButton is bound to
     * current_enquiry_actual_tv.
     */
    public class BeatPlanViewHolder extends RecyclerView.ViewHolder{

        AppCompatTextView villageText,dateText,addEnquiryButton,
                addOccButton,currentEnquiryButton,addActualButton,currentActualButton;
        RelativeLayout addActualLayout, addNoActualLayout;

        public BeatPlanViewHolder(@NonNull View itemView) {
            super(itemView);

            villageText = (AppCompatTextView) itemView.findViewById(R.id.village_tv);
            dateText = (AppCompatTextView) itemView.findViewById(R.id.date_tv);
            addEnquiryButton = (AppCompatTextView) itemView.findViewById(R.id.add_enquiry_tv);
            addOccButton = (AppCompatTextView) itemView.findViewById(R.id.add_occ_tv);
            currentEnquiryButton = (AppCompatTextView) itemView.findViewById(R.id.current_enquiry_tv);
            addActualButton = (AppCompatTextView) itemView.findViewById(R.id.add_actual_tv);
            currentActualButton = (AppCompatTextView) itemView.findViewById(R.id.current_enquiry_actual_tv);
            addActualLayout = (RelativeLayout) itemView.findViewById(R.id.rl_addactual);
            addNoActualLayout = (RelativeLayout) itemView.findViewById(R.id.rl_addnoactual);
        }
    }
}
