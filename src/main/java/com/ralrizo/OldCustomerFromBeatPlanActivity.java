/*
 * Lists the old-customer records saved offline that belong to the village of one beat-plan entry,
 * with a debounced search and an add-new link for that entry. onCreate parses the entry from the
 * "Beatdata" extra. Every onResume rereads the user's saved list, keeps the records whose
 * VillageId matches the entry and hands them to filterCustomerList, which applies the search text
 * and shows either the list or a no-result message. The activity is passed to the adapter as its
 * ErrorCallback; onCallNumber saves a number and dials it once CALL_PHONE is held. Interactions
 * restart the application's inactivity timer, and onPause and onStop cancel its task.
 */
package com.ralrizo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.adapter2.OldCustomerBeatAdapter;
import com.ralrizo.callbacks.ErrorCallback;
import com.ralrizo.old_customer.ActivityOldCustomer;
import com.ralrizo.pojo.BeatPlanningModal;
import com.ralrizo.pojo.OldCustomerBeatPlanningModal;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.holland.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONObject;

public class OldCustomerFromBeatPlanActivity extends BaseDrawerActivity implements TextWatcher, View.OnClickListener, ErrorCallback {
    AppCompatTextView noResultText, addNewText;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    OldCustomerBeatAdapter adapter;
    /**
     * Beat-plan entry from the "Beatdata" extra; it stays null when the extra is missing or cannot
     * be parsed, and both the village filter and the add-new extras read it.
     */
    BeatPlanningModal beatPlan;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * A non-empty box queues a search after debounceDelayMillis; an empty one re-filters at once,
     * which shows the whole village list.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!s.toString().equalsIgnoreCase("")) {
            lastTypedMillis = System.currentTimeMillis(); // Update last typed time
            handler.postDelayed(searchRunnable, debounceDelayMillis);
        } else {
            filterCustomerList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addNew_tv: {
                // Opens ActivityOldCustomer in add-new mode, prefilled from this beat-plan entry
                // and sending its activity id both as RecordNo and as BeatPlanId, then finishes so
                // that Back skips this list.
                Intent oldActivity = new Intent(this, ActivityOldCustomer.class);
                oldActivity.putExtra("isBeatPlan", true);
                oldActivity.putExtra("isNewCustomer", true);
                oldActivity.putExtra("isOwner", true);
                // The "" + prefix turns each value into a String; a null field arrives as the text
                // "null".
                oldActivity.putExtra("RecordNo", "" + beatPlan.getActualActivityId());
                oldActivity.putExtra("BeatPlanId", "" + beatPlan.getActualActivityId());
                oldActivity.putExtra("DealerCode", "" + beatPlan.getDealerCode());
                oldActivity.putExtra("SalesmanId", "" + beatPlan.getSalesmanId());
                oldActivity.putExtra("TeshilId", "" + beatPlan.getTehsilId());
                oldActivity.putExtra("VillageId", "" + beatPlan.getVillageId());
                oldActivity.putExtra("TeshilName", "" + beatPlan.getTehsil());
                oldActivity.putExtra("VillageName", "" + beatPlan.getVillage());

                // If the beat date cannot be converted, the Date extra is left out and the screen
                // still opens.
                try {
                    oldActivity.putExtra("Date", AppUtils.convertShortYearToSlash("" + beatPlan.getBeatActual()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startActivity(oldActivity);
                finish();
            }
        }
    }

    /**
     * Runs before afterTextChanged on every edit, so the search pending from the previous
     * keystroke is dropped and only the last one in a burst runs.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        handler.removeCallbacks(searchRunnable);
    }

    /**
     * Pause after the last keystroke before filtering, in milliseconds.
     */
    long debounceDelayMillis = 80;
    long lastTypedMillis = 0;
    Handler handler = new Handler();
    EditText searchEditText;

    /**
     * Village customers loaded from storage; searching builds a separate filtered list and never
     * changes this one.
     */
    ArrayList<OldCustomerBeatPlanningModal> oldCustomers = new ArrayList<>();

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: typing at t=1000 posts the run for about t=1080, and 1080 > 1000 + 80 - 500
            // = 580, so the filter runs; the debounce itself comes from removeCallbacks in
            // onTextChanged.
            if (System.currentTimeMillis() > (lastTypedMillis + debounceDelayMillis - 500)) {
                filterCustomerList();
            }
    }

    };

    /**
     * Serves as the CALL_PHONE request code and as the request code of the dial intent.
     */
    int callRequestCode = 1234;
    /**
     * Kept from the last onCallNumber so onRequestPermissionsResult can dial it after the grant.
     */
    String phoneNumber = "";

    @Override
    public void onCallNumber(String number) {
        this.phoneNumber = number;
        callWithPermission(Manifest.permission.CALL_PHONE,callRequestCode);
    }

    /**
     * Views are wired and the beat plan parsed here, during onCreate, so the plan is ready when
     * onResume loads the village list.
     */
    private void bindViews() {
        searchEditText = findViewById(R.id.search_et);
        searchEditText.setVisibility(View.VISIBLE);
        noResultText = findViewById(R.id.noResult_tv);
        addNewText = findViewById(R.id.addNew_tv);
        addNewText.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        noResultText.setText(getResources().getString(R.string.old_customer_list_found));
        recyclerView = findViewById(R.id.old_customer_recycler);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        loadBeatPlanFromIntent();
    }

    private void setupScreen() {
        getSupportActionBar().setTitle("Contact Follow-up");
        bindViews();
    }

    /**
     * Parses with the shared Gson. Gson returns null for a null string, and a missing bundle or
     * bad JSON is printed and caught, so beatPlan stays null in all three cases.
     */
    private void loadBeatPlanFromIntent() {
        try {
            Bundle data = getIntent().getExtras();
            com.google.gson.reflect.TypeToken token = new com.google.gson.reflect.TypeToken<BeatPlanningModal>() {
            };
            Type type = token.getType();
            beatPlan = (BeatPlanningModal) MyHollandApplication.gson.fromJson(data.getString("Beatdata"), type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renders oldCustomers through a new adapter on each call; an empty source list, or a search
     * with no match, hides the list and shows the no-result text.
     */
    private void filterCustomerList() {
        if (oldCustomers.size() > 0) {
            noResultText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            ArrayList<OldCustomerBeatPlanningModal> filteredCustomers = new ArrayList<>();
            // Trimmed, so a box holding only spaces counts as blank and lists every customer.
            String searchText = searchEditText.getText().toString().trim();

            if (!searchText.equalsIgnoreCase("")) {
                for (int customerIndex = 0; customerIndex < oldCustomers.size(); customerIndex++) {
                    // Filtering by Customer Name, Make, Model, Mobile, Tehsil, Village, Tractor No.

                    OldCustomerBeatPlanningModal customer = oldCustomers.get(customerIndex);

                    // Matching is a case-insensitive substring test: searching "ram" matches a
                    // name "Ramesh" or a village "Rampur".
                    if (customer.getCustomerName().toLowerCase().contains(searchText.toLowerCase())
                            || customer.getMake().toLowerCase().contains(searchText.toLowerCase())
                            || customer.getModel().toLowerCase().contains(searchText.toLowerCase())
                            || customer.getCustomerMobile().toLowerCase().contains(searchText.toLowerCase())
                            || customer.getTehsilName().toLowerCase().contains(searchText.toLowerCase())
                            || customer.getVillageName().toLowerCase().contains(searchText.toLowerCase())
                            || customer.getTractorSrNo().toLowerCase().contains(searchText.toLowerCase())) {
                        filteredCustomers.add(customer);
                    }
                }
            } else {
                filteredCustomers.addAll(oldCustomers);
            }

            if (filteredCustomers.size() > 0) {
                adapter = new OldCustomerBeatAdapter(OldCustomerFromBeatPlanActivity.this, filteredCustomers, beatPlan, this);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                noResultText.setVisibility(View.VISIBLE);
                noResultText.setText(getResources().getString(R.string.old_customer_list_found));
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            noResultText.setVisibility(View.VISIBLE);
            noResultText.setText(getResources().getString(R.string.old_customer_list_found));
        }
    }

    /**
     * Reloads the login id first so that userId, and with it the storage key, belongs to the
     * current user: for id 42 the key is OFFLINE_BEAT_OLD_CUSTOMER_LIST42.
     */
    public void loadVillageCustomers() {
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        String dataArrayString = PrefsHelper.getString("OFFLINE_BEAT_OLD_CUSTOMER_LIST" + MyHollandApplication.userId, "");
        try {
            oldCustomers.clear();
            // An empty saved string makes JSONArray throw, which lands in the catch and shows the
            // no-result text.
            org.json.JSONArray jsonArray = new org.json.JSONArray(dataArrayString);
            for (int itemIndex = 0; itemIndex < jsonArray.length(); itemIndex++) {
                JSONObject item = jsonArray.getJSONObject(itemIndex);
                OldCustomerBeatPlanningModal selectedCustomer = new OldCustomerBeatPlanningModal();
                // getString and getDouble throw when a key is missing, which ends the loop at that
                // record and leaves the earlier matches in place.
                selectedCustomer.setRecordNo(item.getString("RecordNo"));
                selectedCustomer.setCustomerName(item.getString("CustomerName"));
                selectedCustomer.setCustomerMobile(item.getString("CustomerMobile"));
                selectedCustomer.setTractorSrNo(item.getString("TractorSrNo"));
                selectedCustomer.setDeliveryDate(item.getString("DeliveryDate"));
                selectedCustomer.setMake(item.getString("Make"));
                selectedCustomer.setModel(item.getString("Model"));
                selectedCustomer.setVillageId(item.getString("VillageId"));
                selectedCustomer.setVillageName(item.getString("VillageName"));
                selectedCustomer.setTehsilId(item.getString("TehsilId"));
                selectedCustomer.setTehsilName(item.getString("TehsilName"));
                selectedCustomer.setDealerCode(item.getString("DealerCode"));
                // LocationName is filled from the VillageName key.
                selectedCustomer.setLocationName(item.getString("VillageName"));
                selectedCustomer.setNext_Followup_date(item.getString("Next_Followup_date"));
                selectedCustomer.setIs_Owner(item.getString("Is_Owner"));
                selectedCustomer.setReferral_Type(item.getString("Referral_Type"));
                selectedCustomer.setProfession(item.getString("Profession"));
                selectedCustomer.setCollectionType(item.getString("CollectionType"));
                selectedCustomer.setCollectionDate(item.getString("CollectionDate"));
                selectedCustomer.setIsSatisfiedCustomer(item.getString("IsSatisfiedCustomer"));
                // Kept as a float, which holds about seven significant digits.
                selectedCustomer.setPending_Payment_Amount((float) item.getDouble("Pending_Payment_Amount"));
                // Keep only customers from the beat plan's village
                if (selectedCustomer.getVillageId().equalsIgnoreCase("" + beatPlan.getVillageId()))
                    oldCustomers.add(selectedCustomer);
            }
            // Also run when an item fails to parse, so the view shows the customers read so far.
            filterCustomerList();

        } catch (Exception ex) {
            ex.printStackTrace();
            filterCustomerList();
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the app-wide isBeatPlanOpen flag when the user leaves with Back.
        super.onBackPressed();
        MyHollandApplication.isBeatPlanOpen = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_customer_from_beat_plan);
        setupScreen();
        // Starts the app-wide inactivity window as the screen opens.
        MyHollandApplication.getInstance().startInactivityTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the pending inactivity check while the screen is hidden; the next interaction
        // restarts the window.
        MyHollandApplication.getInstance().stopInactivityTask();
    }

    @Override
    protected void onResume() {
        // Each resume rebuilds the list from storage, so records saved while the screen was away
        // appear on return.
        oldCustomers.clear();
        loadVillageCustomers();
        super.onResume();
    }

    /**
     * Dials at once when CALL_PHONE is held. Otherwise both branches of the rationale check make
     * the same request, and dialling continues in onRequestPermissionsResult.
     */
    private void callWithPermission(String permission, Integer requestCode) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(OldCustomerFromBeatPlanActivity.this,
                permission) != PackageManager.PERMISSION_GRANTED) {
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(OldCustomerFromBeatPlanActivity.this, permission))
            {
                androidx.core.app.ActivityCompat.requestPermissions(OldCustomerFromBeatPlanActivity.this,
                        new String[]{permission},
                        requestCode);
            }
            else {
                androidx.core.app.ActivityCompat.requestPermissions(OldCustomerFromBeatPlanActivity.this,
                        new String[]{permission},
                        requestCode);
            }
        }
        else {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            // ACTION_CALL places the call directly instead of opening the dialer, which is why
            // CALL_PHONE is required.
            startActivityForResult(callIntent, callRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads the current permission state rather than grantResults; an empty permissions array,
        // as from an interrupted request, counts as denied.
        boolean permissionGranted = permissions.length > 0 && androidx.core.app.ActivityCompat.checkSelfPermission(this,permissions[0])==0;

        if (permissionGranted){
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivityForResult(callIntent, callRequestCode);
        }
        else
            Toast.makeText(OldCustomerFromBeatPlanActivity.this,"Permission denied",Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelled again here; cancelling an already cancelled TimerTask only returns false.
        MyHollandApplication.getInstance().stopInactivityTask();
    }

    @Override
    public void onUserInteraction() {
        // Each touch or key press restarts the 15-minute window from now.
        super.onUserInteraction();
        MyHollandApplication.getInstance().startInactivityTimer();
    }
}
