/*
 * Refreshes three offline history caches one after another: enquiry, promotion and, when the
 * stored buCode is "AG", old-customer history. onCreate sends the first request if a network is
 * available. The request code that comes back with each reply picks a save method. That method
 * merges the server list with records still held on the device, writes the result to preferences
 * under a key ending in the current login id, and then the next request is sent. After the last
 * request, or after a failed, unparseable or throwing reply, AlarmBeatPlanListOffline is started
 * so the next sync service runs.
 */
package com.ralrizo.service_alarm;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.pojo.OfflineAddPromotionModal;
import com.ralrizo.pojo.OldCustomerPojo;
import com.ralrizo.pojo.ShowEnquiryJson;
import com.ralrizo.pojo.ShowOldCustomerJson;
import com.ralrizo.pojo.ShowPromotionJson;
import com.ralrizo.pojo.TempModal;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

public class AlarmHistoryOffline extends IntentService {
    /**
     * Fallback for each PrefUtils lookup in this class when the key is missing.
     */
    private String emptyValue = "";
    /**
     * CallValue codes sent to the history endpoint. The same number comes back with the reply and
     * picks the save method in handleResponse. The codes are used in the order 12, then 13, then
     * 14 only for buCode "AG".
     */
    int requestCode = 12;
    int promotionCode = 13;
    int oldCustomerCode = 14;

    public AlarmHistoryOffline() {
        super("OfflineHistory");
    }
    /**
     * Keeps the sequence moving when something goes wrong. An exception thrown while saving, or a
     * failed call, drops any remaining history requests and starts the beat plan service, so the
     * chain does not stop here.
     */
    private void setResultListener(ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String result, int requestCode) {
                try {
                    handleResponse(result, requestCode);
                }
                catch (Exception ex) {
                    startBeatPlanService();
                }
            }

            @Override
            public void onError(String error, int requestCode) {
                startBeatPlanService();
            }
        });
    }
    /**
     * Parses the reply only to test whether it is a non-empty JSON array. A non-empty array is
     * passed on as received. An empty one is passed on as an empty string, which the save methods
     * treat as no server data, so only local offline records are written. Any code other than 12
     * or 13 is handled as old-customer history. Example: code 13 with buCode "AG" saves promotions
     * and requests 14; with any other buCode it ends at the beat plan service.
     */
    private void handleResponse(String result, int requestCode) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                if (requestCode == this.requestCode) {
                    saveEnquiryHistory(result);
                    requestHistory(this.promotionCode);
                }
                else if (requestCode == this.promotionCode) {
                    savePromotionHistory(result);
                    if(PrefUtils.getString("buCode", emptyValue).equals("AG"))
                        requestHistory(this.oldCustomerCode);
                    else
                        startBeatPlanService();
                }
                else {
                    saveOldCustomerHistory(result);
                    startBeatPlanService();
                }
            }
            else {
                if (requestCode == this.requestCode) {
                    saveEnquiryHistory("");
                    requestHistory(this.promotionCode);
                }
                else if (requestCode == this.promotionCode) {
                    savePromotionHistory("");
                    if(PrefUtils.getString("buCode", emptyValue).equals("AG"))
                        requestHistory(this.oldCustomerCode);
                    else
                        startBeatPlanService();
                }
                else {
                    saveOldCustomerHistory("");
                    startBeatPlanService();
                }
            }
        }
        catch (JSONException je) {
            // A reply that is not a JSON array, such as a plain message, ends up here. Nothing is
            // saved for this step and the remaining history requests are skipped.
            je.printStackTrace();
            startBeatPlanService();
        }
    }
    void startBeatPlanService() {
        startService(new Intent(this, AlarmBeatPlanListOffline.class));
    }
    /**
     * Builds the request body from the stored CustomerId and the given code, and sends it with the
     * stored security token. The listener is registered before execute so that the reply is routed
     * back through handleResponse.
     */
    public void requestHistory(int requestCode){
        DmsApiService apiService = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject params = new JsonObject();
        params.addProperty("usename", PrefUtils.getString("CustomerId", emptyValue));
        params.addProperty("CallValue", requestCode);

        Call<JsonObject> call = apiService.getHistory(PrefUtils.getString("securityToken", emptyValue), params);
        ReportRequest request = new ReportRequest(call,requestCode);
        setResultListener(request);
        request.execute();
    }
    /**
     * Merges the server enquiry history with enquiries still held on the device and stores the
     * combined list as JSON. An empty string or "No Data" (in any case) starts from an empty list
     * instead of being parsed.
     */
    public void saveEnquiryHistory(String enquiryHistoryJson){
        ArrayList<ShowEnquiryJson> enquiryHistory;
        if (!enquiryHistoryJson.equalsIgnoreCase("") && !enquiryHistoryJson.equalsIgnoreCase("No Data")) {
            Type type = new TypeToken<ArrayList<ShowEnquiryJson>>() {}.getType();
            enquiryHistory = MyHollandApplication.gson.fromJson(enquiryHistoryJson, type);
        }
        else {
            enquiryHistory = new ArrayList<>();
        }

        // Pending local enquiries from AppUtils.getRecordList are converted one by one. A null or
        // empty list adds nothing.
        ArrayList<TempModal> enquiryData = AppUtils.getRecordList();
        if (enquiryData != null && enquiryData.size() > 0) {
            for (int i=0; i<enquiryData.size(); i++) {
                TempModal tempModal = enquiryData.get(i);
                ShowEnquiryJson item = new ShowEnquiryJson();
                item.setBuyerStatus("");
                item.setCBU(tempModal.getCbuCode());
                item.setDealer(tempModal.getDealerCode());
                item.setLocation(tempModal.getLocation());
                item.setEnquiryDate(tempModal.getEnquiryDate());
                item.setExpectedDeliveryDate(tempModal.getDeliveryDate());
                // The member id is parsed as an int. A non-numeric value throws
                // NumberFormatException, which handleResponse does not catch. The listener's catch
                // then starts the beat plan service, and nothing is stored for this step.
                item.setMemberId(Integer.parseInt(tempModal.getMemberId()));
                item.setMobileNo(tempModal.getMobile());
                item.setName(tempModal.getName());
                item.setRemarks(tempModal.getRemarks());
                item.setDuplicateEnquiry(tempModal.isDuplicateEnquiry());
                // The salesman comes from the stored Name preference, not from the local record.
                item.setSalesman(PrefUtils.getString("Name", emptyValue));
                // Each lookup object (the source levels, tehsil and village) is optional. When
                // present, both its display name and its id are copied; otherwise those fields are
                // left unset.
                if(tempModal.getSourceModal() != null) {
                    item.setSource(tempModal.getSourceModal().getEnquiry_Name());
                    item.setSourceId(tempModal.getSourceModal().getPk_Enquiry_Id());
                }
                if(tempModal.getSubSourceModal() != null) {
                    item.setSubSource(tempModal.getSubSourceModal().getEnquiry_Name());
                    item.setSubSourceId(tempModal.getSubSourceModal().getPk_Enquiry_Id());
                }
                if(tempModal.getSubSubSourceModal() != null) {
                    item.setSubSubSource(tempModal.getSubSubSourceModal().getEnquiry_Name());
                    item.setSubSubSourceId(tempModal.getSubSubSourceModal().getPk_Enquiry_Id());
                }
                if(tempModal.getTehsil() != null) {
                    item.setTehsil(tempModal.getTehsil().getEnquiry_Name());
                    item.setTehsilId(tempModal.getTehsil().getPk_Enquiry_Id());
                }
                if(tempModal.getVillage() != null) {
                    item.setVillage(tempModal.getVillage().getEnquiry_Name());
                    item.setVillageId(tempModal.getVillage().getPk_Enquiry_Id());
                }
                // Flags the entry as coming from the local store rather than from the server
                // reply.
                item.setOffline(true);
                if(tempModal.getExchange() != null) {
                    item.setExchange(tempModal.getExchange());
                }
                if(tempModal.getHpCategory() != null) {
                    // HP holds the category's numeric id converted to text, not its name.
                    item.setHP(String.valueOf(tempModal.getHpCategory().getPk_Enquiry_Id()));
                }

                if(tempModal.getPreferredModel() != null) {
                    item.setModel(tempModal.getPreferredModel().getEnquiry_Name());
                }
                if(tempModal.getFollowDate() != null) {
                    item.setNextFollowUpDate(tempModal.getFollowDate());
                }

                if(tempModal.getPreferredModel() != null) {
                    item.setPrefferedModelId(tempModal.getPreferredModel().getPk_Enquiry_Id());
                }

                if(tempModal.getStatus() != null) {
                    item.setStatusId(tempModal.getStatus().getPk_Enquiry_Id());
                }

                // Inserting at index 0 puts local items ahead of server items, in reverse local
                // order. Example: local [A, B] with server [S] gives [B, A, S].
                enquiryHistory.add(0, item);
            }
        }

        // The user id is reloaded from CURRENT_LOGIN_ID before the key is built, so each login
        // keeps its own cache.
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", emptyValue));
        // An empty result is stored as "No Data", the same marker the parse guard at the top of
        // these save methods skips.
        if(enquiryHistory.size() > 0){
            PrefsHelper.saveString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, MyHollandApplication.gson.toJson(enquiryHistory));
        }
        else
            PrefsHelper.saveString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "No Data");
    }

    /**
     * Same merge as saveEnquiryHistory, for promotion activities. Server entries are parsed unless
     * the reply is empty or "No Data", then each offline promotion from
     * AppUtils.getOfflinePromotionList is prepended.
     */
    public void savePromotionHistory(String promotionHistoryJson){
        ArrayList<ShowPromotionJson> promotionHistory;
        if (!promotionHistoryJson.equalsIgnoreCase("") && !promotionHistoryJson.equalsIgnoreCase("No Data")) {
            Type type = new TypeToken<ArrayList<ShowPromotionJson>>() {}.getType();
            promotionHistory = MyHollandApplication.gson.fromJson(promotionHistoryJson, type);
        }
        else {
            promotionHistory = new ArrayList<>();
        }
        ArrayList<OfflineAddPromotionModal> promotionData = AppUtils.getOfflinePromotionList();
        if (promotionData != null && promotionData.size() > 0) {
            for (int i=0; i<promotionData.size(); i++) {
                OfflineAddPromotionModal tempModal = promotionData.get(i);
                ShowPromotionJson item = new ShowPromotionJson();
                // Each text field is copied only when the local value is non-empty; otherwise the
                // item's field is left unset.
                if(!tempModal.getCbuCode().equalsIgnoreCase(""))
                    item.setCBU(tempModal.getCbuCode());
                if(!tempModal.getDealerLocation().equalsIgnoreCase(""))
                    item.setDealerLocation(tempModal.getDealerLocation());
                if(!tempModal.getEventLocation().equalsIgnoreCase(""))
                    item.setEventLocation(tempModal.getEventLocation());
                if(!tempModal.getDealerCode().equalsIgnoreCase(""))
                    item.setDelaer(tempModal.getDealerCode());
                if(!tempModal.getEventDate().equalsIgnoreCase(""))
                    item.setEventDate(tempModal.getEventDate());
                if(!tempModal.getEventLocation().equalsIgnoreCase(""))
                    item.setEventLocation(tempModal.getEventLocation());
                if(!tempModal.getEventType().equalsIgnoreCase(""))
                    item.setEventType(tempModal.getEventType());
                if(!tempModal.getTehsilName().equalsIgnoreCase(""))
                    item.setTehsil(tempModal.getTehsilName());
                if(!tempModal.getVillageName().equalsIgnoreCase(""))
                    item.setVillage(tempModal.getVillageName());
                item.setOffline(true);
                promotionHistory.add(0, item);
            }
        }

        // Stored under a per-user key, with "No Data" when there is nothing to keep.
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", emptyValue));
        if(promotionHistory.size() > 0)
            PrefsHelper.saveString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, MyHollandApplication.gson.toJson(promotionHistory));
        else
            PrefsHelper.saveString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "No Data");
    }

    /**
     * Same merge for old-customer visits, using AppUtils.getOldCustomerList as the local source.
     * handleResponse reaches it only after code 14, which is requested only for buCode "AG".
     */
    public void saveOldCustomerHistory(String oldCustomerHistoryJson){
        ArrayList<ShowOldCustomerJson> oldCustomerHistory;
        if (!oldCustomerHistoryJson.equalsIgnoreCase("") && !oldCustomerHistoryJson.equalsIgnoreCase("No Data")) {
            Type type = new TypeToken<ArrayList<ShowOldCustomerJson>>() {}.getType();
            oldCustomerHistory = MyHollandApplication.gson.fromJson(oldCustomerHistoryJson, type);
        }
        else {
            oldCustomerHistory = new ArrayList<>();
        }
        ArrayList<OldCustomerPojo> oldCustomerData = AppUtils.getOldCustomerList();
        if (oldCustomerData != null && oldCustomerData.size() > 0) {
            for (int i=0; i<oldCustomerData.size(); i++) {
                OldCustomerPojo oldCustomerTemp = oldCustomerData.get(i);
                ShowOldCustomerJson item = new ShowOldCustomerJson();
                if(!oldCustomerTemp.getCBUCode().equalsIgnoreCase(""))
                    item.setCBU(oldCustomerTemp.getCBUCode());
                if(!oldCustomerTemp.getCreatedBy().equalsIgnoreCase(""))
                    item.setCreatedBy(oldCustomerTemp.getCreatedBy());
                if(!oldCustomerTemp.getDealerLocation().equalsIgnoreCase(""))
                    item.setDealerLocation(oldCustomerTemp.getDealerLocation());
                if(!oldCustomerTemp.getCustomerName().equalsIgnoreCase(""))
                    item.setCustomerName(oldCustomerTemp.getCustomerName());
                if(!oldCustomerTemp.getDealerCode().equalsIgnoreCase(""))
                    item.setDelaer(oldCustomerTemp.getDealerCode());
                if(!oldCustomerTemp.getMake().equalsIgnoreCase(""))
                    item.setMake(oldCustomerTemp.getMake());
                if(!oldCustomerTemp.getMobileNo().equalsIgnoreCase(""))
                    item.setMobileNo(oldCustomerTemp.getMobileNo());
                if(!oldCustomerTemp.getModel().equalsIgnoreCase(""))
                    item.setModel(oldCustomerTemp.getModel());
                if(!oldCustomerTemp.getTehsilName().equalsIgnoreCase(""))
                    item.setTehsil(oldCustomerTemp.getTehsilName());
                if(!oldCustomerTemp.getTractorSerialNo().equalsIgnoreCase(""))
                    item.setTractorSrNo(oldCustomerTemp.getTractorSerialNo());
                if(!oldCustomerTemp.getVillageName().equalsIgnoreCase(""))
                    item.setVillage(oldCustomerTemp.getVillageName());
                if(!oldCustomerTemp.getVisitDate().equalsIgnoreCase(""))
                    item.setVisitDate(oldCustomerTemp.getVisitDate());
                item.setOffline(true);
                // Prepending places local visits ahead of the server entries in reverse order, as
                // in the enquiry merge.
                oldCustomerHistory.add(0, item);
            }
        }

        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", emptyValue));
        if(oldCustomerHistory.size() > 0)
            PrefsHelper.saveString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, MyHollandApplication.gson.toJson(oldCustomerHistory));
        else
            PrefsHelper.saveString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, "No Data");
    }

    /**
     * Intents are ignored; the work begins in onCreate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Without a network no request is sent, and the beat plan service is not started from
        // here. An exception thrown while sending is discarded.
        try{
            if(AppUtils.isNetworkAvailable(this)){
                requestHistory(this.requestCode);
            }
        }
        catch (Exception ex) {

        }
    }
}
