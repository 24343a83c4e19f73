/*
 * Hosts enquiry entry. On creation it builds an EnquiryShortFormFragment whose arguments are
 * copied from the launching Intent, picking one of several argument layouts, and places it in
 * frame_content. Dates from PastDatePickerFragment are passed to whichever form fragment is
 * current. Submission only stores the enquiry on the device: the TempModal is appended to the
 * RECORD_LIST preference, a ShowEnquiryJson summary is put at the front of the per-user offline
 * history, and MainActivity is restarted in a fresh task. The application's inactivity timer is
 * restarted on create and on every user interaction, and stopped on pause and stop.
 */
package com.ralrizo;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralrizo.enquiry.EnquiryDetailFormFragment;
import com.ralrizo.enquiry.EnquiryShortFormFragment;
import com.ralrizo.salesapproval.PastDatePickerFragment;
import com.ralrizo.pojo.ShowEnquiryJson;
import com.ralrizo.pojo.TempModal;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.holland.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class EnquiryCreationActivity extends BaseDrawerActivity implements PastDatePickerFragment.DatePickedListener
{
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    TempModal tempModal = new TempModal();
    private ProgressDialog progressDialog = null;
    private String dealerCode = "";

    /**
     * Without a "subsource_id" extra the form gets no arguments. With it, the stored USER_CODE
     * selects one of two branch groups. Both groups handle a "resummit" extra the same way. For
     * codes other than the three listed, a non-resubmission is further split on isBeatPlan. For
     * the listed codes, one layout is used whatever isBeatPlan holds.
     */
    private void showEnquiryForm() {
        EnquiryShortFormFragment enquiryShortFormFragment = null;

        Bundle args;

        if (getIntent().hasExtra("subsource_id")) {
            // Compares case-insensitively against three fixed codes. A missing USER_CODE defaults
            // to "" and so falls into this first group.
            if (!PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") &&
                    !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115") &&
                    !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {

                // hasExtra tests only whether the key is present, so the "resummit" boolean copied
                // below may still be false.
                if (getIntent().hasExtra("resummit")) {
                    try {
                        args = new Bundle();
                        args.putBoolean("isOnline", getIntent().getBooleanExtra("isOnline", false));
                        args.putBoolean("isBeatPlan", getIntent().getBooleanExtra("isBeatPlan", false));
                        args.putBoolean("isOldCustomer", getIntent().getBooleanExtra("isOldCustomer", false));
                        args.putBoolean("resummit", getIntent().getBooleanExtra("resummit", false));
                        args.putString("subsource_id", getIntent().getStringExtra("subsource_id"));
                        args.putString("Remark", getIntent().getStringExtra("Remark"));
                        args.putString("CustomerPhone", getIntent().getStringExtra("CustomerPhone"));
                        args.putString("DealerCode", getIntent().getStringExtra("DealerCode"));
                        args.putString("SalesmanId", getIntent().getStringExtra("SalesmanId"));
                        // In the resubmission layout TeshilId and VillageId are stored as ints,
                        // defaulting to 0. In every other layout they are strings, and
                        // Bundle.getString on an int entry returns null, so the fragment must read
                        // each layout with the matching getter.
                        args.putInt("TeshilId", getIntent().getIntExtra("TeshilId", 0));
                        args.putString("TeshilName", getIntent().getStringExtra("TeshilName"));
                        args.putInt("VillageId", getIntent().getIntExtra("VillageId", 0));
                        args.putString("VillageName", getIntent().getStringExtra("VillageName"));
                        args.putString("CustomerName", getIntent().getStringExtra("CustomerName"));
                        args.putString("enquiryDate", getIntent().getStringExtra("enquiryDate"));
                        args.putString("DeliveryDate", getIntent().getStringExtra("DeliveryDate"));
                        args.putString("source_id", getIntent().getStringExtra("source_id"));
                        args.putString("source_name", getIntent().getStringExtra("source_name"));
                        args.putString("subsource_name", getIntent().getStringExtra("subsource_name"));
                        args.putString("FlowupDate", getIntent().getStringExtra("FlowupDate"));
                        args.putString("modalName", getIntent().getStringExtra("modalName"));
                        args.putString("Remark", getIntent().getStringExtra("Remark"));

                        args.putString("cod", getIntent().getStringExtra("cod"));
                        // When no subsubsource id is supplied, the id key stays absent and the
                        // name is set to the literal "no data".
                        if (getIntent().hasExtra("subsubsource_id")) {
                            args.putString("subsubsource_id", getIntent().getStringExtra("subsubsource_id"));
                            args.putString("subsubsource_name", getIntent().getStringExtra("subsubsource_name"));
                        } else {
                            args.putString("subsubsource_name", "no data");
                        }
                        args.putInt("isExchange", getIntent().getIntExtra("isExchange", 0));
                        args.putInt("uniqueId", getIntent().getIntExtra("uniqueId", 0));
                        args.putInt("cusType", getIntent().getIntExtra("cusType", 0));

                        enquiryShortFormFragment = new EnquiryShortFormFragment();
                        enquiryShortFormFragment.setArguments(args);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The beat-plan layout is the only one that carries RecordNo. Unlike the plain
                    // layout in this group, it also passes DealerCode.
                    if (getIntent().getBooleanExtra("isBeatPlan", false)) {
                        boolean isOnline = getIntent().getBooleanExtra("isOnline", false);
                        args = new Bundle();

                        args.putBoolean("isBeatPlan", getIntent().getBooleanExtra("isBeatPlan", false));
                        args.putBoolean("isOldCustomer", getIntent().getBooleanExtra("isOldCustomer", false));
                        args.putString("subsource_id", getIntent().getStringExtra("subsource_id"));
                        args.putString("RecordNo", getIntent().getStringExtra("RecordNo"));
                        args.putString("DealerCode", getIntent().getStringExtra("DealerCode"));
                        args.putString("SalesmanId", getIntent().getStringExtra("SalesmanId"));
                        args.putString("TeshilId", getIntent().getStringExtra("TeshilId"));
                        args.putString("VillageId", getIntent().getStringExtra("VillageId"));
                        args.putString("ActivityType", getIntent().getStringExtra("ActivityType"));
                        args.putString("ActivityId", getIntent().getStringExtra("ActivityId"));
                        args.putString("CustomerName", getIntent().getStringExtra("CustomerName"));
                        args.putString("Date", getIntent().getStringExtra("Date"));
                        args.putBoolean("isOnline", isOnline);

                        enquiryShortFormFragment = new EnquiryShortFormFragment();
                        enquiryShortFormFragment.setArguments(args);
                    } else {
                        // Plain layout for this group: no DealerCode or RecordNo. TeshilId and
                        // VillageId are passed as strings.
                        String subsource_id = getIntent().getStringExtra("subsource_id");
                        args = new Bundle();
                        args.putBoolean("isBeatPlan", getIntent().getBooleanExtra("isBeatPlan", false));
                        args.putBoolean("isOldCustomer", getIntent().getBooleanExtra("isOldCustomer", false));
                        boolean isOnline = getIntent().getBooleanExtra("isOnline", false);
                        args.putString("ActivityType", getIntent().getStringExtra("ActivityType"));
                        args.putString("ActivityId", getIntent().getStringExtra("ActivityId"));
                        args.putString("CustomerName", getIntent().getStringExtra("CustomerName"));
                        args.putString("TeshilId", getIntent().getStringExtra("TeshilId"));
                        args.putString("VillageId", getIntent().getStringExtra("VillageId"));
                        args.putString("Date", getIntent().getStringExtra("Date"));
                        args.putString("SalesmanId", getIntent().getStringExtra("SalesmanId"));
                        args.putString("subsource_id", subsource_id);
                        args.putBoolean("isOnline", isOnline);

                        enquiryShortFormFragment = new EnquiryShortFormFragment();
                        enquiryShortFormFragment.setArguments(args);
                    }
                }
            } else {
                // Same resubmission layout as the first group, including int TeshilId and
                // VillageId and the "no data" fallback.
                if (getIntent().hasExtra("resummit")) {
                    try {
                        args = new Bundle();
                        args.putBoolean("isOnline", getIntent().getBooleanExtra("isOnline", false));
                        args.putBoolean("isBeatPlan", getIntent().getBooleanExtra("isBeatPlan", false));
                        args.putBoolean("isOldCustomer", getIntent().getBooleanExtra("isOldCustomer", false));
                        args.putBoolean("resummit", getIntent().getBooleanExtra("resummit", false));
                        args.putString("subsource_id", getIntent().getStringExtra("subsource_id"));
                        args.putString("Remark", getIntent().getStringExtra("Remark"));
                        args.putString("CustomerPhone", getIntent().getStringExtra("CustomerPhone"));
                        args.putString("DealerCode", getIntent().getStringExtra("DealerCode"));
                        args.putString("SalesmanId", getIntent().getStringExtra("SalesmanId"));
                        args.putInt("TeshilId", getIntent().getIntExtra("TeshilId", 0));
                        args.putString("TeshilName", getIntent().getStringExtra("TeshilName"));
                        args.putInt("VillageId", getIntent().getIntExtra("VillageId", 0));
                        args.putString("VillageName", getIntent().getStringExtra("VillageName"));
                        args.putString("CustomerName", getIntent().getStringExtra("CustomerName"));
                        args.putString("enquiryDate", getIntent().getStringExtra("enquiryDate"));
                        args.putString("DeliveryDate", getIntent().getStringExtra("DeliveryDate"));
                        args.putString("source_id", getIntent().getStringExtra("source_id"));
                        args.putString("source_name", getIntent().getStringExtra("source_name"));
                        args.putString("subsource_name", getIntent().getStringExtra("subsource_name"));
                        args.putString("FlowupDate", getIntent().getStringExtra("FlowupDate"));
                        args.putString("modalName", getIntent().getStringExtra("modalName"));
                        args.putString("Remark", getIntent().getStringExtra("Remark"));
                        args.putString("cod", getIntent().getStringExtra("cod"));
                        if (getIntent().hasExtra("subsubsource_id")) {
                            args.putString("subsubsource_id", getIntent().getStringExtra("subsubsource_id"));
                            args.putString("subsubsource_name", getIntent().getStringExtra("subsubsource_name"));
                        } else {
                            args.putString("subsubsource_name", "no data");
                        }
                        args.putInt("isExchange", getIntent().getIntExtra("isExchange", 0));
                        args.putInt("uniqueId", getIntent().getIntExtra("uniqueId", 0));

                        args.putInt("cusType", getIntent().getIntExtra("cusType", 0));

                        enquiryShortFormFragment = new EnquiryShortFormFragment();
                        enquiryShortFormFragment.setArguments(args);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The listed user codes always get this single layout. It includes DealerCode
                    // but never RecordNo, whether or not isBeatPlan is set.
                    String subsource_id = getIntent().getStringExtra("subsource_id");
                    boolean isOnline = getIntent().getBooleanExtra("isOnline", false);
                    args = new Bundle();
                    args.putString("subsource_id", subsource_id);
                    args.putBoolean("isBeatPlan", getIntent().getBooleanExtra("isBeatPlan", false));
                    args.putBoolean("isOldCustomer", getIntent().getBooleanExtra("isOldCustomer", false));
                    args.putString("DealerCode", getIntent().getStringExtra("DealerCode"));
                    args.putString("SalesmanId", getIntent().getStringExtra("SalesmanId"));
                    args.putString("TeshilId", getIntent().getStringExtra("TeshilId"));
                    args.putString("VillageId", getIntent().getStringExtra("VillageId"));
                    args.putString("Date", getIntent().getStringExtra("Date"));
                    args.putString("ActivityType", getIntent().getStringExtra("ActivityType"));
                    args.putString("ActivityId", getIntent().getStringExtra("ActivityId"));
                    args.putString("CustomerName", getIntent().getStringExtra("CustomerName"));
                    args.putBoolean("isOnline", isOnline);

                    enquiryShortFormFragment = new EnquiryShortFormFragment();
                    enquiryShortFormFragment.setArguments(args);
                }
            }
        } else {
            // The fragment has no arguments here, so its getArguments() returns null.
            enquiryShortFormFragment = new EnquiryShortFormFragment();

        }
        // clearStack is false, so this takes the plain replace path and is not added to the back
        // stack.
        showFragment(enquiryShortFormFragment, false, false);

        // Asks for READ_PHONE_STATE with request code 600 once the form is shown. Runtime requests
        // exist only from API 23, because older versions grant permissions at install time.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(permissions, 600);
        }
    }


    /**
     * The short form takes year, month, day while the detail form takes day, month, year. Any
     * fragment that is not the short form is cast to EnquiryDetailFormFragment, so these two are
     * the only types this routing supports.
     */
    @Override
    public void onDatePicked(int day, int month, int year) throws ParseException {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_content);

        if (fragment instanceof EnquiryShortFormFragment) {
            EnquiryShortFormFragment enquiryShortFormFragment = (EnquiryShortFormFragment) fragment;
            enquiryShortFormFragment.setFollowUpDate(year, month, day);
        } else {
            EnquiryDetailFormFragment enquiryDetailFormFragment = (EnquiryDetailFormFragment) fragment;
            enquiryDetailFormFragment.onDateSet(day, month, year);

        }
    }

    /**
     * Only clearStack true with replaceFragment false animates the change, pushes it on the back
     * stack under the fragment's simple class name and uses commit(). Every other combination does
     * a plain replace with commitAllowingStateLoss, which does not throw after state is saved but
     * may lose the change on restore.
     */
    public void showFragment(Fragment fragment, boolean clearStack, boolean replaceFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if ((clearStack && !replaceFragment)) {
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
            fragmentTransaction.replace(R.id.frame_content, fragment).addToBackStack(fragment.getClass().getSimpleName()).commit();
        } else {
            fragmentTransaction.replace(R.id.frame_content, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Every submission goes through the offline path. Nothing is sent to the server here.
     */
    public void submitEnquiry(TempModal tempModal) {
        saveOfflineEnquiry(tempModal);
    }

    public void saveOfflineEnquiry(TempModal tempModal) {

        // The anonymous TypeToken subclass keeps the generic type ArrayList<TempModal> for Gson,
        // because type erasure removes it from a plain class literal.
        Type cbuList2 = new com.google.gson.reflect.TypeToken<ArrayList<TempModal>>() {
        }.getType();
        // Gson returns null for an empty string, so a missing RECORD_LIST (default "") yields
        // null, which is replaced by a new list before the first record is added.
        ArrayList<TempModal> list = MyHollandApplication.gson.fromJson(PrefUtils.getString("RECORD_LIST", ""), cbuList2);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(tempModal);

        // The whole list, including the new record, is handed to AppUtils.saveRecordList. The
        // queued records are stored through PrefUtils, while the display history below goes
        // through PrefsHelper.
        AppUtils.saveRecordList(list);
        if (SessionHelper.isDealerLogin())
            SessionHelper.clearPendingFilter();

        // userId must be set before the history key is built, because the key is the prefix plus
        // the id. For example, id "7" gives "OFFLINE_ENQUIRY_HISTORY7".
        MyHollandApplication.setUserId(
                PrefUtils.getString("CURRENT_LOGIN_ID", ""));

        ArrayList<ShowEnquiryJson> showEnquiryJsonArrayList;
        // An empty history, or the text "No Data" in any case, starts a new list. Anything else is
        // parsed as a ShowEnquiryJson array.
        if (PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "")
                .equalsIgnoreCase("") ||
                PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "")
                        .equalsIgnoreCase("No Data")) {
            showEnquiryJsonArrayList = new ArrayList<>();
        } else {
            Type cbuList = new com.google.gson.reflect.TypeToken<ArrayList<ShowEnquiryJson>>() {
            }.getType();
            showEnquiryJsonArrayList = MyHollandApplication.gson.fromJson(PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, ""), cbuList);

        }
        ShowEnquiryJson showEnquiryJson = new ShowEnquiryJson();
        showEnquiryJson.setBuyerStatus("");

        // Text fields are copied only when non-empty, so blank ones keep the summary's defaults.
        // Each getter must return non-null, because equalsIgnoreCase is called on its result.
        if (!tempModal.getCbuCode().equalsIgnoreCase("")) {
            showEnquiryJson.setCBU(tempModal.getCbuCode());
        }
        if (!tempModal.getDealerCode().equalsIgnoreCase("")) {
            showEnquiryJson.setDealer(tempModal.getDealerCode());
        }
        if (!tempModal.getEnquiryDate().equalsIgnoreCase("")) {
            showEnquiryJson.setEnquiryDate(tempModal.getEnquiryDate());
        }
        if (!tempModal.getDeliveryDate().equalsIgnoreCase("")) {
            // The delivery date is reformatted for display, while the enquiry date is stored
            // exactly as entered.
            showEnquiryJson.setExpectedDeliveryDate(AppUtils.formatDateToDisplay(tempModal.getDeliveryDate()));
        }
        if (!tempModal.getMemberId().equalsIgnoreCase("")) {
            // A non-numeric member id throws NumberFormatException. By this point the record list
            // has already been saved.
            showEnquiryJson.setMemberId(Integer.parseInt(tempModal.getMemberId()));
        }
        if (!tempModal.getMobile().equalsIgnoreCase("")) {
            showEnquiryJson.setMobileNo(tempModal.getMobile());
        }
        if (!tempModal.getName().equalsIgnoreCase("")) {
            showEnquiryJson.setName(tempModal.getName());
        }
        if (!tempModal.getLocation().equalsIgnoreCase("")) {
            showEnquiryJson.setLocation(tempModal.getLocation());
        }
        if (!tempModal.getRemarks().equalsIgnoreCase("")) {
            showEnquiryJson.setRemarks(tempModal.getRemarks());
        }
        // The salesman shown is the logged-in user's "Name" preference, not a field of the modal.
        showEnquiryJson.setSalesman(PrefUtils.getString("Name", ""));
        // Each lookup modal (source, sub-source, sub-sub-source, tehsil, village) supplies both a
        // name and an id, and is skipped when null.
        if (tempModal.getSourceModal() != null) {
            showEnquiryJson.setSource(tempModal.getSourceModal().getEnquiry_Name());
            showEnquiryJson.setSourceId(tempModal.getSourceModal().getPk_Enquiry_Id());
        }
        if (tempModal.getSubSourceModal() != null) {
            showEnquiryJson.setSubSource(tempModal.getSubSourceModal().getEnquiry_Name());
            showEnquiryJson.setSubSourceId(tempModal.getSubSourceModal().getPk_Enquiry_Id());
        }
        if (tempModal.getSubSubSourceModal() != null) {
            showEnquiryJson.setSubSubSource(tempModal.getSubSubSourceModal().getEnquiry_Name());
            showEnquiryJson.setSubSubSourceId(tempModal.getSubSubSourceModal().getPk_Enquiry_Id());
        }
        if (tempModal.getTehsil() != null) {
            showEnquiryJson.setTehsil(tempModal.getTehsil().getEnquiry_Name());
            showEnquiryJson.setTehsilId(tempModal.getTehsil().getPk_Enquiry_Id());
        }
        if (tempModal.getVillage() != null) {
            showEnquiryJson.setVillage(tempModal.getVillage().getEnquiry_Name());
            showEnquiryJson.setVillageId(tempModal.getVillage().getPk_Enquiry_Id());
        }
        // Marks the summary as offline and gives it the same unique id as the queued TempModal.
        showEnquiryJson.setOffline(true);
        showEnquiryJson.setUniqueID(tempModal.getUniqueId());
        // Inserted at index 0 so the newest enquiry comes first in the saved history.
        showEnquiryJsonArrayList.add(0, showEnquiryJson);

        PrefsHelper.saveString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId,
                MyHollandApplication.gson.toJson(showEnquiryJsonArrayList));

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK makes MainActivity the root of a new task, so Back cannot
        // return to this form. finish() also ends this instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        Toast.makeText(context, "Enquiry data has been submitted successfully.", Toast.LENGTH_LONG).show();
        MyHollandApplication.isBeatPlanOpen = false;
    }

    @Override
    public void onBackPressed() {
        // Back is handled only while the short form is current. With any other fragment in
        // frame_content the press is ignored, since super is not called.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_content);
        if (fragment instanceof EnquiryShortFormFragment) {
            super.onBackPressed();
            MyHollandApplication.isBeatPlanOpen = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before showEnquiryForm, because the fragment replace needs
        // frame_content to exist.
        setContentView(R.layout.activity_enquiry_creation);
        MyHollandApplication.getInstance().startInactivityTimer();
        getSupportActionBar().setTitle("Enquiry Creation");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        dealerCode = PrefUtils.getString("DEALER_CODE", "");
        showEnquiryForm();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // onStop follows onPause, so the timer is stopped at pause and the call repeats at stop.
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
        // Restarting on every touch or key event makes the timer measure time since the last
        // interaction, not since the screen opened.
        MyHollandApplication.getInstance().startInactivityTimer();
    }


}
