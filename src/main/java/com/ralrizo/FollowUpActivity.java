/*
 * Shows two buttons that open the follow-up list screen, one for upcoming entries and one for
 * overdue entries, using follow-ups cached as JSON in preferences. onCreate binds the views,
 * registers the activity as their click listener, reads preferences, and then deserializes the
 * cached list with Gson. onClick wraps the chosen sublist in a FollowUpSingleList and passes it to
 * FollowUpdetails with a type flag of 0 or 1. If there is no data, or the sublist is empty, a
 * toast is shown instead.
 */
package com.ralrizo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ralrizo.model.FollowUpList;
import com.ralrizo.model.FollowUpSingleList;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.google.gson.Gson;
import com.holland.R;

public class FollowUpActivity extends BaseDrawerActivity implements View.OnClickListener {

    private ImageButton todayButton;
    private ImageButton pastButton;

    /**
     * Filled by loadFollowUps. It can be null when nothing is cached, because Gson returns null
     * for an empty string, so onClick checks for null first.
     */
    FollowUpList followUpList;
    private int cType;

    private ProgressDialog progressDialog = null;
    String userId = "0";

    private String customerId = "";
    Gson gson = new Gson();

    private void initProgressDialog() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

    }

    private void bindViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.title);
        textView.setText("Follow Ups");
        todayButton = (ImageButton) findViewById(R.id.today_btn);
        pastButton = (ImageButton) findViewById(R.id.past_btn);
    }

    private void attachListeners() {
        todayButton.setOnClickListener(this);
        pastButton.setOnClickListener(this);

    }

    private void loadPreferences() {
        cType = PrefUtils.getInt("CType", 0);
        customerId = PrefUtils.getString("CustomerId", "");
        cType = PrefUtils.getInt("CType", 0);
    }

    private void loadFollowUps()
    {

        try {
            // The stored login id must be copied into the application first, because the cache key
            // on the next line reads MyHollandApplication.userId.
            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID",""));
            // The key joins a fixed prefix, the user id and the current date, so only follow-ups
            // saved for this user on today's date are found. For user id 42 the key is
            // OFFLINE_FOLLOW_UPS42 followed by whatever SessionHelper.getCurrentDate returns.
            String json = PrefsHelper.getString("OFFLINE_FOLLOW_UPS"+MyHollandApplication.userId+ SessionHelper.getCurrentDate(), "");
            followUpList = gson.fromJson(json, FollowUpList.class);
        } catch (Exception e)
        {
            // On malformed JSON or any other failure, the field gets a fresh FollowUpList rather
            // than keeping a stale or null value.
            followUpList = new FollowUpList();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.today_btn:
                // Opens the details screen only when there is at least one today entry; otherwise
                // the toast below is shown.
                if(followUpList!=null && followUpList.getTodaydataList().size()>0) {
                Intent intent = new Intent(getApplicationContext(), FollowUpdetails.class);

                FollowUpSingleList summaryList= new FollowUpSingleList();
                // Today's entries go into the past-data slot because FollowUpdetails reads only
                // getPastdataList. The type extra 0 is what makes that screen show them as the
                // upcoming week.
                summaryList.setPastdataList(followUpList.getTodaydataList());
                intent.putExtra("data",summaryList);
                intent.putExtra("isFromBeat",false);
                intent.putExtra("type",0);
                startActivity(intent);}
                else
                {
                    Toast.makeText(this,"No follow up scheduled in upcoming week.",Toast.LENGTH_LONG).show();
                }



                break;
            case R.id.past_btn:
                if(followUpList!=null && followUpList.getPastdataList().size()>0) {
                    Intent intent = new Intent(getApplicationContext(), FollowUpdetails.class);
                FollowUpSingleList summaryList= new FollowUpSingleList();
                summaryList.setPastdataList(followUpList.getPastdataList());
                intent.putExtra("data",summaryList);
                intent.putExtra("isFromBeat",false);
                    // Type 1 makes the details screen show the overdue title and a plain total
                    // instead of stage counts.
                    intent.putExtra("type",1);

                startActivity(intent);
                }
                else
                {
                    Toast.makeText(this,"No Overdue Data.",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followup_activity);
        userId = PrefUtils.getString("USER_ID", "");
        ImageView companyLogo = (ImageView) findViewById(R.id.ivCompyLogo);
        // A business unit code of "AG" gets the logo drawable. Any other value, including the
        // empty default, gets logo_ce.
        companyLogo.setBackgroundResource(PrefUtils.getString("buCode", "").equals("AG") ? R.drawable.logo : R.drawable.logo_ce);
        initProgressDialog();
        bindViews();
        // Must run after bindViews, which looks up the buttons this registers on.
        attachListeners();
        loadPreferences();
        loadFollowUps();
    }
}
