/*
 * Shows one enquiry or event as a list of heading and value rows, fetched by the id in the "data"
 * intent extra. onCreate shows a spinner and builds a getEnquiryDetails call. It tags that call
 * with enquiryType or eventType, according to the "isFromEnquiry" extra. The ReportRequest runs
 * the call and passes the tag back to the listener set in loadEnquiry. The tag picks which fields
 * are read and added through addDetailRow. The eventMode flag set there later decides whether
 * pressing back opens MainActivity.
 */
package com.ralrizo.enquiry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrizo.MainActivity;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.network.StatusRequest;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.ralrizo.api.DmsApiService;
import com.google.gson.JsonObject;
import com.holland.R;
import retrofit2.Call;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TempClass extends Activity {
    /**
     * Rows are appended here in the order addDetailRow is called; it is bound in onCreate, before
     * any request can answer.
     */
    LinearLayout detailsContainer;
    private ProgressDialog progressDialog;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // eventMode is set only when a result arrives, so before any result it is false and back
        // opens MainActivity.
        if(!eventMode)
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    /**
     * These tags travel through ReportRequest and come back as requestType in onSuccess, where
     * they select the enquiry or the event field set.
     */
    int enquiryType=1;
    int eventType=2;
    boolean eventMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // The spinner cannot be cancelled by the user; it goes away only through hideProgress,
        // from onSuccess or onError.
        progressDialog.setCancelable(false);
        detailsContainer=(LinearLayout)findViewById(R.id.heading_ll);
        // With no network only a toast appears: no spinner is shown and no request is sent, so the
        // screen stays empty.
        if (AppUtils.isNetworkAvailable(this)) {
            ReportRequest createReportRequest;
            showProgress();
            // Both branches send the same body to the same endpoint with the stored token (or ""
            // when none is stored); only the tag differs.
            if(getIntent().getBooleanExtra("isFromEnquiry",false)){
                JsonObject body = new JsonObject();
                body.addProperty("EnquiryId",getIntent().getStringExtra("data"));
                Call<JsonObject> call = RetrofitClient.createDmsService(DmsApiService.class).getEnquiryDetails(PrefUtils.getString("securityToken", ""), body);

                createReportRequest = new ReportRequest(call,enquiryType);
            }else{
                JsonObject body = new JsonObject();
                body.addProperty("EnquiryId",getIntent().getStringExtra("data"));
                Call<JsonObject> call = RetrofitClient.createDmsService(DmsApiService.class).getEnquiryDetails(PrefUtils.getString("securityToken", ""), body);
                createReportRequest = new ReportRequest(call,eventType);

            }
            createReportRequest.execute();
            // The listener is attached after execute() has been called, and results are handled by
            // that listener.
            loadEnquiry(createReportRequest);
            // StatusRequest is set up through static methods, and its result is ignored here.
            StatusRequest.setListener(new StatusRequest.ResultListener() {
                @Override
                public void onResult(String status) {
                }
            });
            StatusRequest.request(getIntent().getStringExtra("data"));
        } else
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();

    }
    private void showProgress(){
        // Any exception from showing the dialog is only logged.
        try {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Attaches the result handler, which hides the spinner and fills detailsContainer from the
     * first object of the returned JSON array.
     */
    private void loadEnquiry(ReportRequest createReportRequest) {
        createReportRequest.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String data, int requestType) {
                // Any exception here, such as a bad date, a null field or a bad status, ends the
                // listing and is only logged. Rows already added stay on screen.
                try{
                    hideProgress();
                    if (requestType == enquiryType) {
                        // A reply of exactly "Error", in any letter case, gets a toast instead of
                        // rows.
                        if (data.equalsIgnoreCase("Error")){
                            AppUtils.showToast(getApplication(),"Details are not matching with the data we have. Please contact your area manager for more information.");
                        }else {
                            // Only element 0 is read. An empty array or a missing key throws
                            // JSONException and ends the listing.
                            org.json.JSONArray assets = new org.json.JSONArray(data);
                            org.json.JSONObject cargo = assets.getJSONObject(0);
                            MyHollandApplication.cachedUserName="";
                            // Marks enquiry mode, so a later back press opens MainActivity.
                            eventMode=false;
                            String cEnquiryDate=cargo.getString("EnquiryDate");
                            String cSourceName=cargo.getString("SourceName");
                            String cSubSourceName=cargo.getString("SubSourceName");
                            String cMobileNo=cargo.getString("MobileNo");
                            String cName=cargo.getString("Name");
                            String cTehsilName=cargo.getString("TehsilName");
                            String cVillageName=cargo.getString("VillageName");
                            String cExpectedDeliveryDate=cargo.getString("ExpectedDeliveryDate");
                            String cNextFollowUpDate=cargo.getString("NextFollowUpDate");
                            String cHpCategoryName=cargo.getString("HpCategoryName");
                            String cPreferedModelName=cargo.getString("PreferedModelName");
                            String cExchange=cargo.getString("Exchange");
                            String cStatusId=cargo.getString("StatusId");
                            String cRemarks=cargo.getString("Remarks");
                            // In enquiry mode a row is added only when its field is not "", and
                            // rows keep the fixed order below.
                            if(!isEmpty(cEnquiryDate))
                                addDetailRow("EnquiryDate",formatDate(cEnquiryDate));
                            if(!isEmpty(cSourceName))
                                addDetailRow("Source",cSourceName);
                            if(!isEmpty(cSubSourceName))
                                addDetailRow("SubSource",cSubSourceName);
                            if(!isEmpty(cMobileNo))
                                addDetailRow("MobileNo",cMobileNo);
                            if(!isEmpty(cName))
                                addDetailRow("Name",cName);
                            if(!isEmpty(cTehsilName))
                                addDetailRow("Tehsil",cTehsilName);
                            if(!isEmpty(cVillageName))
                                addDetailRow("Village",cVillageName);
                            if(!isEmpty(cExpectedDeliveryDate))
                                addDetailRow("Expected Delivery Date",formatDate(cExpectedDeliveryDate));
                            if(!isEmpty(cNextFollowUpDate))
                                addDetailRow("Next FollowUp Date",formatDate(cNextFollowUpDate));
                            if(!isEmpty(cHpCategoryName))
                                addDetailRow("Hp Category",cHpCategoryName);
                            if(!isEmpty(cPreferedModelName))
                                addDetailRow("Preferred Model",cPreferedModelName);
                            if(!isEmpty(cExchange)) {
                                // "true" or "1", in any case, shows Yes; any other non-empty text,
                                // such as "0" or "false", shows No.
                                String value=cExchange.equalsIgnoreCase("true") || cExchange.equalsIgnoreCase("1")?"Yes":"No";
                                addDetailRow("Exchange",value);
                            }
                            if(!isEmpty(cStatusId)) {
                                // the status id is the ordinal of the enum constant
                                List<EnquiryConstants.CustomerStatus> status = Arrays.asList(EnquiryConstants.CustomerStatus.values());
                                // For example "2" gives CNH_CUSTOMER, shown as "CNH CUSTOMER", and
                                // "4" gives "CNH $ COMPETITOR". The enum's code field is not used.
                                // Text that is not a number, or a value outside 0 to 4, throws and
                                // ends the listing.
                                addDetailRow("StatusId",status.get(Integer.parseInt(cStatusId)).name().replace("_"," "));
                            }
                            if(!isEmpty(cRemarks))
                                addDetailRow("Remarks",cRemarks);

                        }
                    }else if(requestType==eventType){

                        // Unlike the enquiry branch, there is no "Error" check and no empty-field
                        // filter, so all nine rows are always added when parsing succeeds.
                        org.json.JSONArray assets = new org.json.JSONArray(data);
                        org.json.JSONObject cargo = assets.getJSONObject(0);
                        eventMode=true;
                        // The local names are reused from the enquiry branch: cSourceName holds
                        // Activity, cMobileNo holds Village, cName holds Location, and so on, as
                        // the keys show.
                        String cEnquiryDate=cargo.getString("EventDate");
                        String cSourceName=cargo.getString("Activity");
                        String cSubSourceName=cargo.getString("Tehsil");
                        String cMobileNo=cargo.getString("Village");
                        String cName=cargo.getString("Location");
                        String cTehsilName=cargo.getString("Demostrator");
                        String cVillageName=cargo.getString("DemoTractorSrNo");
                        String cExpectedDeliveryDate=cargo.getString("ParticipantsCount");
                        String cNextFollowUpDate=cargo.getString("EventImages");
                        // EventDate must match the "dd MMM yyyy" pattern; otherwise ParseException
                        // ends the listing before any event row is added.
                        addDetailRow("EventDate",formatDate(cEnquiryDate));
                        addDetailRow("Activity",cSourceName);
                        addDetailRow("Tehsil",cSubSourceName);
                        addDetailRow("Village",cMobileNo);
                        addDetailRow("Location",cName);
                        addDetailRow("Demostrator",cTehsilName);
                        addDetailRow("DemoTractorSrNo",cVillageName);
                        addDetailRow("ParticipantsCount",cExpectedDeliveryDate);
                        addDetailRow("EventImages",cNextFollowUpDate);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message, int requestType) {
                // On error the spinner closes and the message is toasted; no rows are added and
                // eventMode is left unchanged.
                hideProgress();
                AppUtils.showToast(getApplicationContext(), message);
            }
        });
    }
    private void hideProgress() {
        // Any exception from dismissing the dialog is only logged.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void addDetailRow(String heading,String text){
        // The view is inflated with no parent, so the layout_ attributes on the item's root are
        // ignored and addView applies the container's default parameters.
        View v=LayoutInflater.from(this).inflate (R.layout.item_temp,null,false) ;
        TextView headingTv=(TextView)v.findViewById(R.id.heading_tv);
        TextView textTv=(TextView)v.findViewById(R.id.text_tv);
        headingTv.setText(heading);
        textTv.setText(text);
        detailsContainer.addView(v);
    }
    /**
     * Only the exact empty string counts as empty, so whitespace such as " " still makes a row. A
     * null argument throws NullPointerException.
     */
    boolean isEmpty(String data){
        if(data.equalsIgnoreCase(""))
            return true;
        else
            return false;
    }

    /**
     * Converts "dd MMM yyyy" to "dd/MM/yyyy", for example a three-letter month becomes its
     * two-digit number. The month name is parsed in English. Text that does
     * not match throws ParseException.
     */
    public String formatDate(String date) throws ParseException {
        // A new formatter is made on each call. It parses leniently by default, so an out-of-range
        // day rolls into the next month instead of failing.
        SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        Date d = fmt.parse(date);

        fmt = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        return fmt.format(d);
    }
}
