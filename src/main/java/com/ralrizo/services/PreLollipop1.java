/*
 * Drains locally stored offline work to the server one record at a time, starting when the service
 * is created. onCreate checks connectivity and the shared isBeatPlanOpen and isSyncing flags,
 * marks a sync as running, and calls uploadNextPendingRecord if anything is pending. That method
 * sends the head of the first non-empty queue. The listener from setUploadResponseListener handles
 * the reply: it removes the head, copies server ids into queued enquiries where they apply, and
 * calls uploadNextPendingRecord again. The chain ends and isSyncing is cleared when no queue has
 * work, when the reply is an error, or when an exception is caught on the upload path.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.MessageResponseHandler;
import com.ralrizo.pojo.AppUsageMonitorModal;
import com.ralrizo.pojo.BeatPojo;
import com.ralrizo.pojo.FailureMonitorModal;
import com.ralrizo.pojo.OfflineAddPromotionModal;
import com.ralrizo.pojo.OldCustomerPojo;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.pojo.TempModal;
import com.ralrizo.service_alarm.AlarmHistoryOffline;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.holland.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * All work happens in onCreate and in the response callbacks; onHandleIntent is empty, so the
 * delivered intent carries nothing this service reads.
 */
public class PreLollipop1 extends IntentService {
    /**
     * Snapshots loaded in onCreate only to decide whether a sync is needed;
     * uploadNextPendingRecord and the listener reread each queue from storage instead of using
     * these fields.
     */
    ArrayList<TempModal> enquiryList;
    ArrayList<OfflineAddPromotionModal> promotionList;
    ArrayList<OldCustomerPojo> customerList;
    ArrayList<BeatPojo> beatList;
    /**
     * Filled in handleDuplicateEnquiry, and starts as a new empty list when nothing is stored
     * under the user's duplicate key.
     */
    ArrayList<TempModal> duplicateEnquiryList;
    ArrayList<FailureMonitorModal> failureList;
    ArrayList<AppUsageMonitorModal> appUsageList;
    /**
     * Request type codes passed to MessageResponseHandler.enqueue; onResult compares its
     * requestType against them to decide which queue a reply belongs to.
     */
    int enquiryType = 1, promotionType = 2, customerType = 3, beatType = 4, syncFailType = 5, appUsageType = 6;

    public PreLollipop1() {
        // The name is given to the worker thread that IntentService creates.
        super("PreLollipop1");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Initialised first because the upload path reads the security token and the stored
            // failure and usage logs through PrefUtils.
            PrefUtils.initialize(this);

            // Each early return here leaves isSyncing untouched: with no network, an open beat
            // plan or a sync already running, this instance starts no upload.
            if (!AppUtils.isNetworkAvailable(this))
                return;

            if (MyHollandApplication.isBeatPlanOpen)
                return;

            if (MyHollandApplication.isSyncing)
                return;
            // Set before any list is read, so a second instance created while this chain runs
            // returns at the check above; the paths that end the chain set it back to false.
            MyHollandApplication.isSyncing = true;

            promotionList = AppUtils.getOfflinePromotionList();
            beatList = AppUtils.getBeatList();
            customerList = AppUtils.getOldCustomerList();
            failureList = AppUtils.getSyncFailList();
            appUsageList = AppUtils.getAppUsageList();
            enquiryList = AppUtils.getRecordList();

            // Failure and usage logs count as pending only past a threshold: more than five
            // failure entries or more than ten usage entries. For example, four of each with every
            // other queue empty leaves isSyncing false and uploads nothing.
            if ((promotionList != null && promotionList.size() > 0) ||
                    (beatList != null && beatList.size() > 0) ||
                    (customerList != null && customerList.size() > 0) ||
                    (enquiryList != null && enquiryList.size() > 0) ||
                    (failureList != null && failureList.size() > 5) ||
                    (appUsageList != null && appUsageList.size() > 10))
                uploadNextPendingRecord();
            else
                MyHollandApplication.isSyncing = false;


        } catch (Exception ex) {
            // Clearing the flag on an exception lets a later creation try again instead of
            // returning at the isSyncing check.
            MyHollandApplication.isSyncing = false;
        }
    }

    /**
     * onCreate has already started the upload before this runs; the call only hands the intent to
     * IntentService as usual.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Rewrites the sub-sub-source of every stored enquiry whose sub-sub-source id equals the
     * offline id, giving it the server id and an empty name. Both arguments must parse as
     * integers, or NumberFormatException reaches the caller, which catches it. The whole list is
     * saved after each match and the scan goes on, so several enquiries that point at one offline
     * record are all updated.
     */
    private void replaceSubSubSourceByEnquiryId(String id, String offlinetemainqury) {
        ArrayList<TempModal> temparr = AppUtils.getRecordList();
        for (int index = 0; index < temparr.size(); index++) {
            if (temparr.get(index).getSubSubSourceModal() != null) {
                if (Integer.parseInt(id) == temparr.get(index).getSubSubSourceModal().getPk_Enquiry_Id()) {
                    temparr.get(index).setSubSubSourceModal(new SourceModal(Integer.parseInt(offlinetemainqury), ""));
                    AppUtils.saveRecordList(temparr);
                }
            }
        }
    }

    /**
     * Installs the callback for the request about to be enqueued, and uploadNextPendingRecord
     * calls this again before each request. On a readable reply the callback removes the head of
     * the queue named by requestType, then continues the chain. For promotions, beats and
     * customers it first copies the server id into queued records that still hold the offline id.
     */
    private void setUploadResponseListener() {

        MessageResponseHandler.setListener(new MessageResponseHandler.Listener() {
            @Override
            public void onResult(String result, String id, int requestType) {
                try {
                    // An error reply ends the chain without removing anything, so the same head
                    // record is sent first on the next sync.
                    if (result.equalsIgnoreCase("error") || result.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                        MyHollandApplication.isSyncing = false;
                        return;
                    }
                    // The reply must be a JSON array whose first object holds the server id; a
                    // non-array or empty reply throws JSONException, which the final catch
                    // handles.
                    JSONArray ja = new JSONArray(result);
                    JSONObject jo = ja.getJSONObject(0);
                    if (requestType == enquiryType) {
                        try {
                            ArrayList<TempModal> temparr = AppUtils.getRecordList();
                            // An EnquiryId of 1000 sends the head enquiry through
                            // handleDuplicateEnquiry, which pops it and goes on to the next record.
                            if (jo.getInt("EnquiryId") == 1000) {
                                AppUtils.logSyncFailure("Api fail", "CNHI-DMS/auth/v1/addEnquiry");
                                handleDuplicateEnquiry(id);
                                return;
                            } else {
                                // Any other EnquiryId counts as accepted, so the head is dropped
                                // and the shortened queue saved before the next upload.
                                temparr.remove(0);
                            }
                            AppUtils.saveRecordList(temparr);
                            uploadNextPendingRecord();
                        } catch (Exception ex) {
                            // Reached, for example, when the reply has no integer EnquiryId; the
                            // head then goes to the duplicate list just as in the 1000 case.
                            handleDuplicateEnquiry(id);
                            AppUtils.logSyncFailure("Api fail", "CNHI-DMS/auth/v1/addEnquiry");
                        }
                    } else if (requestType == beatType) {
                        try {
                            ArrayList<BeatPojo> temparr = AppUtils.getBeatList();
                            try {
                                // Old customers and enquiries are uploaded after beats, so writing
                                // the server BeatPlanId into them here, matched on the beat's
                                // RecordNo, means they are later sent carrying it.
                                setBeatPlanIdByRecordNo(temparr.get(0).getRecordNo(), String.valueOf(jo.getInt("BeatPlanId")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Each patch has its own try block, so a failed patch still lets
                                // the head be removed below.
                                updateSubSourceByRecordNo(temparr.get(0).getRecordNo(), String.valueOf(jo.getInt("BeatPlanId")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            temparr.remove(0);
                            AppUtils.saveBeatList(temparr);
                            uploadNextPendingRecord();
                        } catch (Exception ex) {
                            AppUtils.logSyncFailure("Api fail", "CNHI-DMS/auth/addBeatActual");
                            MyHollandApplication.isSyncing = false;
                        }
                    } else if (requestType == promotionType) {
                        try {
                            ArrayList<OfflineAddPromotionModal> temparr = AppUtils.getOfflinePromotionList();
                            try {
                                // Whichever of EventId or planActivityId the reply holds is used:
                                // getInt throws for the absent key, and each attempt is caught
                                // separately so the present one still patches enquiries that
                                // reference the promotion's offline id.
                                replaceSubSubSourceByEnquiryId(temparr.get(0).getOffline_id(), String.valueOf(jo.getInt("EventId")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                replaceSubSubSourceByEnquiryId(temparr.get(0).getOffline_id(), String.valueOf(jo.getInt("planActivityId")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            temparr.remove(0);
                            AppUtils.saveOfflinePromotionList(temparr);
                            uploadNextPendingRecord();
                        } catch (Exception ex) {
                            // Unlike the enquiry branch, a failure here ends the chain and keeps
                            // the head queued for the next sync.
                            MyHollandApplication.isSyncing = false;
                        }
                    } else if (requestType == customerType) {
                        try {
                            ArrayList<OldCustomerPojo> temparr = AppUtils.getOldCustomerList();
                            try {
                                // Enquiries are uploaded after old customers, so any enquiry that
                                // references this record's offline id gets the server CustomerId
                                // before it is sent.
                                replaceSubSubSourceByEnquiryId(temparr.get(0).getOffline_id(), String.valueOf(jo.getInt("CustomerId")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            temparr.remove(0);
                            AppUtils.saveOldCustomerList(temparr);
                            uploadNextPendingRecord();
                        } catch (Exception ex) {
                            MyHollandApplication.isSyncing = false;
                        }
                    } else if (requestType == syncFailType) {
                        // The whole failure log went up as one batch, so any readable reply clears
                        // it before moving on.
                        PrefUtils.putString("SYNC_FAIL_LIST" + MyHollandApplication.userId, "");
                        uploadNextPendingRecord();
                    } else if (requestType == appUsageType) {
                        Log.e("Fabric", "onResponse: App usage posted");
                        PrefUtils.putString("APP_USAGE_LIST" + MyHollandApplication.userId, "");
                        uploadNextPendingRecord();
                    }

                } catch (JSONException e) {
                    // Reached only when the reply itself cannot be read as an array holding an
                    // object, because the branches above catch their own errors. Enquiries go to
                    // the duplicate list, the logs are cleared, and every other queue drops its
                    // head and the chain continues.
                    e.printStackTrace();
                    if (requestType == enquiryType) {
                        handleDuplicateEnquiry(id);
                    } else if (requestType == beatType) {
                        ArrayList<BeatPojo> temparr = AppUtils.getBeatList();
                        temparr.remove(0);
                        AppUtils.saveBeatList(temparr);
                        uploadNextPendingRecord();
                    } else if (requestType == promotionType) {
                        ArrayList<OfflineAddPromotionModal> temparr = AppUtils.getOfflinePromotionList();
                        temparr.remove(0);
                        AppUtils.saveOfflinePromotionList(temparr);
                        uploadNextPendingRecord();
                    } else if (requestType == customerType) {
                        ArrayList<OldCustomerPojo> temparr = AppUtils.getOldCustomerList();
                        temparr.remove(0);
                        AppUtils.saveOldCustomerList(temparr);
                        uploadNextPendingRecord();
                    } else if (requestType == syncFailType) {
                        PrefUtils.putString("SYNC_FAIL_LIST" + MyHollandApplication.userId, "");
                        uploadNextPendingRecord();
                    } else if (requestType == appUsageType) {
                        Log.e("Fabric", "onResponse: App usage posted");
                        PrefUtils.putString("APP_USAGE_LIST" + MyHollandApplication.userId, "");
                        uploadNextPendingRecord();
                    }
                }

            }


        });

    }

    /**
     * Gives the first enquiry whose RecordNo matches, ignoring case, a sub-sub-source carrying the
     * beat plan id; the break leaves later matches unchanged. A non-numeric beatPlanId throws
     * before anything is saved.
     */
    private void updateSubSourceByRecordNo(String recordNo, String beatPlanId) {
        ArrayList<TempModal> recordNo2 = AppUtils.getRecordList();
        for (int index = 0; index < recordNo2.size(); index++) {
            if (recordNo.equalsIgnoreCase(recordNo2.get(index).getRecordNo())) {
                recordNo2.get(index).setSubSubSourceModal(new SourceModal(Integer.parseInt(beatPlanId), ""));
                AppUtils.saveRecordList(recordNo2);
                break;
            }
        }
    }

    /**
     * Stores the beat plan id as text on the first old-customer record with the same RecordNo,
     * ignoring case; that record later sends it as BeatPlanId.
     */
    private void setBeatPlanIdByRecordNo(String recordNo1, String beatPlanId) {
        ArrayList<OldCustomerPojo> recordNo2 = AppUtils.getOldCustomerList();
        for (int index = 0; index < recordNo2.size(); index++) {
            if (recordNo1.equalsIgnoreCase(recordNo2.get(index).getRecordNo())) {
                recordNo2.get(index).setBeatPlanId(beatPlanId);
                AppUtils.saveOldCustomerList(recordNo2);
                break;
            }
        }
    }

    /**
     * Turns an optional id holder into a request field: null or an id of -1 becomes an empty
     * string, and any other id becomes its decimal text, so 42 becomes "42".
     */
    public String enquiryIdToString(SourceModal sm) {
        if (sm == null || sm.getPk_Enquiry_Id() == -1)
            return "";
        else
            return sm.getPk_Enquiry_Id() + "";
    }

    /**
     * Picks the next request by fixed priority: promotions, beats, old customers, enquiries, then
     * the failure log and the usage log, taking index 0 of the chosen queue. Records are removed
     * only by the response listener, so calling this again before a reply arrives sends the same
     * head again.
     */
    void uploadNextPendingRecord() {
        Call<JsonObject> service;
        int type;
        try {
            // Each queue is read again from storage, not from the fields, so removals and patches
            // saved by the listener are seen.
            if (AppUtils.getOfflinePromotionList() != null && AppUtils.getOfflinePromotionList().size() > 0) {
                type = promotionType;
                OfflineAddPromotionModal promotionPojo = AppUtils.getOfflinePromotionList().get(0);
                if (promotionPojo.isPlannedActivity()) {
                    // The event date is split on slashes and read by position: a value shaped
                    // A/B/C sends B as planningMonth and C as planningYear. With fewer than three
                    // parts indexing throws, and the outer catch ends the sync.
                    String date[] = promotionPojo.getEventDate().split("/");
                    JsonObject params = new JsonObject();
                    params.addProperty("dealerCode", promotionPojo.getDealerCode());
                    params.addProperty("planningMonth", date[1]);
                    params.addProperty("planningYear", date[2]);
                    params.addProperty("salesManId", promotionPojo.getSalesmanId());
                    params.addProperty("activityID", promotionPojo.getActivityID());
                    params.addProperty("activityFromDate", promotionPojo.getEventDate());
                    params.addProperty("activityToDate", promotionPojo.getEventDate());
                    params.addProperty("pinId", promotionPojo.getVillageID());   //VillageId
                    params.addProperty("activityLocation", promotionPojo.getEventLocation());

                    // Planned activities are sent with zero expectations and cost, no demonstrator
                    // or demo tractor, and empty remarks, none of which come from the stored
                    // record.
                    params.addProperty("expectedEnquiry", 0);
                    params.addProperty("expectedDeliveries", 0);
                    params.addProperty("estimatedCost", 0);

                    params.addProperty("demonstratorReq", "N");
                    params.addProperty("demoTractorReq", "N");
                    params.addProperty("remarks", "");
                    params.addProperty("GEOLocation", promotionPojo.getGEOLocation());
                    params.addProperty("Latitude", promotionPojo.getLatitude());
                    params.addProperty("Longitude", promotionPojo.getLongitude());

                    params.addProperty("RECNO", promotionPojo.getRecNo());
                    params.addProperty("OfflineEntryDate", promotionPojo.getOfflineEntryDate());

                    setUploadResponseListener();

                    // Every request carries the stored securityToken, or an empty string when none
                    // is saved.
                    service = RetrofitClient.createDmsService(DmsApiService.class).addPlanActivity(PrefUtils.getString("securityToken", ""), params);

                } else {
                    JsonObject params = new JsonObject();
                    params.addProperty("username", promotionPojo.getLoggedInUser());
                    params.addProperty("EventDate", promotionPojo.getEventDate());
                    params.addProperty("CBUCode", promotionPojo.getCbuCode());
                    params.addProperty("DealerCode", promotionPojo.getDealerCode());
                    params.addProperty("SalesmanId", promotionPojo.getSalesmanId());
                    params.addProperty("ActivityId", promotionPojo.getActivityID());
                    params.addProperty("TehsilId", promotionPojo.getTehsilID());
                    params.addProperty("VillageId", promotionPojo.getVillageID());   //VillageId
                    params.addProperty("EventLocation", promotionPojo.getEventLocation());

                    // A demonstrator id of "0" is sent as an empty string, and any other value is
                    // sent as stored.
                    params.addProperty("DemostratorId", promotionPojo.getDemostratorId().equalsIgnoreCase("0") ? "" : promotionPojo.getDemostratorId());

                    params.addProperty("DemoTractorSrNo", promotionPojo.getDemoTractorSrNo());
                    params.addProperty("BuyersAttended", promotionPojo.getBuyersAttended()); //TOtal attend
                    params.addProperty("EventImages", promotionPojo.getEventImages());
                    params.addProperty("GEOLocation", promotionPojo.getGEOLocation());
                    params.addProperty("Latitude", promotionPojo.getLatitude());
                    params.addProperty("Longitude", promotionPojo.getLongitude());

                    params.addProperty("RECNO", promotionPojo.getRecNo());
                    params.addProperty("OfflineEntryDate", promotionPojo.getOfflineEntryDate());

                    setUploadResponseListener();

                    service = RetrofitClient.createDmsService(DmsApiService.class).addPromotionalActivityDetails(PrefUtils.getString("securityToken", ""), params);

                }
            } else if (AppUtils.getBeatList() != null && AppUtils.getBeatList().size() > 0) {
                type = beatType;
                BeatPojo bp = AppUtils.getBeatList().get(0);
                JsonObject params = new JsonObject();
                params.addProperty("DealerCode", bp.getDealerCode());
                params.addProperty("BeatPlanId", bp.getBeatPlanId());
                params.addProperty("BeatActualdate", bp.getBeatActualdate());
                params.addProperty("Latitude", bp.getLAT());
                params.addProperty("Longitude", bp.getLONG());
                setUploadResponseListener();
                service = RetrofitClient.createDmsService(DmsApiService.class).addBeatActual(PrefUtils.getString("securityToken", ""), params);
            } else if (AppUtils.getOldCustomerList() != null && AppUtils.getOldCustomerList().size() > 0) {
                type = customerType;
                OldCustomerPojo oop = AppUtils.getOldCustomerList().get(0);
                JsonObject params = new JsonObject();
                params.addProperty("RecordNo", oop.getRecordNo());
                params.addProperty("CustomerId", oop.getCustomerId());
                params.addProperty("BeatPlanId", oop.getBeatPlanId());
                params.addProperty("VisitDate", oop.getVisitDate());
                params.addProperty("CBUCode", oop.getCBUCode());
                params.addProperty("DealerCode", oop.getDealerCode());
                params.addProperty("SalesmanId", oop.getSalesmanID());
                params.addProperty("TehsilId", oop.getTehsilId());
                params.addProperty("VillageId", oop.getVillage());
                params.addProperty("TractorSerialNo", oop.getTractorSerialNo());
                params.addProperty("CustomerName", oop.getCustomerName());
                params.addProperty("ContactNo", oop.getMobileNo());
                params.addProperty("SatisfiedWithNHFI", oop.getSatisfiedWithNHFI());
                params.addProperty("RecommendedNHFI", oop.getRecommendedNHFI());
                params.addProperty("TractorApplication", oop.getTractorApplication());
                params.addProperty("WantToPurchaseNewTractor", oop.getWantToPurchaseNewTractor());
                params.addProperty("NewTractorDeliveryDate", oop.getNewTractorDeliveryDate());
                params.addProperty("NewModelCode", oop.getNewModelCode());
                params.addProperty("AlternateContactNo", oop.getAlternateContactNo());
                params.addProperty("Remarks", oop.getRemarks());
                params.addProperty("VisitImage", oop.getVisitImage());
                params.addProperty("usename", oop.getLoggedInUser());
                params.addProperty("LoggedInUserGroup", oop.getLoggedInUserGroup());
                params.addProperty("GEOLocation", oop.getGEOLocation());

                params.addProperty("Longitude", oop.getLongitude());
                params.addProperty("Latitude", oop.getLatitude());

                params.addProperty("OfflineEntryDate", oop.getOfflineEntryDate());
                params.addProperty("isCustSatisfied", oop.getIsCustSatisfied());

                // Make, model, spare part and service fields are added only for owners, meaning
                // isOwner equals "y" in either case.
                if (oop.getIsOwner().equalsIgnoreCase("y")) {
                    params.addProperty("Make", oop.getMake());
                    params.addProperty("Model", oop.getModel());
                    params.addProperty("SparePartPurchase", oop.getSparePartPurchase());
                    params.addProperty("ServiceAvailingPoint", oop.getServiceAvailingPoint());
                }
                setUploadResponseListener();
                service = RetrofitClient.createDmsService(DmsApiService.class).addOldCustomerDetailsVersionOne(PrefUtils.getString("securityToken", ""), params);
            } else if (AppUtils.getRecordList() != null && AppUtils.getRecordList().size() > 0) {
                type = enquiryType;
                TempModal aboveRecord = (AppUtils.getRecordList().get(0));
                JsonObject params = new JsonObject();
                params.addProperty("MemberId", aboveRecord.getMemberId());
                params.addProperty("EnquiryDate", aboveRecord.getEnquiryDate());
                params.addProperty("SourceId", enquiryIdToString(aboveRecord.getSourceModal()));
                params.addProperty("SubSourceId", enquiryIdToString(aboveRecord.getSubSourceModal()));

                // Kept separate so that a failure while reading the sub-sub-source only leaves out
                // Sub-SubSourceID, and the rest of the enquiry is still sent.
                try {
                    params.addProperty("Sub-SubSourceID", enquiryIdToString(aboveRecord.getSubSubSourceModal()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.addProperty("DealerCode", aboveRecord.getDealerCode());
                params.addProperty("CBUCode", aboveRecord.getCbuCode());
                params.addProperty("MobileNo", aboveRecord.getMobile());
                params.addProperty("Name", aboveRecord.getName());
                params.addProperty("TehsilId", enquiryIdToString(aboveRecord.getTehsil()));
                params.addProperty("VillageId", enquiryIdToString(aboveRecord.getVillage()));
                params.addProperty("ExpectedDeliveryDate", aboveRecord.getDeliveryDate());
                params.addProperty("NextFollowUpDate", aboveRecord.getFollowDate());
                params.addProperty("HpCategoryId", "");
                params.addProperty("PrefferedModelId", enquiryIdToString(aboveRecord.getPreferredModel()));
                params.addProperty("Exchange", aboveRecord.getExchange());
                // Status names are stored with underscores: replacing those with spaces and then "
                // $ " with "+" turns "A_$_B" into "A $ B" and then "A+B".
                params.addProperty("StatusId", aboveRecord.getStatus().getEnquiry_Name().replace("_", " ").replace(" $ ", "+"));
                // The sent remarks are the stored text with the "MOB - " prefix in front of it.
                params.addProperty("Remarks", "MOB - " + aboveRecord.getRemarks());
                params.addProperty("CreatedBy", aboveRecord.getCreatedBy());
                params.addProperty("UserGroup", aboveRecord.getUserGroup());
                params.addProperty("OfflineEntryDate", aboveRecord.getOfflineEntryDate());
                params.addProperty("confidenceLevel", aboveRecord.getConfidenceLevel());
                params.addProperty("Latitude", aboveRecord.getLat());
                params.addProperty("Longitude", aboveRecord.getLng());

                setUploadResponseListener();
                service = RetrofitClient.createDmsService(DmsApiService.class).addEnquiry(PrefUtils.getString("securityToken", ""), params);
            } else if (AppUtils.getSyncFailList() != null && AppUtils.getSyncFailList().size() > 5) {
                type = syncFailType;

                // The threshold counts the parsed list, but the payload is the raw stored JSON
                // text parsed into an array; text that is not a JSON array throws here and ends
                // the sync.
                String failList = PrefUtils.getString("SYNC_FAIL_LIST" + MyHollandApplication.userId, "");
                Log.e("Fabric", "sendSingleRecord: " + failList);
                DmsApiService mDmsApiService = RetrofitClient.createDmsService(DmsApiService.class);
                JsonArray payload = new JsonParser().parse(failList).getAsJsonArray();
                setUploadResponseListener();
                service = mDmsApiService.updateApiErrors(PrefUtils.getString("securityToken", ""), payload);
            } else if (AppUtils.getAppUsageList() != null && AppUtils.getAppUsageList().size() > 10) {
                type = appUsageType;

                String failList = PrefUtils.getString("APP_USAGE_LIST" + MyHollandApplication.userId, "");
                Log.e("Fabric", "sendSingleRecord2: " + failList);
                DmsApiService mDmsApiService = RetrofitClient.createDmsService(DmsApiService.class);
                JsonArray payload = new JsonParser().parse(failList).getAsJsonArray();
                setUploadResponseListener();
                service = mDmsApiService.updateApiUsage(PrefUtils.getString("securityToken", ""), payload);
            } else {
                // Reached when no queue has work, which is how a chain that drains everything
                // ends; the flag is cleared before the follow-up service is started.
                MyHollandApplication.isSyncing = false;
                AppUtils.showToast(getApplicationContext(), "Data uploaded to server successfully.");
                PrefUtils.putString("UPLOAD_SUCCESS_TIME", AppUtils.getFormattedTime(4));
                startService(new Intent(this, AlarmHistoryOffline.class));
                return;
            }

            // Reached only after one branch has set both service and type, since the no-work case
            // returned above.
            MessageResponseHandler.enqueue(service, type);
        } catch (Exception e) {
            // An exception while building the request, such as a malformed date or stored log,
            // ends the chain with the head still queued.
            MyHollandApplication.isSyncing = false;
        }
    }

    /**
     * Moves the head enquiry out of the upload queue into the duplicate list so the chain can go
     * past it. The head is tagged with result1 as its error message, and callers pass onResult's
     * id argument as result1. It also gets a random unique id.
     */
    public void handleDuplicateEnquiry(String result1) {
        ArrayList<TempModal> duplicateEnquiry = AppUtils.getRecordList();
        if (!duplicateEnquiry.get(0).isDuplicateEnquiry()) {
            // Math.random() lies in [0, 1), so the cast yields 0 to 99999 and the added 1 makes
            // the range 1 to 100000.
            int tempId = (int) (Math.random() * 100000) + 1;
            duplicateEnquiry.get(0).setDuplicateEnquiry(true);
            duplicateEnquiry.get(0).setErrorMessage(result1);
            duplicateEnquiry.get(0).setUniqueId(tempId);
            AppUtils.saveRecordList(duplicateEnquiry);

            // An empty stored string means no duplicate list has been saved yet, so a new list is
            // used instead of reading one.
            duplicateEnquiryList = PrefUtils.getString("DUPLICATE_ENQUIRY_LIST" + MyHollandApplication.userId, "")
                    .equalsIgnoreCase("") ? new ArrayList<TempModal>() : AppUtils.getDuplicateEnquiryList();
            ArrayList<TempModal> tempList = new ArrayList<>();
            tempList.addAll(duplicateEnquiryList);
            // Entries equal to the head on all ten compared fields, ignoring case, are dropped
            // from the copy, so the head replaces an earlier copy of itself instead of appearing
            // twice. Walking the original list while removing from the copy keeps the loop's list
            // unchanged.
            for (int j = 0; j < duplicateEnquiryList.size(); j++) {
                TempModal tempModal = duplicateEnquiryList.get(j);
                if ((tempModal.getOfflineEntryDate().equalsIgnoreCase(duplicateEnquiry.get(0).getOfflineEntryDate()) &&
                        tempModal.getUserGroup().equalsIgnoreCase(duplicateEnquiry.get(0).getUserGroup()) &&
                        tempModal.getCbuCode().equalsIgnoreCase(duplicateEnquiry.get(0).getCbuCode()) &&
                        tempModal.getCreatedBy().equalsIgnoreCase(duplicateEnquiry.get(0).getCreatedBy()) &&
                        tempModal.getDealerCode().equalsIgnoreCase(duplicateEnquiry.get(0).getDealerCode()) &&
                        tempModal.getDeliveryDate().equalsIgnoreCase(duplicateEnquiry.get(0).getDeliveryDate()) &&
                        tempModal.getEnquiryDate().equalsIgnoreCase(duplicateEnquiry.get(0).getEnquiryDate()) &&
                        tempModal.getMemberId().equalsIgnoreCase(duplicateEnquiry.get(0).getMemberId()) &&
                        tempModal.getMobile().equalsIgnoreCase(duplicateEnquiry.get(0).getMobile()) &&
                        tempModal.getName().equalsIgnoreCase(duplicateEnquiry.get(0).getName()))) {
                    tempList.remove(tempModal);
                }
            }
            // Appended last, so the newest version of a duplicate enquiry sits at the end of the
            // saved list.
            tempList.add(duplicateEnquiry.get(0));
            AppUtils.saveDuplicateEnquiryList(tempList);
            duplicateEnquiry.remove(0);
            AppUtils.saveRecordList(duplicateEnquiry);
        }
        // Runs whether or not the head was already flagged; when it was, both lists are left as
        // they were.
        uploadNextPendingRecord();
    }

    /**
     * Returning null refuses binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
