/*
 * Downloads three kinds of activity history one after another, merges each with records still held
 * on the device, and stores the result per user for offline viewing. onCreate starts with the
 * enquiry history (code 12); handleResponse saves each reply, then requests promotions (13) and,
 * when buCode is AG, old customers (14), before calling finishSync. Every request goes through
 * fetchHistory, which sends the request code as CallValue and tags the ReportRequest with the same
 * number, so the tag tells handleResponse which saver and which next step apply. A reply that is
 * not a JSON array ends the chain early through finishSync, while onError and other exceptions
 * only broadcast and log.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.pojo.OfflineAddPromotionModal;
import com.ralrizo.pojo.OldCustomerPojo;
import com.ralrizo.pojo.ShowEnquiryJson;
import com.ralrizo.pojo.ShowOldCustomerJson;
import com.ralrizo.pojo.ShowPromotionJson;
import com.ralrizo.pojo.TempModal;
import com.ralrizo.session.OfflineSyncLauncher;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.holland.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

public class OfflineHistory extends IntentService {


    /**
     * The three codes are sent to the server as CallValue and also tag the response;
     * handleResponse treats any code other than 12 or 13 as the old customer step.
     */
    int enquiryRequestCode = 12;
    int promotionRequestCode = 13;
    int oldCustomerRequestCode = 14;


    public OfflineHistory() {
        super("OfflineHistory");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    private void startSync(ReportRequest request){
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String response, int code) {
                // Exceptions other than JSONException escape handleResponse and end here, for
                // example a non-numeric member id in saveEnquiryHistory. They produce a broadcast
                // and a log entry with no finishSync, so the remaining steps are not requested.
                try{
                    handleResponse(response, code);
                }catch (Exception e){
                    LocalBroadcastManager.getInstance(OfflineHistory.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));

                    AppUtils.logSyncFailure("Sync Fail","SAMPLECO-DMS/auth/v1/getHistory");
                }
            }

            @Override
            public void onError(String response, int code) {
                // A network failure on any of the three steps stops the chain here without
                // finishSync.
                LocalBroadcastManager.getInstance(OfflineHistory.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));

                AppUtils.logSyncFailure("Sync Fail","SAMPLECO-DMS/auth/v1/getHistory");
            }
        });
    }

    // Enquiry history is fetched first, then promotions, then old customers (AG only)
    private void handleResponse(String response, int code) {
        JSONArray activityArray;
        try {
            // A reply that is not a JSON array, such as a plain error text, throws JSONException
            // and goes straight to finishSync, skipping the later steps; for example, a bad
            // enquiry reply means promotions and old customers are never fetched.
            activityArray = new JSONArray(response);
            if(activityArray.length() > 0){
                if(code == enquiryRequestCode){
                    saveEnquiryHistory(response);
                    fetchHistory(promotionRequestCode);

                }

                else if(code == promotionRequestCode){
                    savePromotionHistory(response);
                    // Old customer history is requested only for the AG business unit; other units
                    // end after promotions.
                    if(PrefUtils.getString("buCode","").equals("AG")){
                        fetchHistory(oldCustomerRequestCode);
                    }
                    else{
                        finishSync();
                    }

                }
                else{
                    // Code 14 lands here, as does any other code outside 12 and 13.
                    saveOldCustomerHistory(response);
                    finishSync();
                }


            }else{
                // An empty array is passed on as an empty string, which the save methods treat
                // like "No Data", so the stored value becomes the device-held records alone or "No
                // Data".
                if(code == enquiryRequestCode){
                    saveEnquiryHistory("");
                    fetchHistory(promotionRequestCode);


                }

                else if(code == promotionRequestCode){
                    savePromotionHistory("");
                    if(PrefUtils.getString("buCode","").equals("AG")){
                        fetchHistory(oldCustomerRequestCode);
                    }
                    else{
                        finishSync();
                    }
                }
                else{
                    saveOldCustomerHistory("");
                    finishSync();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            finishSync();
        }
    }

    void finishSync(){
        OfflineSyncLauncher.startFromHistory(OfflineHistory.this);
    }


    /**
     * Builds a fresh service and request for each step; the request code both sets CallValue in
     * the body and tags the response for handleResponse.
     */
    public void fetchHistory(int requestCode) {
        DmsApiService implAddActivity = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject paramsJson = new JsonObject();
        paramsJson.addProperty("usename", PrefUtils.getString("CustomerId", ""));
        paramsJson.addProperty("CallValue", requestCode);

        Call<JsonObject> call = implAddActivity.getHistory(PrefUtils.getString("securityToken", ""), paramsJson);

        ReportRequest request = new ReportRequest(call, requestCode);
        // The listener is attached before execute so that it is in place for this step's response.
        startSync(request);
        request.execute();

    }

    /**
     * Builds the enquiry list from the server reply, puts every enquiry still kept on the device
     * in front of it, and saves it as JSON under OFFLINE_ENQUIRY_HISTORY plus the user id.
     */
    public void saveEnquiryHistory(String response){
        ArrayList<ShowEnquiryJson> enquiryList = null;
        // An empty reply or the stored "No Data" marker starts from an empty list instead of
        // parsing.
        if(response.equalsIgnoreCase("") || response.equalsIgnoreCase("No Data")){
            enquiryList = new ArrayList<ShowEnquiryJson>();
        }else{
            Type token = new TypeToken<ArrayList<ShowEnquiryJson>>(){}.getType();
            enquiryList = MyHollandApplication.gson.fromJson(response, token);
        }
        // Each device record is converted field by field and inserted at index 0, so device
        // records come first in reverse order: records A, B and server list S give B, A, S.
        ArrayList<TempModal> tempList = AppUtils.getRecordList();
        if(tempList != null && tempList.size() > 0){

            for (int i = 0; i < tempList.size(); i++) {
                TempModal pModal = tempList.get(i);
                ShowEnquiryJson json = new ShowEnquiryJson();
                json.setBuyerStatus("");
                json.setCBU(pModal.getCbuCode());
                json.setDealer(pModal.getDealerCode());
                json.setEnquiryDate(pModal.getEnquiryDate());
                json.setExpectedDeliveryDate(pModal.getDeliveryDate());
                // Integer.parseInt throws NumberFormatException on a member id that is not a
                // number, which bypasses the JSONException catch in handleResponse.
                json.setMemberId(Integer.parseInt(pModal.getMemberId()));
                json.setMobileNo(pModal.getMobile());
                json.setName(pModal.getName());
                json.setRemarks(pModal.getRemarks());
                json.setDuplicateEnquiry(pModal.isDuplicateEnquiry());
                // Salesman is the logged-in user's stored Name, not a value from the record.
                json.setSalesman(PrefUtils.getString("Name", ""));
                // Source, sub-sources, tehsil and village are copied as name plus id only when
                // present, leaving the fields unset otherwise.
                if(pModal.getSourceModal() != null){
                    json.setSource(pModal.getSourceModal().getEnquiry_Name());
                    json.setSourceId(pModal.getSourceModal().getPk_Enquiry_Id());
                }
                if(pModal.getSubSourceModal() != null){
                    json.setSubSource(pModal.getSubSourceModal().getEnquiry_Name());
                    json.setSubSourceId(pModal.getSubSourceModal().getPk_Enquiry_Id());
                }
                if(pModal.getSubSubSourceModal() != null){
                    json.setSubSubSource(pModal.getSubSubSourceModal().getEnquiry_Name());
                    json.setSubSubSourceId(pModal.getSubSubSourceModal().getPk_Enquiry_Id());
                }
                if(pModal.getTehsil() != null){
                    json.setTehsil(pModal.getTehsil().getEnquiry_Name());
                    json.setTehsilId(pModal.getTehsil().getPk_Enquiry_Id());
                }
                if(pModal.getVillage() != null){
                    json.setVillage(pModal.getVillage().getEnquiry_Name());
                    json.setVillageId(pModal.getVillage().getPk_Enquiry_Id());
                }


                // Flags the row as device-held; server rows parsed by Gson keep whatever the reply
                // set.
                json.setOffline(true);
                // getLocation must not be null here, since equalsIgnoreCase is called on it
                // directly; an empty location leaves the field unset.
                if (!pModal.getLocation().equalsIgnoreCase("")) {
                    json.setLocation(pModal.getLocation());
                }
                if (pModal.getExchange() != null) {
                    json.setExchange(pModal.getExchange());
                }
                if (pModal.getHpCategory() != null) {
                    // HP holds the category's id as text, not its name.
                    json.setHP(String.valueOf(pModal.getHpCategory().getPk_Enquiry_Id()));
                }
                if (pModal.getPreferredModel() != null) {
                    json.setModel(pModal.getPreferredModel().getEnquiry_Name());
                }
                if (pModal.getFollowDate() != null) {
                    json.setNextFollowUpDate(pModal.getFollowDate());
                }
                if (pModal.getPreferredModel() != null) {
                    json.setPrefferedModelId(pModal.getPreferredModel().getPk_Enquiry_Id());
                }
                if (pModal.getStatus() != null) {
                    json.setStatusId(pModal.getStatus().getPk_Enquiry_Id());
                }

                enquiryList.add(0,json);
            }
        }
        // The user id is refreshed from CURRENT_LOGIN_ID before the key is built, so the entry
        // belongs to the current login.
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        // An empty result is stored as the literal "No Data", which the save methods also accept
        // as empty input.
        if(enquiryList.size() > 0){
            PrefsHelper.saveString("OFFLINE_ENQUIRY_HISTORY"+ MyHollandApplication.userId, MyHollandApplication.gson.toJson(enquiryList));


        }else{
            PrefsHelper.saveString("OFFLINE_ENQUIRY_HISTORY"+ MyHollandApplication.userId,"No Data");


        }
    }

    /**
     * Same merge as the enquiry history, for promotions: parse the reply or start empty, put every
     * device-held promotion in front, then save JSON or "No Data" under
     * OFFLINE_PROMOTION_ACTIVITY_HISTORY plus the user id.
     */
    public void savePromotionHistory(String response){
        ArrayList<ShowPromotionJson> promotionList = null;
        if(response.equalsIgnoreCase("") || response.equalsIgnoreCase("No Data")){
            promotionList = new ArrayList<ShowPromotionJson>();
        }else{
            Type token = new TypeToken<ArrayList<ShowPromotionJson>>(){}.getType();
            promotionList = MyHollandApplication.gson.fromJson(response, token);
        }

        ArrayList<OfflineAddPromotionModal> tempList = AppUtils.getOfflinePromotionList();
        if(tempList != null && tempList.size() > 0){

            for (int i = 0; i < tempList.size(); i++) {
                OfflineAddPromotionModal pModal = tempList.get(i);
                ShowPromotionJson json = new ShowPromotionJson();
                // Each field is copied only when non-empty, so blank device values leave the row's
                // field unset; the getters must return non-null strings.
                if (!pModal.getCbuCode().equalsIgnoreCase("")) {
                    json.setCBU(pModal.getCbuCode());
                }
                if (!pModal.getDealerLocation().equalsIgnoreCase("")) {
                    json.setDealerLocation(pModal.getDealerLocation());
                }
                if (!pModal.getEventLocation().equalsIgnoreCase("")) {
                    json.setEventLocation(pModal.getEventLocation());
                }
                if (!pModal.getDealerCode().equalsIgnoreCase("")) {
                    json.setDelaer(pModal.getDealerCode());
                }
                if (!pModal.getEventDate().equalsIgnoreCase("")) {
                    json.setEventDate(pModal.getEventDate());
                }
                if (!pModal.getEventLocation().equalsIgnoreCase("")) {
                    json.setEventLocation(pModal.getEventLocation());
                }
                if (!pModal.getEventType().equalsIgnoreCase("")) {
                    json.setEventType(pModal.getEventType());
                }
                if (!pModal.getTehsilName().equalsIgnoreCase("")) {
                    json.setTehsil(pModal.getTehsilName());
                }
                if (!pModal.getVillageName().equalsIgnoreCase("")) {
                    json.setVillage(pModal.getVillageName());
                }

                json.setOffline(true);
                // Inserting at index 0 puts device rows before server rows, in reverse of their
                // device order.
                promotionList.add(0,json);
            }

        }
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        if(promotionList.size() > 0){
            PrefsHelper.saveString("OFFLINE_PROMOTION_ACTIVITY_HISTORY"+ MyHollandApplication.userId, MyHollandApplication.gson.toJson(promotionList));

        }else{
            PrefsHelper.saveString("OFFLINE_PROMOTION_ACTIVITY_HISTORY"+ MyHollandApplication.userId,"No Data");

        }
    }

    /**
     * Same merge for old customers, called from the code 14 step and saved under
     * OFFLINE_OLD_CUSTOMER_HISTORY plus the user id.
     */
    public void saveOldCustomerHistory(String response){
        ArrayList<ShowOldCustomerJson> oldCustomerList = null;
        if(response.equalsIgnoreCase("") || response.equalsIgnoreCase("No Data")){
            oldCustomerList = new ArrayList<ShowOldCustomerJson>();
        }else{
            Type token = new TypeToken<ArrayList<ShowOldCustomerJson>>(){}.getType();
            oldCustomerList = MyHollandApplication.gson.fromJson(response, token);
        }
        ArrayList<OldCustomerPojo> tempList = AppUtils.getOldCustomerList();
        if(tempList != null && tempList.size() > 0){

            for (int i = 0; i < tempList.size(); i++) {
                OldCustomerPojo pModal = tempList.get(i);
                ShowOldCustomerJson json = new ShowOldCustomerJson();
                // As with promotions, each value is copied only when non-empty, and the getters
                // must not return null.
                if (!pModal.getCBUCode().equalsIgnoreCase("")) {
                    json.setCBU(pModal.getCBUCode());
                }
                if (!pModal.getDealerLocation().equalsIgnoreCase("")) {
                    json.setDealerLocation(pModal.getDealerLocation());
                }
                if (!pModal.getCreatedBy().equalsIgnoreCase("")) {
                    json.setCreatedBy(pModal.getCreatedBy());
                }
                if (!pModal.getCustomerName().equalsIgnoreCase("")) {
                    json.setCustomerName(pModal.getCustomerName());
                }
                if (!pModal.getDealerCode().equalsIgnoreCase("")) {
                    json.setDelaer(pModal.getDealerCode());
                }
                if (!pModal.getMake().equalsIgnoreCase("")) {
                    json.setMake(pModal.getMake());
                }
                if (!pModal.getMobileNo().equalsIgnoreCase("")) {
                    json.setMobileNo(pModal.getMobileNo());
                }
                if (!pModal.getModel().equalsIgnoreCase("")) {
                    json.setModel(pModal.getModel());
                }
                if (!pModal.getTehsilName().equalsIgnoreCase("")) {
                    json.setTehsil(pModal.getTehsilName());
                }
                if (!pModal.getTractorSerialNo().equalsIgnoreCase("")) {
                    json.setTractorSrNo(pModal.getTractorSerialNo());
                }
                if (!pModal.getVillageName().equalsIgnoreCase("")) {
                    json.setVillage(pModal.getVillageName());
                }
                if (!pModal.getVisitDate().equalsIgnoreCase("")) {
                    json.setVisitDate(pModal.getVisitDate());
                }
                json.setOffline(true);
                // Device rows go in at index 0, ahead of the server rows and in reverse device
                // order.
                oldCustomerList.add(0,json);
            }

        }

        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        if(oldCustomerList.size() > 0){
            PrefsHelper.saveString("OFFLINE_OLD_CUSTOMER_HISTORY"+ MyHollandApplication.userId, MyHollandApplication.gson.toJson(oldCustomerList));


        }else{
            PrefsHelper.saveString("OFFLINE_OLD_CUSTOMER_HISTORY"+ MyHollandApplication.userId,"No Data");


        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the chain with the enquiry step; each later request is made from handleResponse.
        fetchHistory(enquiryRequestCode);
    }
}
