/*
 * Lists the user's offline beat plan, kept as Gson JSON in PrefsHelper under
 * "OFFLINE_BEAT_PLAN_LIST" plus the current login id, and saves actual beats recorded from the
 * list back into that store. onCreate builds the screen, and onResume reloads the list each time
 * the screen returns. The adapter calls back through ViewCallback to save an actual beat, to open
 * a date picker whose result is written into the TextView it passed, or to open a village's
 * follow-ups. The inactivity timer is started on create and on each user interaction and stopped
 * on pause and stop.
 */
package com.ralrizo.beat_plan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.BaseDrawerActivity;
import com.ralrizo.FollowUpdetails;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.adapter2.BeatPlanAdapter;
import com.ralrizo.callbacks.ViewCallback;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.salesapproval.MinDatePickerFragment;
import com.ralrizo.salesapproval.PastDatePickerFragment;
import com.ralrizo.model.FollowUpList;
import com.ralrizo.model.FollowUpSingleList;
import com.ralrizo.pojo.BeatPlanningModal;
import com.ralrizo.pojo.PromotionalSearchModal;
import com.ralrizo.promotion_offline.AddPromotionOffline;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.google.gson.reflect.TypeToken;
import com.holland.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

public class BeatPlanningActivity extends BaseDrawerActivity implements View.OnClickListener, PastDatePickerFragment.DatePickedListener, ViewCallback {

    AppCompatTextView searchText, noResultText, addNewText;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    BeatPlanAdapter beatAdapter;
    TextView dateTextView;
    private ProgressDialog progressDialog;
    /**
     * Filled by showSavedBeats from the stored JSON; the adapter holds this same instance, so
     * onItemSelected can change an entry, save the whole list and just notify the adapter.
     */
    ArrayList<BeatPlanningModal> beatList = new ArrayList<>();

    /**
     * Runs from onCreate, so the views are bound before onResume first calls showSavedBeats.
     */
    private void setupScreen() {
        getSupportActionBar().setTitle("Beat");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        bindViews();
    }

    private void bindViews() {
        noResultText = (AppCompatTextView) findViewById(R.id.noResult_tv);
        addNewText = (AppCompatTextView) findViewById(R.id.addNew_tv);
        addNewText.setOnClickListener(this);
        noResultText.setText("No Beat List Found.");
        searchText = (AppCompatTextView) findViewById(R.id.search_text);
        recyclerView = (RecyclerView) findViewById(R.id.beat_recycler);
        layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);

    }

    private void showSavedBeats() {
        beatList.clear();
        // PrefUtils is initialized and the user id refreshed before reading, because the storage
        // key includes that id, so each login reads its own list.
        PrefUtils.initialize(this);
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        String beatListString = PrefsHelper.getString("OFFLINE_BEAT_PLAN_LIST" + MyHollandApplication.userId, "");
        // An empty value, the text "null" or a stored message containing "Data not found" all
        // count as no plan and show msg_no_beat instead of the list.
        if (beatListString != null && !beatListString.equalsIgnoreCase("") && !beatListString.equalsIgnoreCase("null") && !beatListString.contains("Data not found")) {
            noResultText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            Type taskTypes = new TypeToken<ArrayList<BeatPlanningModal>>() {
            }.getType();
            beatList = MyHollandApplication.gson.fromJson(beatListString, taskTypes);
            // Today's date, formatted as dd/MM/yyyy and parsed back, is handed to the adapter with
            // the list.
            beatAdapter = new BeatPlanAdapter(this, beatList, this, AppUtils.parseSlashDate(AppUtils.getCurrentDate("dd/MM/yyyy")));
            recyclerView.setAdapter(beatAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            noResultText.setVisibility(View.VISIBLE);
            noResultText.setText(getResources().getString(R.string.msg_no_beat));
        }
    }

    @Override
    public void onDatePicked(int year, int month, int day) throws ParseException {
        // month is zero-based, so +1; the day-month-year string is converted with
        // convertIsoToSlash and written into the TextView kept by showDatePicker, which must have
        // run first.
        String pickedDate = day + "-" + (month + 1) + "-" + year;
        dateTextView.setText(AppUtils.convertIsoToSlash(pickedDate));
    }

    @Override
    public void onItemSelected(int position, String selectedVillages) {
        // The entry is flagged as not online, its actual beat is set from the converted villages
        // and the whole list is saved under the per-user key; on a ParseException the old actual
        // value stays but the save still happens.
        beatList.get(position).setOnline(false);
        try {
            beatList.get(position).setBeatActual(AppUtils.convertToShortYear(selectedVillages));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

        PrefsHelper.saveString("OFFLINE_BEAT_PLAN_LIST" + MyHollandApplication.userId, MyHollandApplication.gson.toJson(beatList));
        beatAdapter.notifyDataSetChanged();
        // The shared isBeatPlanOpen flag is raised once an entry is saved and lowered in
        // onBackPressed.
        MyHollandApplication.isBeatPlanOpen = true;
    }

    @Override
    public void showDatePicker(TextView dateTextView) {
        this.dateTextView = dateTextView;
        Calendar toDate = Calendar.getInstance();
        // The date two days before today is passed as the picker's last argument, with today as
        // its default.
        toDate.add(Calendar.DAY_OF_MONTH, -2);
        Calendar now = Calendar.getInstance();
        MinDatePickerFragment.newInstance(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), now.getTime(), 0, 0, 0, false, toDate.getTime()).show(getSupportFragmentManager(), "datePicker");


    }

    @Override
    public void showOpenEnquiries(String villageId) {
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        // The open enquiries come from the per-user offline store and are filtered by villageId. Only
        // the past-data part decides whether follow-up opens.
        String enquiryListJson = PrefsHelper.getString("OFFLINE_BEAT_OPEN_ENQUIRY_LIST" + MyHollandApplication.userId, "");

        FollowUpList parsedList = new ResponseParser().parseFollowUpsByVillage(enquiryListJson, villageId);
        if (parsedList.getPastdataList().size() > 0) {
            // Only the filtered past entries are copied into a fresh FollowUpSingleList for
            // FollowUpdetails, sent with isFromBeat true and type 1.
            Intent home_intent = new Intent(getApplication(), FollowUpdetails.class);
            FollowUpSingleList villageFollowUps = new FollowUpSingleList();
            villageFollowUps.setPastdataList(parsedList.getPastdataList());
            home_intent.putExtra("data", villageFollowUps);
            home_intent.putExtra("isFromBeat", true);
            home_intent.putExtra("type", 1);
            startActivity(home_intent);
        } else {
            Toast.makeText(getApplication(), "No Open enquiry for this Village.", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyHollandApplication.isBeatPlanOpen = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addNew_tv:
                // Adding a beat needs offline activities from a sync; without them an error toast
                // is shown and nothing opens.
                String OFFLINE_ACTIVITIES = PrefUtils.getString("OFFLINE_ACTIVITIES", "");
                if (OFFLINE_ACTIVITIES == null || OFFLINE_ACTIVITIES.equalsIgnoreCase("")) {
                    AppUtils.showToast(this, getResources().getString(R.string.err_sync));
                } else {
                    PromotionalSearchModal data = new PromotionalSearchModal();
                    data.setActivity("beat");
                    data.setTehsil("");
                    // The next screen opens as an unplanned "beat" entry with an empty tehsil,
                    // with FLAG_ACTIVITY_CLEAR_TOP set on the intent.
                    Intent home_intent = new Intent(getApplicationContext(), AddPromotionOffline.class);
                    home_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    home_intent.putExtra("isPlannedActivity", false);
                    home_intent.putExtra("data", data);
                    startActivity(home_intent);
                }

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beat_planning);
        setupScreen();
        // Starting the timer here and in onUserInteraction, and stopping it in onPause and onStop,
        // ties it to the screen being in use.
        MyHollandApplication.getInstance().startInactivityTimer();
    }

    @Override
    protected void onPause() {

        super.onPause();
        MyHollandApplication.getInstance().stopInactivityTask();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume picks up any changes saved to the stored list while this
        // screen was hidden.
        beatList.clear();
        showSavedBeats();
        super.onResume();
    }

    @Override
    protected void onStop() {

        super.onStop();
        MyHollandApplication.getInstance().stopInactivityTask();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        MyHollandApplication.getInstance().startInactivityTimer();
    }
}
