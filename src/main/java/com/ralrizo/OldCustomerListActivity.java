/*
 * Lists every old-customer record saved offline for the logged-in user, with a debounced search
 * box and a link to add a record. onCreate wires the views, copies an optional SEARCH_TEXT extra
 * into the box and calls showSavedCustomers. That method reads the saved JSON list, filters it by
 * the box and shows either the list or a no-result message; it reruns after each debounced
 * keystroke and whenever the box is cleared. The activity is passed to the adapter as its
 * ErrorCallback; onCallNumber saves a number and dials it once CALL_PHONE is held. Interactions
 * restart the application's inactivity timer, and onPause and onStop cancel its task.
 */
package com.ralrizo;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.adapter2.OldCustomerBeatPlanAdapter;
import com.ralrizo.callbacks.ErrorCallback;
import com.ralrizo.old_customer.ActivityOldCustomer;
import com.ralrizo.pojo.OldCustomerBeatPlanningModal;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.holland.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OldCustomerListActivity extends BaseDrawerActivity implements TextWatcher, View.OnClickListener, ErrorCallback {
    AppCompatTextView noResultText, addNewText;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    OldCustomerBeatPlanAdapter customerAdapter;



    private ProgressDialog progressDialog;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!s.toString().equalsIgnoreCase("")) {
            lastTypedMillis = System.currentTimeMillis(); // Update last typed time
            handler.postDelayed(searchRunnable, debounceDelayMillis);
        } else {
            showSavedCustomers(); // Show all customers when search is empty
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addNew_tv: {
                // Opens ActivityOldCustomer with no extras; CLEAR_TOP closes any screens above an
                // existing instance of it instead of stacking another.
                Intent oldActivity = new Intent(this, ActivityOldCustomer.class);
                oldActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(oldActivity);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Drops the search queued by the previous keystroke, so a burst of typing filters only
        // once.
        handler.removeCallbacks(searchRunnable);
    }

    long debounceDelayMillis = 80;
    long lastTypedMillis = 0;
    Handler handler = new Handler();
    EditText searchEditText;
    TextView searchTextView;

    ArrayList<OldCustomerBeatPlanningModal> oldCustomers = new ArrayList<>();

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Typed at t=1000, the run comes near t=1080, and 1080 > 580 (1000 + 80 - 500), so it
            // filters; the debounce comes from removeCallbacks.
            if (System.currentTimeMillis() > (lastTypedMillis + debounceDelayMillis - 500)) {
                showSavedCustomers();
            }
        }
    };

    int callRequestCode = 1234;
    String phoneNumber = "";

    @Override
    public void onCallNumber(String number) {
        this.phoneNumber = number;
        callWithPermission(Manifest.permission.CALL_PHONE,callRequestCode);
    }

    /**
     * Rereads and reparses the whole saved list on every call, so each search reflects storage at
     * that moment; unlike the beat-plan list, no village filter is applied.
     */
    private void showSavedCustomers() {
        oldCustomers.clear();

        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        // Per-user key: for login id 42 it is OFFLINE_OLD_NH_CUSTOMER42; the setUserId call just
        // before makes userId current.
        String dataArrayString = PrefsHelper.getString("OFFLINE_OLD_NH_CUSTOMER" + MyHollandApplication.userId, "");

        // Null, empty, and the stored markers "null" and "nodata" in any letter case all mean no
        // saved list, and they show the no-result text without parsing.
        if (dataArrayString == null || dataArrayString.equalsIgnoreCase("")
                || dataArrayString.equalsIgnoreCase("null") || dataArrayString.equalsIgnoreCase("nodata")) {
            recyclerView.setVisibility(View.GONE);
            noResultText.setVisibility(View.VISIBLE);
            noResultText.setText(getResources().getString(R.string.old_customer_list_found));
            return;
        }

        noResultText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        com.google.gson.reflect.TypeToken listToken = new com.google.gson.reflect.TypeToken<ArrayList<OldCustomerBeatPlanningModal>>() {
        };
        Type listType = listToken.getType();

        // Replaces the list object itself with the parse result, so the clear() at the top only
        // emptied the previous list.
        oldCustomers = (ArrayList<OldCustomerBeatPlanningModal>) MyHollandApplication.gson.fromJson(dataArrayString, listType);

        ArrayList<OldCustomerBeatPlanningModal> filteredCustomers = new ArrayList<>();
        String searchText = searchEditText.getText().toString().trim();

        // The trimmed text is matched as a case-insensitive substring: "ram" matches a name
        // "Ramesh" or a village "Rampur".
        if (!searchText.equalsIgnoreCase("")) {
            for (int customerIndex = 0; customerIndex < oldCustomers.size(); customerIndex++) {
                // Filtering by Customer Name, Make, Model, Mobile, Tehsil, Village, Tractor No., Delivery Date

                OldCustomerBeatPlanningModal customer = oldCustomers.get(customerIndex);

                if (customer.getCustomerName().toLowerCase().contains(searchText.toLowerCase())
                        || customer.getMake().toLowerCase().contains(searchText.toLowerCase())
                        || customer.getModel().toLowerCase().contains(searchText.toLowerCase())
                        || customer.getCustomerMobile().toLowerCase().contains(searchText.toLowerCase())
                        || customer.getTehsilName().toLowerCase().contains(searchText.toLowerCase())
                        || customer.getVillageName().toLowerCase().contains(searchText.toLowerCase())
                        || customer.getTractorSrNo().toLowerCase().contains(searchText.toLowerCase())
                        || customer.getDeliveryDate().toLowerCase().contains(searchText.toLowerCase())
                ) {
                    filteredCustomers.add(customer);
                }
            }
        } else {
            filteredCustomers.addAll(oldCustomers);
        }

        // A new adapter is set on each call; with no match the list is hidden and the no-result
        // text is shown instead.
        if (filteredCustomers.size() > 0) {
            customerAdapter = new OldCustomerBeatPlanAdapter(OldCustomerListActivity.this, filteredCustomers, this);
            recyclerView.setAdapter(customerAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            noResultText.setVisibility(View.VISIBLE);
            noResultText.setText(getResources().getString(R.string.old_customer_list_found));
        }
    }

    private void setupSearchAndList() {
        searchEditText = findViewById(R.id.search_et);
        searchEditText.setVisibility(View.VISIBLE);
        searchTextView = findViewById(R.id.search_text);
        searchTextView.setVisibility(View.GONE);
        noResultText = findViewById(R.id.noResult_tv);
        addNewText = findViewById(R.id.addNew_tv);
        addNewText.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        noResultText.setText(getResources().getString(R.string.old_customer_list_found));
        recyclerView = findViewById(R.id.old_customer_recycler);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        try {
            // A missing bundle throws here and is caught, leaving the box empty. The watcher is
            // already attached, so a non-empty SEARCH_TEXT also queues a debounced search that
            // repeats the direct load below.
            String searchText = getIntent().getExtras().getString("SEARCH_TEXT", "");
            searchEditText.setText(searchText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showSavedCustomers();
    }

    private void setupScreen() {
        getSupportActionBar().setTitle("Contact");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

        setupSearchAndList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with the beat-plan customer screen, so the view ids match between the
        // two.
        setContentView(R.layout.activity_old_customer_from_beat_plan);
        setupScreen();
        MyHollandApplication.getInstance().startInactivityTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the pending inactivity check while the screen is hidden; onStop cancels it again,
        // which is harmless.
        MyHollandApplication.getInstance().stopInactivityTask();
    }

    /**
     * Nothing reloads on resume; the list is read in onCreate and on each search, so records saved
     * elsewhere show up after the next search.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void callWithPermission(String permission, Integer requestCode) {
        // Dials directly when CALL_PHONE is held. Otherwise both branches make the same request,
        // and dialling resumes in onRequestPermissionsResult.
        if (androidx.core.content.ContextCompat.checkSelfPermission(OldCustomerListActivity.this,
                permission) != PackageManager.PERMISSION_GRANTED) {
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(OldCustomerListActivity.this, permission))
            {
                androidx.core.app.ActivityCompat.requestPermissions(OldCustomerListActivity.this,
                        new String[]{permission},
                        requestCode);
            }
            else {
                androidx.core.app.ActivityCompat.requestPermissions(OldCustomerListActivity.this,
                        new String[]{permission},
                        requestCode);
            }
        }
        else {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivityForResult(callIntent, callRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty array, as from an interrupted request, returns without dialling or showing the
        // denial toast.
        if (permissions.length == 0) {
            return;
        }
        // Checks the current permission state rather than grantResults before dialling the saved
        // number.
        boolean permissionGranted = androidx.core.app.ActivityCompat.checkSelfPermission(this,permissions[0])==0;

        if (permissionGranted){
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivityForResult(callIntent, callRequestCode);
        }
        else
            Toast.makeText(OldCustomerListActivity.this,"Permission denied",Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyHollandApplication.getInstance().stopInactivityTask();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Restarts the app-wide 15-minute inactivity window on every touch or key press.
        MyHollandApplication.getInstance().startInactivityTimer();
    }
}
