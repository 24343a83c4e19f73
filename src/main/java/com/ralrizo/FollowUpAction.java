/*
 * Shows one follow-up enquiry from the intent, lets the user pick a follow-up date, an expected
 * delivery date and a next follow-up date, and records them with remarks. onCreate loads the
 * FollowUpItems extra and the SAVED_FOLLOW_UPS preference JSON, binds views and fills them; an
 * enquiry already in that JSON is shown read-only in grey. Each date view sets dateTarget before
 * opening a MinDatePickerFragment, and onDatePicked uses it to choose which text to fill. Dates
 * are taken in order (follow-up, delivery, then next follow-up), and submit stores the entry in
 * the preference JSON under the enquiry id.
 */
package com.ralrizo;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralrizo.model.FollowUpItems;
import com.ralrizo.salesapproval.MinDatePickerFragment;
import com.ralrizo.salesapproval.PastDatePickerFragment;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowUpAction extends BaseDrawerActivity implements
        View.OnClickListener, PastDatePickerFragment.DatePickedListener {

    private ProgressDialog progressDialog = null;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * These three codes are compared against dateTarget in onDatePicked. Any other value,
     * including the default 0, is treated as the follow-up date.
     */
    int nextFollowUpTarget = 1;
    int deliveryTarget = 2;
    int followUpTarget = 3;
    /**
     * dateTarget persists between pickers and is set only when a date view's picker is actually
     * opened.
     */
    int dateTarget;
    /**
     * This code is used both for the CALL_PHONE permission request and for the call intent.
     * onRequestPermissionsResult does not check it.
     */
    int callRequestCode = 1234;

    FollowUpItems followUpItem;
    /**
     * Filled from the delivery view when the next follow-up date is clicked, and parsed there as
     * dd/MM/yyyy.
     */
    String deliveryDateText = "";
    String savedText = "";
    boolean hasPendingSave = false;
    /**
     * Holds SAVED_FOLLOW_UPS as parsed in onCreate. It is null when the stored text is not valid
     * JSON, and then every enquiry is editable.
     */
    JSONObject savedFollowUps;
    private int customerType;

    String userId = "0";

    boolean isFromBeat = false;
    int minimumDaysGap= 5;
    int maximumDaysGap =6;
    /**
     * Holds text in dd/MM/yyyy form, taken from the item or from a saved entry. The follow-up date
     * click parses it to bound the picker.
     */
    String lastFollowUpDate="";

    AppCompatTextView callUserView;
    AppCompatTextView followTypeView;
    AppCompatTextView followDateView;
    AppCompatTextView tehsilView;
    AppCompatTextView villageView;
    AppCompatTextView lastFollowUpDateView;
    AppCompatTextView remarksView;
    AppCompatTextView nextFollowUpDateLabelView;
    AppCompatTextView lastExpectedDateView;
    AppCompatTextView nextFollowUpDateView;
    AppCompatTextView nextDeliveryDateView;
    AppCompatTextView followUpDateView;
    AppCompatEditText remarksEditText;
    AppCompatTextView submitView;
    RelativeLayout contentLayout;

    /**
     * Places the call directly when CALL_PHONE is already granted. Otherwise it only asks, and
     * onRequestPermissionsResult places the call after a grant.
     */
    private void requestCallPermission(String permission, Integer requestCode) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            //pop up to request permission
            androidx.core.app.ActivityCompat.requestPermissions(this,
                    androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permission) ? new String[]{permission} : new String[]{permission},
                    requestCode);

        } else {
            Intent i = new Intent(Intent.ACTION_CALL);
            i.setData(Uri.parse("tel:" + followUpItem.getMobileNo()));
            startActivityForResult(i, callRequestCode);
        }
    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

    }

    /**
     * Must run after followUpItem and savedFollowUps are set, because it ends by calling
     * showFollowUpItem, which reads both.
     */
    private void bindViews() {
        // The title lives inside the toolbar view, so it is looked up from the toolbar rather than
        // from the activity root.
        TextView titleView = findViewById(R.id.toolbar).findViewById(R.id.title);
        titleView.setText("Follow up Action");

        nextFollowUpDateView = findViewById(R.id.next_followUpDate_tv);
        nextDeliveryDateView = findViewById(R.id.next_deliveryDate_tv);
        followUpDateView = findViewById(R.id.follow_up_date);
        remarksEditText = findViewById(R.id.remarks_et);
        submitView = findViewById(R.id.submit_tv);

        callUserView = findViewById(R.id.call_user);
        followTypeView = findViewById(R.id.follow_type);
        followDateView = findViewById(R.id.follow_date);
        tehsilView = findViewById(R.id.follow_tehsil);
        villageView = findViewById(R.id.follow_village);
        lastFollowUpDateView = findViewById(R.id.lastdate);
        nextFollowUpDateLabelView = findViewById(R.id.nextFollowDate);
        remarksView = findViewById(R.id.remarks);
        lastExpectedDateView = findViewById(R.id.lastexpdate);
        contentLayout = findViewById(R.id.cont);

        // showFollowUpItem also sets the click listeners, so listeners exist once bindViews
        // returns.
        showFollowUpItem();

    }

    private void showFollowUpItem() {
        // Customer type and user id are refreshed from preferences on each call. userId is later
        // sent as LoggedInUser on submit.
        customerType = PrefUtils.getInt("CType", 0);
        userId = PrefUtils.getString("USER_ID", "0");

        followTypeView.setText(followUpItem.getName());
        callUserView.setText(followUpItem.getMobileNo());
        // A model text that is null, empty or the literal string null falls back to the
        // placeholder.
        if (followUpItem.getModel() != null &&
                !followUpItem.getModel().equalsIgnoreCase("")
                && !followUpItem.getModel().equalsIgnoreCase("null")) {
            followDateView.setText(followUpItem.getModel());
        } else {
            followDateView.setText("No Tr Model Selected");
        }
        tehsilView.setText(followUpItem.getTehsil());
        villageView.setText(followUpItem.getVillage());
        lastFollowUpDateView.setText("Last Follow Up On:- " + followUpItem.getLastFollowupOn());
        lastFollowUpDate=followUpItem.getLastFollowupOn();
        lastExpectedDateView.setText("Last Expected Delivery Date:- " +
                followUpItem.getExpDelivery());
        // getLastRemarks must be non-null. Every occurrence of the MOB - prefix is removed, not
        // only a leading one.
        remarksView.setText(followUpItem.getLastRemarks().replace("MOB - ", ""));

        // The next follow-up label stays hidden unless a saved entry supplies its value.
        nextFollowUpDateLabelView.setVisibility(View.GONE);

        // A saved entry for this enquiry id switches the screen to read-only: inputs are hidden,
        // the background turns grey, and the labels are overwritten from the saved JSON.
        if (savedFollowUps != null &&
                savedFollowUps.has(String.valueOf(followUpItem.getEnquiryId()))) {

            nextFollowUpDateView.setVisibility(View.GONE);
            nextDeliveryDateView.setVisibility(View.GONE);
            followUpDateView.setVisibility(View.GONE);
            submitView.setVisibility(View.GONE);
            remarksEditText.setVisibility(View.GONE);
            contentLayout.setBackgroundColor(
                    getResources().getColor(R.color.color_grey_light));

            try {
                // The stored value is itself a JSON string produced by Gson, so it is read as a
                // string and parsed a second time.
                String json = savedFollowUps.getString(
                        String.valueOf(followUpItem.getEnquiryId()));
                JSONObject jsonObject = new JSONObject(json);

                // CallDate and ExpectedDeliveryDate are URL-decoded, but FollowUpDate and Remarks
                // are shown as stored. lastFollowUpDate is replaced so later date checks use the
                // saved call date.
                lastFollowUpDateView.setText("Last Follow Up On:- " +
                        AppUtils.urlDecode(jsonObject.getString("CallDate")));
                lastFollowUpDate =AppUtils.urlDecode(jsonObject.getString("CallDate"));
                lastExpectedDateView.setText("Last Expected Delivery Date:- " +
                        AppUtils.urlDecode(jsonObject.getString("ExpectedDeliveryDate")));

                nextFollowUpDateLabelView.setVisibility(View.VISIBLE);
                nextFollowUpDateLabelView.setText(
                        "Next Follow Up Date:- " +
                                jsonObject.getString("FollowUpDate"));
                remarksView.setText(
                        jsonObject.getString("Remarks").replace("MOB - ", ""));
            } catch (JSONException e) {
                // A missing key stops the filling at that point. Labels already set keep their
                // values, and the screen stays read-only.
                e.printStackTrace();
            }
        }

        setClickListeners();
    }

    private void setClickListeners() {

        followUpDateView.setOnClickListener(this);
        callUserView.setOnClickListener(this);
        nextFollowUpDateView.setOnClickListener(this);
        nextDeliveryDateView.setOnClickListener(this);

        // For a saved enquiry the submit view gets no listener and a grey background, so no submit
        // for that id can start from this screen.
        if (savedFollowUps != null &&
                savedFollowUps.has(String.valueOf(followUpItem.getEnquiryId()))) {
            submitView.setClickable(false);
            submitView.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button));
        } else {
            submitView.setOnClickListener(this);
        }
    }


    /**
     * Parses dd/MM/yyyy and round-trips through yyyy-MM-dd, so the result is local midnight of
     * that day; for example, 05/03/2024 gives 5 March 2024 00:00. Text not matching the pattern
     * throws ParseException. Default lenient parsing rolls invalid days over, so 32/01/2024 gives
     * 1 February.
     */
    public Date parseSlashDate(String date) throws ParseException {
        Date date1, date2;
        SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        String date_1 = df1.format(df1.parse(date));
        date1 = df1.parse(date_1);
        String date_2 = dateFormat.format(date1);
        date2 = dateFormat.parse(date_2);
        return date2;
    }

    @Override
    public void onDatePicked(int year, int month, int day) throws ParseException {
        // month is zero-based from the picker, so the +1 gives the calendar month. For 2024, month
        // 2, day 5 the string is 5-3-2024, unpadded.
        String date = day + "-" + (month + 1) + "-" + year;

        // Picking the delivery date clears the next follow-up date, and picking the follow-up date
        // clears both later dates. A changed earlier date therefore forces the later ones to be
        // chosen again.
        if (dateTarget == nextFollowUpTarget) {
            nextFollowUpDateView.setText(AppUtils.convertIsoToSlash(date));
        } else if (dateTarget == deliveryTarget) {
            nextFollowUpDateView.setText("");
            nextDeliveryDateView.setText(AppUtils.convertIsoToSlash(date));
        } else {
            nextDeliveryDateView.setText("");
            nextFollowUpDateView.setText("");
            followUpDateView.setText(AppUtils.convertIsoToSlash(date));
        }
    }

    /**
     * Any non-null title, even an empty one, is set as HTML text. The OK button dismisses the
     * dialog and starts MainActivity with CLEAR_TOP, so an existing MainActivity in the task is
     * brought back and activities above it are closed.
     */
    public void showMessageDialog(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new
                AlertDialog.Builder(FollowUpAction.this);
        if (title != null)
            alertDialogBuilder.setTitle(
                    android.text.Html.fromHtml(title));

        alertDialogBuilder
                .setMessage(
                        Html.fromHtml(message))
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.dismiss();
                                Intent intent = new Intent(FollowUpAction.this.getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                startActivity(intent);
                            }
                        }
                );

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        Toast toast;
        switch (v.getId()) {


            case R.id.call_user:
                requestCallPermission(Manifest.permission.CALL_PHONE, callRequestCode);
                break;
            case R.id.follow_up_date:
                // dateTarget is set before the picker opens so that onDatePicked fills the
                // follow-up date.
                dateTarget = followUpTarget;
                AppUtils.hideKeyboard(FollowUpAction.this, followUpDateView);

                // lastFollowUpDate must parse as dd/MM/yyyy. Otherwise dateEdt stays null and
                // lastFollowUpCal.setTime below throws.
                Date dateEdt = null;
                try {
                    dateEdt = parseSlashDate(lastFollowUpDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Both branches choose the picker start the same way. The else branch also splits
                // the current text on / and needs three numeric parts, or parseInt or the indexing
                // throws.
                if (followUpDateView.getText().toString().equalsIgnoreCase("")) {
                    Calendar now = Calendar.getInstance();
                    Calendar lastFollowUpCal = Calendar.getInstance();
                    lastFollowUpCal.setTime(dateEdt);

                    // cal is now minus two days and keeps the current time of day. lastFollowUpCal is
                    // midnight of the last follow-up, so after() is true for yesterday or today.
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_MONTH, -2);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                    // Comparing dd-MM-yyyy strings compares calendar days only and ignores the
                    // time of day.
                    String endDate = sdf.format(lastFollowUpCal.getTime());
                    String twoDaysAgo = sdf.format(cal.getTime());
                    String dateNow = sdf.format(Calendar.getInstance().getTime());
                    // When the last follow-up was exactly two days ago, the picker starts on that
                    // day, or the day after for buCode AG. lastFollowUpCal is also passed as the
                    // final Date argument.
                    if (endDate.equals(twoDaysAgo)) {
                        if (PrefUtils.getString("buCode", "").equals("AG")) {
                            lastFollowUpCal.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        MinDatePickerFragment
                                .newInstance(
                                        lastFollowUpCal.get(Calendar.YEAR),
                                        lastFollowUpCal.get(Calendar.MONTH),
                                        lastFollowUpCal.get(Calendar.DAY_OF_MONTH),
                                        Calendar.getInstance().getTime(),
                                        0, 0, 0, false, lastFollowUpCal.getTime()).show(getSupportFragmentManager(),
                                "datePicker");
                    } else if (endDate.equals(dateNow) &&
                            PrefUtils.getString("buCode", "").equals("AG")) {
                        // For AG, a follow-up whose last date is today cannot be updated, and no
                        // picker opens.
                        Toast.makeText(
                                this,
                                "Can't update followUp Since its last follow Up " +
                                        "Date is Today.",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Worked example: today is the 10th, so cal is the 8th at the current
                        // time. A last follow-up on the 9th is after cal, and the picker starts on
                        // the 9th, or the 10th for AG. A last follow-up on the 1st is not after
                        // cal, so the picker starts on the 8th.
                        if (lastFollowUpCal.after(cal)) {
                            if (PrefUtils.getString("buCode", "").equals("AG")) {
                                lastFollowUpCal.add(Calendar.DAY_OF_MONTH, 1);
                            }
                            MinDatePickerFragment
                                    .newInstance(
                                            lastFollowUpCal.get(Calendar.YEAR),
                                            lastFollowUpCal.get(Calendar.MONTH),
                                            lastFollowUpCal.get(Calendar.DAY_OF_MONTH),
                                            Calendar.getInstance().getTime(),
                                            0, 0, 0, false, lastFollowUpCal.getTime()).show(getSupportFragmentManager(),
                                    "datePicker");
                        } else {
                            // Older follow-ups are capped: the start is two days before now,
                            // whatever the last date was.
                            now.add(Calendar.DAY_OF_MONTH, -2);
                            MinDatePickerFragment
                                    .newInstance(
                                            now.get(Calendar.YEAR),
                                            now.get(Calendar.MONTH),
                                            now.get(Calendar.DAY_OF_MONTH),
                                            Calendar.getInstance().getTime(),
                                            0, 0, 0, false, now.getTime()).show(getSupportFragmentManager(),
                                    "datePicker");
                        }
                    }
                } else {

                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_MONTH, -2);

                    // These three values are parsed from the current follow-up text, and the month
                    // here is left one-based.
                    String[] split = followUpDateView.getText().toString().split("/");
                    int currentyear = Integer.parseInt(split[2]);
                    int currentmonth = Integer.parseInt(split[1]);
                    int currentday = Integer.parseInt(split[0]);

                    //Step 1: Create a new Calendar object
                    Calendar now = Calendar.getInstance();

                    Calendar lastFollowUpCal = Calendar.getInstance();
                    lastFollowUpCal.setTime(dateEdt);

                    cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_MONTH, -2);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                    String endDate = sdf.format(lastFollowUpCal.getTime());
                    String twoDaysAgo = sdf.format(cal.getTime());
                    String dateNow = sdf.format(Calendar.getInstance().getTime());
                    // Applies the same checks and gives the same outcomes as the empty-text branch
                    // above.
                    if (endDate.equals(twoDaysAgo)) {
                        if (PrefUtils.getString("buCode", "").equals("AG")) {
                            lastFollowUpCal.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        MinDatePickerFragment
                                .newInstance(
                                        lastFollowUpCal.get(Calendar.YEAR),
                                        lastFollowUpCal.get(Calendar.MONTH),
                                        lastFollowUpCal.get(Calendar.DAY_OF_MONTH),
                                        Calendar.getInstance().getTime(),
                                        0, 0, 0, false, lastFollowUpCal.getTime()).show(getSupportFragmentManager(),
                                "datePicker");
                    } else if (endDate.equals(dateNow) &&
                            PrefUtils.getString("buCode", "").equals("AG")) {
                        Toast.makeText(
                                this,
                                "Can't update followUp Since its last follow Up " +
                                        "Date is Today.",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (lastFollowUpCal.after(cal)) {
                            if (PrefUtils.getString("buCode", "").equals("AG")) {
                                lastFollowUpCal.add(Calendar.DAY_OF_MONTH, 1);
                            }
                            MinDatePickerFragment
                                    .newInstance(
                                            lastFollowUpCal.get(Calendar.YEAR),
                                            lastFollowUpCal.get(Calendar.MONTH),
                                            lastFollowUpCal.get(Calendar.DAY_OF_MONTH),
                                            Calendar.getInstance().getTime(),
                                            0, 0, 0, false, lastFollowUpCal.getTime()).show(getSupportFragmentManager(),
                                    "datePicker");
                        } else {
                            now.add(Calendar.DAY_OF_MONTH, -2);
                            MinDatePickerFragment
                                    .newInstance(
                                            now.get(Calendar.YEAR),
                                            now.get(Calendar.MONTH),
                                            now.get(Calendar.DAY_OF_MONTH),
                                            Calendar.getInstance().getTime(),
                                            0, 0, 0, false, now.getTime()).show(getSupportFragmentManager(),
                                    "datePicker");
                        }
                    }
                }


                break;

            case R.id.next_followUpDate_tv:
                AppUtils.hideKeyboard(FollowUpAction.this, nextFollowUpDateView);
                // The next follow-up date needs both earlier dates first. Each missing one gives
                // its own toast, and no picker opens.
                String callDate = followUpDateView.getText().toString();
                deliveryDateText = nextDeliveryDateView.getText().toString().trim();


                if (callDate.equalsIgnoreCase("")) {
                    toast = Toast.makeText(this, "Follow Up Date is mandatory",
                            Toast.LENGTH_LONG);
                    toast.show();

                } else if (deliveryDateText.equalsIgnoreCase("")) {
                    toast = Toast.makeText(this, "Expected Delivery Date is mandatory",
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    dateTarget = nextFollowUpTarget;
                    Date deliveryDay = null;
                    Date dateEdt1 = null;
                    // deliveryDateText must parse as dd/MM/yyyy. Otherwise deliveryDay stays null
                    // and deliveryCal.setTime below throws. callDate is parsed only after the
                    // delivery date succeeds.
                    try {
                        deliveryDay =parseSlashDate(deliveryDateText);
                        dateEdt1 = parseSlashDate(callDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (nextFollowUpDateView.getText().toString().equalsIgnoreCase("")) {
                        Calendar deliveryCal = Calendar.getInstance();
                        deliveryCal.setTime(deliveryDay);
                        Calendar now = Calendar.getInstance();
                        // Gives the days until delivery, divided as a float and truncated toward
                        // zero. A delivery at midnight ten days ahead, read at noon today, gives
                        // 9.5 and so 9.
                        int diff_In_Days = (int)
                                ((deliveryCal.getTimeInMillis() - now.getTimeInMillis())
                                        / (1000 * 60 * 60 * 24f));

                        Calendar cal = Calendar.getInstance();
                        int minimum = 7;
                        int maximum = 45;
                        int maximum_two = 90;
                        // The Date passed to the picker is the delivery day itself when fewer than
                        // 7 days remain, including past deliveries. It is today plus 7 for 7 to 44
                        // days, plus 15 for 45 to 89, and plus 60 for 90 or more. For the 9 days
                        // above it is today plus 7.
                        if (diff_In_Days < minimum) {
                            String[] split = deliveryDateText.split("/");
                            cal.set(Calendar.YEAR, Integer.parseInt(split[2]));
                            // The text month is one-based while Calendar.MONTH is zero-based,
                            // hence the -1. The time of day stays at now.
                            cal.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
                            cal.set(Calendar.DATE, Integer.parseInt(split[0]));
                        } else if (diff_In_Days < maximum && diff_In_Days >= minimum) {
                            cal.add(Calendar.DATE, 7);
                        } else if (diff_In_Days < maximum_two && diff_In_Days >= maximum) {
                            cal.add(Calendar.DATE, 15);
                        } else if (diff_In_Days >= maximum_two) {
                            cal.add(Calendar.DATE, 60);
                        }
                        Calendar minDay = Calendar.getInstance();
                        if (now.before(Calendar.getInstance())) {
                            minDay = Calendar.getInstance();
                        }
                        // The picker's first day and its final Date argument are today, moved one
                        // day later for AG.
                        if (PrefUtils.getString("buCode", "").equals("AG")) {
                            minDay.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        MinDatePickerFragment
                                .newInstance(
                                        minDay.get(Calendar.YEAR),
                                        minDay.get(Calendar.MONTH),
                                        minDay.get(Calendar.DAY_OF_MONTH),
                                        cal.getTime(),
                                        0, 0, 0, false, minDay.getTime()).
                                show(getSupportFragmentManager(),
                                        "datePickerDelivery");
                    } else {


                        // With a next follow-up already chosen, the same bound is computed. The
                        // picker then opens on cal's day and also receives the delivery date's
                        // day, zero-based month and year.
                        Calendar deliveryCal = Calendar.getInstance();
                        deliveryCal.setTime(deliveryDay);
                        Calendar now = Calendar.getInstance();
                        int diff_In_Days = (int)
                                ((deliveryCal.getTimeInMillis() - now.getTimeInMillis())
                                        / (1000 * 60 * 60 * 24f));

                        Calendar cal = Calendar.getInstance();
                        int minimum = 7;
                        int maximum = 45;
                        int maximum_two = 90;
                        if (diff_In_Days < minimum) {
                            String[] split = deliveryDateText.split("/");
                            cal.set(Calendar.YEAR, Integer.parseInt(split[2]));
                            cal.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
                            cal.set(Calendar.DATE, Integer.parseInt(split[0]));
                        } else if (diff_In_Days < maximum && diff_In_Days >= minimum) {
                            cal.add(Calendar.DATE, 7);
                        } else if (diff_In_Days < maximum_two && diff_In_Days >= maximum) {
                            cal.add(Calendar.DATE, 15);
                        } else if (diff_In_Days >= maximum_two) {
                            cal.add(Calendar.DATE, 60);
                        }
                        Calendar minDay = Calendar.getInstance();
                        if (now.before(Calendar.getInstance())) {
                            minDay = Calendar.getInstance();
                        }

                        String[] split = nextDeliveryDateView.getText().toString().split("/");
                        int currentyear = Integer.parseInt(split[2]);
                        int currentmonth = Integer.parseInt(split[1]) - 1;
                        int currentday = Integer.parseInt(split[0]);

                        if (PrefUtils.getString("buCode", "").equals("AG")) {
                            minDay.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        // Unlike the empty branch, the picker opens on the computed bound day,
                        // while the final Date is still today, or tomorrow for AG.
                        MinDatePickerFragment
                                .newInstance(
                                        cal.get(Calendar.YEAR),
                                        cal.get(Calendar.MONTH),
                                        cal.get(Calendar.DAY_OF_MONTH),
                                        cal.getTime(),
                                        currentyear, currentmonth, currentday, false, minDay.getTime()).
                                show(getSupportFragmentManager(),
                                        "datePickerDelivery");
                    }

                }

                break;

            case R.id.next_deliveryDate_tv:
                // The delivery date also requires a follow-up date first. Its picker passes true
                // and a null final Date, and when a delivery date exists it also gets that date's
                // day, zero-based month and year.
                if (!followUpDateView.getText().toString().equalsIgnoreCase("")) {
                    AppUtils.hideKeyboard(FollowUpAction.this, nextFollowUpDateView);
                    dateTarget = deliveryTarget;

                    if (nextDeliveryDateView.getText().toString().equalsIgnoreCase("")) {
                        Calendar cal = Calendar.getInstance();
                        // Tomorrow is both the initial day and the Date argument, so for a click
                        // on the 10th the initial day passed is the 11th.
                        cal.add(Calendar.DATE, 1);
                        MinDatePickerFragment
                                .newInstance(
                                        cal.get(Calendar.YEAR),
                                        cal.get(Calendar.MONTH),
                                        cal.get(Calendar.DAY_OF_MONTH),
                                        cal.getTime(), 0, 0, 0, true, null).show(getSupportFragmentManager(),
                                        "datePickerDelivery");
                    } else {
                        Calendar cal = Calendar.getInstance();
                        String[] split = nextDeliveryDateView.getText().toString().split("/");
                        int currentyear = Integer.parseInt(split[2]);
                        int currentmonth = Integer.parseInt(split[1]) - 1;
                        int currentday = Integer.parseInt(split[0]);

                        cal.add(Calendar.DATE, 1);
                        MinDatePickerFragment
                                .newInstance(
                                        cal.get(Calendar.YEAR),
                                        cal.get(Calendar.MONTH),
                                        cal.get(Calendar.DAY_OF_MONTH),
                                        cal.getTime(),
                                        currentyear,
                                        currentmonth,
                                        currentday,
                                        true,
                                        null).show(getSupportFragmentManager(),
                                        "datePickerDelivery");
                    }
                } else {
                    toast = Toast.makeText(this, "Follow Up Date is mandatory",
                            Toast.LENGTH_LONG);
                    toast.show();
                }
                break;

            case R.id.submit_tv:
                String followDate;
                String deliveryDate;
                String nextFollowDate;
                String remarks;
                AppUtils.hideKeyboard(FollowUpAction.this, nextDeliveryDateView);

                followDate = followUpDateView.getText().toString().trim();
                deliveryDate = nextDeliveryDateView.getText().toString().trim();
                nextFollowDate = nextFollowUpDateView.getText().toString().trim();
                remarks = remarksEditText.getText().toString().trim();
                // This check only shows a toast. An empty follow-up date still cannot be stored,
                // because the next follow-up picker opens only after a follow-up date is set.
                if (followDate.equalsIgnoreCase("")) {
                    Toast.makeText(FollowUpAction.this,
                            "Follow Up Date is mandatory", Toast.LENGTH_SHORT).show();

                }
                if (deliveryDate.equalsIgnoreCase("")) {
                    toast = Toast.makeText(this, "Delivery Date is mandatory",
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else if (nextFollowDate.equalsIgnoreCase("")) {
                    toast = Toast.makeText(this,
                            "Follow up Date is mandatory", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // showFollowUpItem reads CallDate, ExpectedDeliveryDate, FollowUpDate and
                    // Remarks back by these names, so renaming a key breaks the read-only view.
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("key", "NWpjYk81N1BMeA==");
                    hashMap.put("CallDate", followDate);
                    hashMap.put("FollowUpDate", nextFollowDate);
                    hashMap.put("ExpectedDeliveryDate", deliveryDate);
                    hashMap.put("Remarks", remarks);
                    hashMap.put("EnquiryId", String.valueOf(followUpItem.getEnquiryId()));
                    hashMap.put("LoggedInUser", userId);
                    hashMap.put("confidenceLevel", followUpItem.getConfidenceLevelDesc());
                    // Location comes from shared AppConstants fields, whatever they hold at submit
                    // time.
                    hashMap.put("Latitude", AppConstants.latitude);
                    hashMap.put("Longitude", AppConstants.longitude);

                    try {

                        // Re-reads the preference rather than using the field, so entries stored
                        // since onCreate are kept. A second submit for the same id replaces its
                        // entry.
                        String jsonString = PrefUtils.getString("SAVED_FOLLOW_UPS", "");
                        JSONObject savedFollowUps;

                        if (jsonString.isEmpty()) {
                            savedFollowUps = new JSONObject();
                        } else {
                            savedFollowUps = new JSONObject(jsonString);
                        }

                        // The value is Gson's JSON text of the map, stored as a string, which
                        // showFollowUpItem parses again. The savedFollowUps field is not updated
                        // here, so the read-only view appears only when onCreate runs again.
                        savedFollowUps.put(String.valueOf(followUpItem.getEnquiryId()),
                                MyHollandApplication.gson.toJson(hashMap));
                        PrefUtils.putString("SAVED_FOLLOW_UPS",
                                savedFollowUps.toString());

                        // The dialog's OK button leaves for MainActivity, so a successful submit
                        // ends at the main screen.
                        showMessageDialog("", "Follow-up successfully submitted.");

                    } catch (Exception ex) {
                        // Any failure in the block, including malformed stored JSON, shows the
                        // no_internet string, stores nothing and keeps the screen open.
                        toast = Toast.makeText(this, getResources().getString(R.string.no_internet),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the logo lookup below. buCode AG picks one logo, and any
        // other value, including a missing one, picks the other.
        setContentView(R.layout.followup_action);
        ((ImageView) findViewById(R.id.ivCompyLogo)).setBackgroundResource(
                PrefUtils.getString("buCode", "").
                        equals("AG") ? R.drawable.logo : R.drawable.logo_ce);

        // A data extra of another type makes the cast throw, which is caught and leaves
        // followUpItem null.
        try {
            followUpItem = (FollowUpItems) getIntent().
                    getSerializableExtra("data");
            isFromBeat = getIntent().getBooleanExtra("isFromBeat", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Without an item the activity stays open on the bare layout, with no views bound and no
        // listeners set.
        if (followUpItem == null) {
            return;
        }

        try {
            String jsonString = PrefUtils.getString("SAVED_FOLLOW_UPS", "");
            // No stored follow-ups gives an empty object, while unparseable text gives null. In
            // both cases no enquiry is treated as saved.
            if (jsonString.isEmpty()) {
                savedFollowUps = new JSONObject();
            } else {
                savedFollowUps = new JSONObject(jsonString);
            }
        } catch (Exception ex) {
            savedFollowUps = null;
        }

        createProgressDialog();
        bindViews();
        // Listeners were already set from showFollowUpItem. Setting them again replaces the same
        // listener, so behavior is unchanged.
        setClickListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any requestCode reaches this check. The call is placed only if both the first requested
        // permission and CALL_PHONE are granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //In this Sample we have only one permission so will check it directly
        if (permissions.length > 0
                && (androidx.core.app.ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED)
                && (androidx.core.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED)) {
            // Uses the same call intent as requestCallPermission, because that method only asks
            // for the permission when it is missing.
            Intent i = new Intent(Intent.ACTION_CALL);
            i.setData(Uri.parse("tel:" + followUpItem.getMobileNo()));
            startActivityForResult(i, callRequestCode);

        } else {
            //display denied UI
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

}
