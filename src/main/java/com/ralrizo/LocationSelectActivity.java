/*
 * Shows a searchable list of offices for the city stored in preferences, using a spinner dialog,
 * alert dialogs and an up button that closes the screen. onCreate builds the progress dialog,
 * reads the saved city and last office ids, links the toolbar search field to the adapter's filter
 * and, when the network is up, calls loadOffices. officeListener parses an "office" reply into the
 * offices list and attaches officeAdapter to the list view, or else shows an alert. Every path
 * through the listener hides the spinner, and any alert closes the activity once its Ok button is
 * pressed.
 */
package com.ralrizo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;

import com.ralrizo.adapter.BrandItemAdapter;
import com.ralrizo.callbacks.BaseCallback;
import com.ralrizo.callbacks.ResultCallback;
import com.ralrizo.model.Country;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.AppUtils;
import com.holland.R;

import java.util.ArrayList;

public class LocationSelectActivity extends AppCompatActivity {

    /**
     * List to display the offices
     */
    private ListView officeList;

    /**
     * Filled from the parsed reply in officeListener; a null parse result is replaced by an empty
     * list so the size check never dereferences null.
     */
    private ArrayList<Country> offices;

    private BrandItemAdapter officeAdapter;

    /**
     * Read from the CityId preference in onCreate; loadOffices reads that same preference again
     * rather than this field.
     */
    private int cityId;

    private int lastOfficeId;

    /**
     * Search field to filter the office list
     */
    private EditText searchField;

    /**
     * Stays null until onCreate builds it, which is why showProgress and hideProgress test for
     * null before using it.
     */
    private ProgressDialog progressDialog = null;

    private BaseCallback baseCallback = new BaseCallback() {

    };

    /**
     * Checks connectivity, shows the spinner and builds the request parameters, where city_id is
     * the CityId preference as text, for example 12 becomes "12", or "0" when nothing is stored.
     * Without a network it shows only a toast, which does not close the activity the way an alert
     * does.
     */
    private void loadOffices() {

        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

            showProgress();

            ArrayList<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("city_id", "" + PrefUtils.getInt("CityId", 0)));
        } else {
            AppUtils.showToast(getApplicationContext(), "Network failed. Please check your connection.");
        }
    }

    /**
     * Handles the office-list reply: a null response and an empty parse both end in the closing
     * alert, while a reply of any other type only hides the spinner.
     */
    private ResultCallback officeListener = new ResultCallback() {

        @Override
        public void onSuccess(String response, String type) {

            if (response != null) {

                // The comparison ignores case, so "Office" and "OFFICE" match as well.
                if (type.equalsIgnoreCase("office")) {

                    ResponseParser parser = new ResponseParser();
                    offices = parser.parseOffices(response);

                    if (offices == null) offices = new ArrayList();

                    if (offices.size() > 0) {

                        // The adapter is attached only when offices holds at least one entry.
                        officeList.setAdapter(officeAdapter);

                    } else {

                        showAlert("Alert", "Something wrong. Please try later.");
                    }
                }
            } else {

                showAlert("Alert", "Something wrong. Please try later.");
            }

            // Runs after any alert, so the spinner is dismissed on every success path.
            hideProgress();

        }

        @Override
        public void onFailure(String response) {

            // The failure body is not shown; the user always sees the same generic message.
            hideProgress();
            showAlert("Alert", "Something wrong. Please try later.");
        }
    };

    private void showProgress() {

        // Any exception from showing the dialog is caught and logged, so a dialog problem never
        // crashes the screen and the spinner is simply skipped.
        try {

            if (progressDialog != null) {

                progressDialog.show();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void hideProgress() {

        try {

            if (progressDialog != null) {

                progressDialog.dismiss();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The only button dismisses the dialog and then finishes the activity, so every alert on this
     * screen ends it; a null title leaves the dialog untitled.
     */
    public void showAlert(String title, String message) {

        AlertDialog.Builder myAlertBuilder = new AlertDialog.Builder(LocationSelectActivity.this);
        if (title != null) myAlertBuilder.setTitle(title);
        myAlertBuilder.setMessage(message);
        myAlertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        myAlertBuilder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_select);

        // Built before anything can call showProgress, which does nothing while this field is
        // null.
        progressDialog = new ProgressDialog(LocationSelectActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

        cityId = PrefUtils.getInt("CityId", 0);
        lastOfficeId = PrefUtils.getInt("LastOfficeId", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        searchField = (EditText) toolbar.findViewById(R.id.search_location);

        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The adapter may not exist yet while offices load; typing before then filters
                // nothing.
                if (officeAdapter != null) {

                    officeAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        officeList = (ListView) findViewById(R.id.my_booking_list);

        // Without a network the alert shown here closes the activity once dismissed, unlike the
        // toast inside loadOffices.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

            loadOffices();

        } else {

            showAlert("Alert", "Network failed. Please try later.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow finishes this activity rather than navigating to a parent.
            case android.R.id.home:

                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
