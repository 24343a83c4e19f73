/*
 * Hosts the enquiry creation form in the frame_content container. onCreate sets the title,
 * prepares a spinner progress dialog and reads the dealer code from preferences, then shows an
 * EnquiryCreationFragment. Date picks from the picker are routed to whichever fragment fills the
 * container. The app-wide inactivity timer starts on create and on each user interaction, and
 * stops on pause and stop.
 */
package com.ralrizo;

import java.util.Locale;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.ralrizo.enquiry.CbuEnquiryDetailFragment;
import com.ralrizo.enquiry.EnquiryCreationFragment;
import com.ralrizo.salesapproval.PastDatePickerFragment;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class EnquiryCreationActivityOld extends BaseDrawerActivity implements
        PastDatePickerFragment.DatePickedListener {

    private ProgressDialog progressDialog = null;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private String dealerCode = "";

    int defaultCount = 5;

    private void showEnquiryForm() {
        Bundle bundle = new Bundle();
        EnquiryCreationFragment enquiryCreationFragment;
        // The four extras are copied into arguments only when subsource_id is present. Without it
        // the fragment gets no arguments at all, not a bundle of defaults.
        if (getIntent().hasExtra("subsource_id")) {
            String subsourceId = getIntent().getStringExtra("subsource_id");
            boolean isOnline = getIntent().getBooleanExtra("isOnline", false);
            String dealerModel = getIntent().getStringExtra("dealer_model");
            String salesmanModel = getIntent().getStringExtra("salesman_model");
            bundle.putString("subsource_id", subsourceId);
            bundle.putBoolean("isOnline", isOnline);
            bundle.putString("dealer_model", dealerModel);
            bundle.putString("salesman_model", salesmanModel);

            enquiryCreationFragment = new EnquiryCreationFragment();
            enquiryCreationFragment.setArguments(bundle);
        } else {
            enquiryCreationFragment = new EnquiryCreationFragment();
        }
        // Passing false for both flags takes the non-animated branch of showFragment. The form
        // therefore replaces the container without a back-stack entry, and back leaves the
        // activity.
        showFragment(enquiryCreationFragment, false, false);

        if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
            // Runtime permission requests exist only from API 23. On older releases no request is
            // made here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.requestPermissions(PERMISSIONS, 600);
            }
        }
    }

    @Override
    public void onDatePicked(int year, int month, int day) throws ParseException {
        // Any fragment in the container other than EnquiryCreationFragment is cast to
        // CbuEnquiryDetailFragment. The picker must only be shown while one of these two fills
        // frame_content.
        androidx.fragment.app.Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_content);
        if (f instanceof EnquiryCreationFragment) {
            ((EnquiryCreationFragment) f).onDatePicked(year, month, day);
        } else {
            ((CbuEnquiryDetailFragment) f).onDateSelected(year, month, day);
        }
    }

    public void showFragment(androidx.fragment.app.Fragment fragment, boolean animation,
                             boolean canGoBack) {
        androidx.fragment.app.FragmentTransaction manager = getSupportFragmentManager()
                .beginTransaction();

        // Only animation true with canGoBack false gives the slide animations and a back-stack
        // entry named after the fragment class. Every other combination replaces the fragment with
        // no animation and no back stack. commitAllowingStateLoss lets that replacement run even
        // after state has been saved.
        if (animation && !canGoBack) {
            manager.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
            manager.replace(R.id.frame_content, fragment).addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        } else
            manager.replace(R.id.frame_content, fragment).commitAllowingStateLoss();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_creation);
        MyHollandApplication.getInstance().startInactivityTimer();
        getSupportActionBar().setTitle("Enquiry Creation");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // A missing key gives an empty dealer code.
        dealerCode = PrefUtils.getString("DEALER_CODE", "");
        showEnquiryForm();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyHollandApplication.getInstance().stopInactivityTask();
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
