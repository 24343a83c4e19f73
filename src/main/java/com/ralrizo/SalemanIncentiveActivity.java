/*
 * Lists salesman incentive documents for the current login from a JSON cache in preferences,
 * filters them by document name as the user types, and opens a PDF viewer for a chosen item. The
 * cache is one JSON object keyed by CURRENT_LOGIN_ID, and each key holds an array of items with
 * DocName, ShortDescription, CreatedOn, Month and DocId. onCreate binds the views first, so the
 * adapter exists before it is notified. It then takes the current user's array from the cache and
 * passes it to handleResponse. handleResponse keeps the raw array, rebuilds the shared incentives
 * list from it and writes the array back under the same key. Typing in the search box reruns
 * filterByDocName on that raw array and refills the same list, and a tapped position indexes the
 * list as currently filtered.
 */
package com.ralrizo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.adapter.NewsAdapter;
import com.ralrizo.model.IncentiveModel;
import com.ralrizo.pojo.FailureMonitorModal;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalemanIncentiveActivity extends BaseDrawerActivity {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    NewsAdapter adapter;
    EditText searchInput;

    /**
     * The adapter holds this exact list; every method clears and refills it instead of replacing
     * it, so notifyDataSetChanged sees the changes.
     */
    ArrayList<IncentiveModel> incentives = new ArrayList<>();
    /**
     * The unfiltered source for both building and filtering; it stays empty until handleResponse
     * parses a reply.
     */
    JSONArray incentiveJson = new JSONArray();
    /**
     * Passed with the PDF viewer launch so its result can be matched to this request.
     */
    final int requestCode = 102;
    ArrayList<FailureMonitorModal> failures = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saleman_incentive);

        bindViews();
        // Logs the stored usage list for the current user at error level.
        Log.e("SalemanIncentiveActivit", "onCreate: "+PrefUtils.getString("APP_USAGE_LIST"+MyHollandApplication.userId,"") );

        try {
            String result = PrefUtils.getString("SALEMAN_INCENTIVE_RESULT", "");
            JSONObject object;
            // With no cache the search box is disabled and the lookup runs on an empty object. A
            // JSONException thrown here ends in the "No Data" toast below.
            if (result.equals("")){
                searchInput.setEnabled(false);
                Toast.makeText(SalemanIncentiveActivity.this, "No Data", Toast.LENGTH_SHORT).show();
                object = new JSONObject();
            } else {
                object = new JSONObject(result);
            }
            String userId = PrefUtils.getString("CURRENT_LOGIN_ID", "");
            // getJSONArray throws when the login id is not a key, for example when the cache holds
            // only another login's list or is empty. That leads to the "No Data" toast in the
            // catch block; with no cache at all the toast appears twice.
            String ja = object.getJSONArray(userId).toString();
            handleResponse(ja);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(SalemanIncentiveActivity.this, "No Data", Toast.LENGTH_SHORT).show();
        }

    }

    // Shows only the incentives whose document name contains the given text
    private void filterByDocName(String query) throws JSONException {
        // With no raw data nothing is cleared. The match is a case-sensitive contains: "Q1"
        // matches "Q1 Scheme" but not "q1 scheme", and an empty query matches every item. A
        // missing key in any item throws out of the method.
        if (incentiveJson.length() > 0) {
            incentives.clear();

            for(int i=0;i<incentiveJson.length();i++) {
                JSONObject gm = incentiveJson.getJSONObject(i);
                if (gm.getString("DocName").contains(query)) {
                    IncentiveModel model = new IncentiveModel();


                    model.setDocName(gm.getString("DocName"));
                    model.setShortDescription(gm.getString("ShortDescription"));
                    model.setCreatedOn(gm.getString("CreatedOn"));
                    model.setMonth(gm.getString("Month"));
                    model.setDocId(gm.getInt("DocId"));


                    incentives.add(model);
                }


            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * A reply of "error" in any case is skipped, and text that is not a JSON array throws
     * JSONException to the caller. An empty array leaves both the list and the cache unchanged.
     */
    private void handleResponse(String response) throws JSONException {
        Log.i("jsonObj response", response);

        if (!response.equalsIgnoreCase("error")) {

            incentiveJson = new JSONArray(response);

            if (incentiveJson.length() > 0) {

                // Cache the list per login id
                try {
                    // Merges into the existing cache: only the current login's key is overwritten
                    // and other logins' arrays are kept. A failure here is printed, and the list
                    // is still built below.
                    String resultsNewsList = PrefUtils.getString("SALEMAN_INCENTIVE_RESULT", "");

                    JSONObject newsObject;
                    if (resultsNewsList.equals("")) {
                        newsObject= new JSONObject();
                    }else{
                        newsObject = new JSONObject(resultsNewsList);
                    }

                    String userId = PrefUtils.getString("CURRENT_LOGIN_ID", "");
                    newsObject.put(userId, incentiveJson);

                    String saleManIncentiveResult = newsObject.toString();
                    PrefUtils.putString("SALEMAN_INCENTIVE_RESULT", saleManIncentiveResult);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                incentives.clear();

                // Items keep their order from the JSON array.
                for(int i=0;i<incentiveJson.length();i++) {
                    JSONObject gm = incentiveJson.getJSONObject(i);
                    IncentiveModel model = new IncentiveModel();


                    model.setDocName(gm.getString("DocName"));
                    model.setShortDescription(gm.getString("ShortDescription"));
                    model.setCreatedOn(gm.getString("CreatedOn"));
                    model.setMonth(gm.getString("Month"));
                    model.setDocId(gm.getInt("DocId"));


                    incentives.add(model);


                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void bindViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_eventTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        tv_eventTitle.setText("Salesman Incentive");

        recyclerView = (RecyclerView) findViewById(R.id.rv_incentive);
        searchInput = (EditText) findViewById(R.id.inputSearch_bro);


        // The adapter is attached to the shared list here, before any data arrives, so later
        // refills only need a notify.
        layoutManager = new LinearLayoutManager(SalemanIncentiveActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsAdapter(SalemanIncentiveActivity.this, incentives);
        recyclerView.setAdapter(adapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!searchInput.getText().equals("")) {

                    try {
                        // Every text change rescans the full raw array, so deleting text widens
                        // the results again.
                        filterByDocName(searchInput.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * pos is a position in the currently filtered list. The document's id goes as a string under
     * "path", and without a network only a toast is shown.
     */
    public void openIncentiveDetail(int pos) {

        if (AppUtils.isNetworkAvailable(SalemanIncentiveActivity.this)) {
            Intent intent = new Intent(SalemanIncentiveActivity.this, PdfViewActivity.class);

            intent.putExtra("path", String.valueOf(incentives.get(pos).getDocId()));
            intent.putExtra("status", 0);
            intent.putExtra("isOnline", true);
            intent.putExtra("file_name", incentives.get(pos).getDocName());
            intent.putExtra("parent", false);
            intent.putExtra("incentive", true);
            intent.putExtra("short", incentives.get(pos).getShortDescription());
            startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(SalemanIncentiveActivity.this, "Need Internet connection to view incentive details!", Toast.LENGTH_SHORT).show();
        }

    }

}
