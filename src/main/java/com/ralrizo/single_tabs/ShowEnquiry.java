/*
 * Shows a history menu of image buttons for enquiries, promotional activities and old-customer
 * follow-ups, and opens ShowEnquiryDetails with a "type" extra naming the chosen category.
 * onCreate sets the title and a progress dialog, binds the views, then attaches this activity as
 * the click listener of all five buttons. onClick maps each button id to one of three type codes.
 * openHistory then checks the stored history for that code and starts the details screen, or shows
 * a toast when nothing is stored. Which button rows are visible depends on the stored user code
 * and business unit.
 */
package com.ralrizo.single_tabs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralrizo.BaseDrawerActivity;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.holland.R;

public class ShowEnquiry extends BaseDrawerActivity implements View.OnClickListener {

    ImageButton enquiryButton, promotionButton, oldCustomerButton, enquiryInstallerButton, oldCustomerInstallerButton;
    LinearLayout mainLayout, secondaryLayout, installerLayout;
    /**
     * openHistory switches on the literals 12, 13 and 14, so these three fields must keep those
     * values or clicks will match no case and do nothing.
     */
    int TYPE_ENQUIRY = 12;
    int TYPE_PROMOTION = 13;
    int TYPE_OLD_CUSTOMER = 14;

    /**
     * History keys end with the current user id, so each user sees only their own stored lists. An
     * empty string or "No Data", compared case-insensitively, counts as nothing stored.
     */
    private void openHistory(int type) {
        Intent intent = new Intent(ShowEnquiry.this, ShowEnquiryDetails.class);
        switch (type) {
            case 12:
                String enquiryValue = PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "");
                String duplicateEnquiry = PrefUtils.getString("DUPLICATE_ENQUIRY_LIST" + MyHollandApplication.userId, "");

                // Enquiry history and the duplicate-enquiry list come from two different
                // preference helpers, and the toast appears only when both are empty. For example,
                // a "No Data" history with a non-empty duplicate list still opens the details
                // screen.
                if ((enquiryValue.equalsIgnoreCase("No Data") || enquiryValue.equalsIgnoreCase("")) && (duplicateEnquiry.equalsIgnoreCase("") || duplicateEnquiry.equalsIgnoreCase("No Data"))) {
                    AppUtils.showToast(ShowEnquiry.this, "No data available");
                    return;
                }

                // The "type" values "Enquiry", "Promotion" and "Old" are the exact strings that
                // ShowEnquiryDetails.loadHistory compares against.
                intent.putExtra("type", "Enquiry");
                startActivity(intent);
                break;
            case 13:
                String promoActivityValue = PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "");
                if (promoActivityValue.equalsIgnoreCase("No Data") || promoActivityValue.equalsIgnoreCase("")) {
                    AppUtils.showToast(ShowEnquiry.this, "No data available");
                    return;
                }

                intent.putExtra("type", "Promotion");
                startActivity(intent);
                break;
            case 14:
                String oldCustomerValue = PrefsHelper.getString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, "");
                if (oldCustomerValue.equalsIgnoreCase("No Data") || oldCustomerValue.equalsIgnoreCase("")) {
                    AppUtils.showToast(ShowEnquiry.this, "No data available");
                    return;
                }

                intent.putExtra("type", "Old");
                startActivity(intent);
                break;
        }
    }

    private ProgressDialog progressDialog = null;

    private void initTitleAndDialog() {
        getSupportActionBar().setTitle("History (Last 5 days)");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
    }

    private void bindViews() {
        enquiryButton = (ImageButton) findViewById(R.id.ivEnquiry);
        promotionButton = (ImageButton) findViewById(R.id.ivPromotional);
        oldCustomerButton = (ImageButton) findViewById(R.id.ivOldCustomer);

        enquiryInstallerButton = (ImageButton) findViewById(R.id.ivEnquiryInstaller);
        oldCustomerInstallerButton = (ImageButton) findViewById(R.id.ivOldCustomerInstaller);

        mainLayout = (LinearLayout) findViewById(R.id.ll);
        secondaryLayout = (LinearLayout) findViewById(R.id.ll1);
        installerLayout = (LinearLayout) findViewById(R.id.ll2);

        // A user code equal to that fixed string shows only the installer row; every other user
        // sees the main and secondary rows instead.
        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117")) {
            mainLayout.setVisibility(View.GONE);
            secondaryLayout.setVisibility(View.GONE);
            installerLayout.setVisibility(View.VISIBLE);
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            secondaryLayout.setVisibility(View.VISIBLE);
            installerLayout.setVisibility(View.GONE);
        }

        /*for CE secondarylayout visibility gone*/
        if (PrefUtils.getString("buCode", "").equals("CE")) {
            // Runs after the user-code branch, so it overrides the VISIBLE set there.
            secondaryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after bindViews, which assigns these fields. Buttons inside hidden layouts
     * get listeners too.
     */
    private void attachListeners() {
        enquiryButton.setOnClickListener(this);
        promotionButton.setOnClickListener(this);
        oldCustomerButton.setOnClickListener(this);
        enquiryInstallerButton.setOnClickListener(this);
        oldCustomerInstallerButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_enquiry);

        initTitleAndDialog();
        bindViews();
        attachListeners();
    }

    @Override
    public void onClick(View v) {
        // The installer buttons reuse the enquiry and old-customer types, and there is no
        // installer promotion button. Clicks from any other view fall through without action.
        switch (v.getId()) {
            case R.id.ivPromotional:
                openHistory(TYPE_PROMOTION);
                break;
            case R.id.ivEnquiry:
            case R.id.ivEnquiryInstaller:
                openHistory(TYPE_ENQUIRY);
                break;
            case R.id.ivOldCustomer:
            case R.id.ivOldCustomerInstaller:
                openHistory(TYPE_OLD_CUSTOMER);
                break;
        }
    }
}
