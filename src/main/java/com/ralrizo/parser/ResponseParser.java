/*
 * Turns JSON text from remote calls into the app's model objects, spinner entry lists and single
 * values. Almost every method works the same way: it checks for null or empty text where it does
 * so, parses a top-level JSONArray, copies named keys of each element into a new model and appends
 * it in array order. A few methods instead keep only the last element's values. Failures never
 * reach the caller: any exception is printed and the method returns what it had built so far, so
 * callers get an empty or partial list, a default value or null. The class has no fields, so
 * methods share no state and can be called in any order.
 */
package com.ralrizo.parser;

import com.ralrizo.model.ApproveData;
import com.ralrizo.model.CheckSpecialAprrovalStatusModel;
import com.ralrizo.model.Country;
import com.ralrizo.model.Deleverydata;
import com.ralrizo.model.FollowUpItems;
import com.ralrizo.model.FollowUpList;
import com.ralrizo.model.GetSalesOrderCurrentStatusModel;
import com.ralrizo.model.HotModel;
import com.ralrizo.model.MTDCollection;
import com.ralrizo.model.MTDCollection2Model;
import com.ralrizo.model.MTDDispatch;
import com.ralrizo.model.MTDDispath2Model;
import com.ralrizo.model.PromotionItem;
import com.ralrizo.model.ReferalItemModel;
import com.ralrizo.model.ReportModel;
import com.ralrizo.model.ReportOrder;
import com.ralrizo.model.SalesApprovalModel;
import com.ralrizo.model.SalesDetails;
import com.ralrizo.model.SalesOrderDetails;
import com.ralrizo.model.SpinnerData;
import com.ralrizo.model.TaxModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each public method takes the raw response, or an already parsed array, and returns a newly
 * created result, so separate calls never see each other's data.
 */
public class ResponseParser {

    /**
     * Builds one status model per array element. remarks, MTD_COLLECTION and DEALERCODE are read
     * as text, while status and STATUS_CURRENT are read as ints. Null or empty input gives an
     * empty list.
     */
    public ArrayList<GetSalesOrderCurrentStatusModel>parseSalesOrderStatus(String json) {
        ArrayList<GetSalesOrderCurrentStatusModel> list = new ArrayList<>();
        if (json != null && json.length() > 0) {
            try {
                // A body that is not a JSON array, or an element missing one of the five keys,
                // throws here or below. The catch keeps the elements already added, so a failure
                // on element 2 of 4 returns a list of size 2.
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    GetSalesOrderCurrentStatusModel model = new GetSalesOrderCurrentStatusModel();
                model.remarks =jsonObject.getString("remarks");
                model.status =jsonObject.getInt("status");
                model.STATUS_CURRENT=jsonObject.getInt("STATUS_CURRENT");
                model.MTD_COLLECTION= jsonObject.getString("MTD_COLLECTION");
                model.DEALERCODE= jsonObject.getString("DEALERCODE");
                // The model is appended only after all five reads succeed, so a partly filled
                // model never reaches the list.
                list.add(model);
                }
            } catch (Exception exp) {
                // The stack trace is only printed, and the caller is not told that parsing stopped
                // early. Every other catch in this class behaves the same way.
                exp.printStackTrace();
            }
        }
        return list;
    }
    /**
     * Returns the ORDERPRICE text of the last array element. It returns the empty string when the
     * input is null, empty or an empty array, or when parsing fails before any element is read.
     */
    public String parseOrderPrice(String json) {
        String ORDERPRICE="";
        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each pass overwrites the previous value. For
                    // [{"ORDERPRICE":"10"},{"ORDERPRICE":"12"}] the result is "12". If the second
                    // element lacked the key, the exception would leave "10" in place.
                    ORDERPRICE=jsonObject.getString("ORDERPRICE");

                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return ORDERPRICE;
    }

    /**
     * Stores the integer Column1 of each element in its own model. A null or empty body gives an
     * empty list.
     */
    public ArrayList<CheckSpecialAprrovalStatusModel> parseSpecialApprovalStatus(String json) {
        ArrayList<CheckSpecialAprrovalStatusModel> list = new ArrayList<>();
        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CheckSpecialAprrovalStatusModel model = new CheckSpecialAprrovalStatusModel();
                    model.Column1 =jsonObject.getInt("Column1");
                    list.add(model);

                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Unlike most methods here, json is not checked for null or emptiness before parsing. Each key
     * is read only when it is present and not JSON null, so a missing field leaves that item's
     * default value instead of stopping the loop.
     */
    public FollowUpList parseFollowUpsByVillage(String json,String VillageId) {
        FollowUpList mFollowUpList = new FollowUpList();
        ArrayList<FollowUpItems> todayDataList = new ArrayList<FollowUpItems>();
        ArrayList<FollowUpItems> pastdataList = new ArrayList<FollowUpItems>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject JObject = jArray.getJSONObject(i);
                FollowUpItems item = new FollowUpItems();

                // The isNull guards mean that a record with, for example, no LastRemarks still
                // gets the rest of its fields copied.
                if(!JObject.isNull("EnquiryId"))
                    item.setEnquiryId(JObject.getInt("EnquiryId"));
                if(!JObject.isNull("Name"))
                    item.setName(JObject.getString("Name"));
                if(!JObject.isNull("MobileNo"))
                    item.setMobileNo(JObject.getString("MobileNo"));
                if(!JObject.isNull("Tehsil"))
                    item.setTehsil(JObject.getString("Tehsil"));
                if(!JObject.isNull("Village"))
                    item.setVillage(JObject.getString("Village"));
                if(!JObject.isNull("Model"))
                    item.setModel(JObject.getString("Model"));
                if(!JObject.isNull("EnquiryDate"))
                    item.setEnquiryDate(JObject.getString("EnquiryDate"));
                if(!JObject.isNull("FollowUpDate"))
                    item.setFollowUpDate(JObject.getString("FollowUpDate"));
                if(!JObject.isNull("ExpDelivery"))
                    item.setExpDelivery(JObject.getString("ExpDelivery"));
                if(!JObject.isNull("Type"))
                    item.setType(JObject.getString("Type"));
                if(!JObject.isNull("EnquiryStage"))
                    item.setEnquiryStage(JObject.getString("EnquiryStage"));
                if(!JObject.isNull("LastRemarks"))
                    item.setLastRemarks(JObject.getString("LastRemarks"));
                if(!JObject.isNull("LastFollowupOn"))
                    item.setLastFollowupOn(JObject.getString("LastFollowupOn"));
                if(!JObject.isNull("Stage"))
                    item.setStage(JObject.getString("Stage"));
                // VillageID is read as an int and turned into text, so it can be compared with the
                // VillageId argument as a string, ignoring case. For example, VillageID 42 matches
                // "42".
                if(!JObject.isNull("VillageID"))
                    item.setVillageId(String.valueOf(JObject.getInt("VillageID")));

                // Only follow-ups of the requested village are kept
                if(item.getVillageId().equalsIgnoreCase(VillageId)) {
                    // Matching items go into pastdataList. todayDataList is never appended to in
                    // this method, so the FollowUpList it returns always has an empty today list.
                    pastdataList.add(item);
                }


            }
            // These setters run only if the whole loop finishes. An exception in any element skips
            // both, and every item collected so far is dropped.
            mFollowUpList.setPastdataList(pastdataList);
            mFollowUpList.setTodaydataList(todayDataList);
        } catch (Exception jexp)

        {jexp.printStackTrace();}
        return mFollowUpList;
    }

    /**
     * Takes an already parsed array and sorts its follow-ups by stage and date. Every item goes
     * into allDataList and into exactly one of pastdataList or todaydataList. All fourteen fields
     * are required here, so a missing key throws and ends the loop.
     */
    public FollowUpList parseFollowUpsGrouped(JSONArray json) {
        FollowUpList mFollowUpList = new FollowUpList();
        ArrayList<FollowUpItems> todayDataList = new ArrayList<FollowUpItems>();
        ArrayList<FollowUpItems> pastdataList = new ArrayList<FollowUpItems>();
        ArrayList<FollowUpItems> allDataList = new ArrayList<FollowUpItems>();
        try {
            // The caller's array is only read, never changed.
            JSONArray jArray = json;
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject JObject = jArray.getJSONObject(i);
                FollowUpItems item = new FollowUpItems();

                item.setEnquiryId(JObject.getInt("EnquiryId"));
                item.setName(JObject.getString("Name"));
                item.setMobileNo(JObject.getString("MobileNo"));
                item.setTehsil(JObject.getString("Tehsil"));
                item.setVillage(JObject.getString("Village"));
                item.setModel(JObject.getString("Model"));
                item.setEnquiryDate(JObject.getString("EnquiryDate"));
                item.setFollowUpDate(JObject.getString("FollowUpDate"));
                item.setExpDelivery(JObject.getString("ExpDelivery"));
                item.setType(JObject.getString("Type"));
                item.setEnquiryStage(JObject.getString("EnquiryStage"));
                item.setLastRemarks(JObject.getString("LastRemarks"));
                item.setLastFollowupOn(JObject.getString("LastFollowupOn"));
                item.setStage(JObject.getString("Stage"));
                // The item is added before it is classified, so allDataList holds each item
                // whichever list it is later filed under.
                allDataList.add(item);
                // Overdue items whose follow-up date is not today go to the past list
                if (JObject.getString("EnquiryStage").equalsIgnoreCase("overdue")) {
                    Calendar calendar = Calendar.getInstance();
                    // Today's date is formatted as dd/MM/yyyy in the US locale and compared as
                    // exact text. A FollowUpDate in another layout, or with a day written as 5
                    // instead of 05, never matches, so such an overdue item is filed as past.
                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    String currentDateandTime = df.format(calendar.getTime());
                    // An overdue item whose follow-up date is today stays in the today list. Only
                    // overdue items dated on another day move to the past list.
                    if (!currentDateandTime.equals(JObject.getString("FollowUpDate"))) {
                        pastdataList.add(item);

                    } else todayDataList.add(item);
                } else todayDataList.add(item);}

            // As in the village variant, the lists are attached only after the loop finishes. An
            // exception leaves the FollowUpList without any of the three lists.
            mFollowUpList.setPastdataList(pastdataList);
            mFollowUpList.setTodaydataList(todayDataList);
            mFollowUpList.setAllDataList(allDataList);
        }

        catch (Exception jexp){jexp.printStackTrace();}
        return mFollowUpList;
    }

     /**
      * Builds a fixed four-entry period list and needs no input. The ids are the 1-based positions
      * "1" to "4".
      */
     public ArrayList<SpinnerData> buildPeriodSpinner() {
        ArrayList<SpinnerData> spinnerDataList = new ArrayList<>();
        // Changing this array changes both the number of entries and the ids given to them.
        String[] periodS = {"1", "3", "5", "10"};
        try {
            for (int i = 0; i < periodS.length; i++) {
                SpinnerData spinnerData = new SpinnerData();
                spinnerData.setId(String.valueOf(i + 1));
                // Only the first entry uses the singular: i=0 gives "last 1 day", i=1 gives "last
                // 3 days" and i=3 gives "last 10 days".
                spinnerData.setTitle(i == 0 ? "last " + periodS[i] + " day" : "last " + periodS[i] + " days");
                spinnerDataList.add(spinnerData);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return spinnerDataList;
    }

    /**
     * Reads the offices array from a wrapper object and maps each office onto a Country, using
     * office_id as the id plus name and address. A body without the offices key gives an empty
     * list.
     */
    public ArrayList<Country> parseOffices(String json) {
        ArrayList<Country> cvalues = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(json);
            if (jObject.has("offices")) {
                // The offices value is fetched as a string and then parsed a second time into an
                // array.
                JSONArray jArrayData = new JSONArray(jObject.getString("offices"));
                for (int i = 0; i < jArrayData.length(); i++) {
                    JSONObject JObject = jArrayData.getJSONObject(i);
                    Country cData = new Country();
                    cData.setCountryId(JObject.getInt("office_id"));
                    cData.setcName(JObject.getString("name"));
                    cData.setAddress(JObject.getString("address"));
                    cvalues.add(cData);
                }
            }
        } catch (Exception jexp) {
            jexp.printStackTrace();
        }
        return cvalues;
    }

    /**
     * Maps each element to a delivery record. The keys contain spaces and a period, such as
     * "Customer Name" and "Exp. Delivery", so they must match the response text exactly.
     */
    public ArrayList<Deleverydata> parseDeliveryData(String json) {
        ArrayList<Deleverydata> diliveryList = new ArrayList<Deleverydata>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                Deleverydata deleverydata = new Deleverydata();
                deleverydata.setCustomerName(jsonObject.getString("Customer Name"));
                deleverydata.setContact_No(jsonObject.getString("Contact No"));
                deleverydata.setTehsil(jsonObject.getString("Tehsil"));
                deleverydata.setVillage(jsonObject.getString("Village"));
                deleverydata.setSalesman(jsonObject.getString("Salesman"));
                deleverydata.setExpDelivery(jsonObject.getString("Exp. Delivery"));
                diliveryList.add(deleverydata);
            }
        } catch (Exception jexp) {
            jexp.printStackTrace();
        }
        return diliveryList;
    }

    /**
     * All twelve keys are required in each element: EnquiryDetailId as an int and the rest as
     * text. The first element missing a key ends the loop, and the earlier referrals are kept.
     */
    public ArrayList<ReferalItemModel> parseReferrals(String json) {
        ArrayList<ReferalItemModel> referrals = new ArrayList<ReferalItemModel>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                ReferalItemModel item = new ReferalItemModel();
                item.setCBU(jsonObject.getString("CBU"));
                item.setEnquiryDetailId(jsonObject.getInt("EnquiryDetailId"));
                item.setDealer(jsonObject.getString("Dealer"));
                item.setLocation(jsonObject.getString("Location"));
                item.setName(jsonObject.getString("Name"));
                item.setMobileNo(jsonObject.getString("MobileNo"));
                item.setTehsil(jsonObject.getString("Tehsil"));
                item.setVillage(jsonObject.getString("Village"));
                item.setReferenceName(jsonObject.getString("ReferenceName"));
                item.setReferenceMobile(jsonObject.getString("ReferenceMobile"));
                item.setReferenceTehsil(jsonObject.getString("ReferenceTehsil"));
                item.setReferenceVillage(jsonObject.getString("ReferenceVillage"));
                referrals.add(item);
            }
        } catch (Exception jexp) {
            jexp.printStackTrace();
        }
        return referrals;
    }

    /**
     * Each promotion needs an integer EventID plus four text fields. A bad element stops parsing
     * but keeps the promotions that came before it.
     */
    public ArrayList<PromotionItem> parsePromotions(String json) {
        ArrayList<PromotionItem> promotionList = new ArrayList<PromotionItem>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                PromotionItem item = new PromotionItem();

                item.setEventID(jsonObject.getInt("EventID"));
                item.setEventType(jsonObject.getString("EventType"));
                item.setEventLocation(jsonObject.getString("EventLocation"));
                item.setEventSummary(jsonObject.getString("EventSummary"));
                item.setEventDate(jsonObject.getString("EventDate"));
                promotionList.add(item);
            }
        } catch (Exception jexp) {
            jexp.printStackTrace();
        }
        return promotionList;
    }

    /**
     * Dispatch rows carry CBUCode, Code and Amt, all as text. The amount is not converted to a
     * number here.
     */
    public ArrayList<MTDDispatch> parseMtdDispatches(String json) {
        ArrayList<MTDDispatch> mtdDispatchList = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                MTDDispatch item = new MTDDispatch();

                item.setCBUCode(jsonObject.getString("CBUCode"));
                item.setCode(jsonObject.getString("Code"));
                item.setAmt(jsonObject.getString("Amt"));
                mtdDispatchList.add(item);
            }
        } catch (Exception jexp) {
            jexp.printStackTrace();
        }
        return mtdDispatchList;
    }

    /**
     * Reads the same rows as parseMtdDispatches but without CBUCode, so it also accepts responses
     * that leave that key out.
     */
    public ArrayList<MTDDispath2Model> parseMtdDispatchModels(String json) {
        ArrayList<MTDDispath2Model> mtdDispatchList = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                MTDDispath2Model item = new MTDDispath2Model();
                item.setCode(jsonObject.getString("Code"));
                item.setAmt(jsonObject.getString("Amt"));
                mtdDispatchList.add(item);
            }
        } catch (Exception jexp) {
            jexp.printStackTrace();
        }
        return mtdDispatchList;
    }

    /**
     * Maps Name and three integer counts. HOT goes to setHOT, WARM is stored through setACTIVE and
     * COLD through setLIVE.
     */
    public ArrayList<ReportModel> parseReports(String json) {
        ArrayList<ReportModel> reportList = new ArrayList<ReportModel>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject JObject = jArray.getJSONObject(i);
                ReportModel item = new ReportModel();
                item.setName(JObject.getString("Name"));
                item.setHOT(JObject.getInt("HOT"));
                item.setACTIVE(JObject.getInt("WARM"));
                item.setLIVE(JObject.getInt("COLD"));
                reportList.add(item);
            }
        } catch (Exception jexp) {
            jexp.printStackTrace();
        }
        return reportList;
    }

    /**
     * Each hot entry needs Name, VILLAGENAME, Phone and Follow as text. The first entry missing
     * one of them ends the list.
     */
    public ArrayList<HotModel> parseHotList(String json) {
        ArrayList<HotModel> hotList = new ArrayList<HotModel>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject JObject = jArray.getJSONObject(i);
                HotModel item = new HotModel();
                item.setName(JObject.getString("Name"));
                item.setVILLAGENAME(JObject.getString("VILLAGENAME"));
                item.setPhone(JObject.getString("Phone"));
                item.setFollow(JObject.getString("Follow"));
                hotList.add(item);
            }
        } catch (Exception jexp) {
            jexp.printStackTrace();
        }
        return hotList;
    }

    /**
     * Collection rows use a lowercase "code" key, unlike the capitalised "Code" in the dispatch
     * parsers, so the two kinds of rows cannot be parsed by each other's methods.
     */
    public ArrayList<MTDCollection> parseMtdCollections(String json) {
        ArrayList<MTDCollection> mtdCollections = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                MTDCollection item = new MTDCollection();

                item.setCBUCode(jsonObject.getString("CBUCode"));
                item.setcode(jsonObject.getString("code"));
                item.setNo_Disp(jsonObject.getString("No_Disp"));
                mtdCollections.add(item);
            }
        } catch (Exception jexp) {
            jexp.printStackTrace();
        }
        return mtdCollections;
    }

    /**
     * Works like parseMtdCollections but reads no CBUCode, so only code and No_Disp must be
     * present.
     */
    public ArrayList<MTDCollection2Model> parseMtdCollectionModels(String json) {
        ArrayList<MTDCollection2Model> mtdCollections = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                MTDCollection2Model item = new MTDCollection2Model();
                item.setcode(jsonObject.getString("code"));
                item.setNo_Disp(jsonObject.getString("No_Disp"));
                mtdCollections.add(item);
            }
        } catch (Exception jexp) {
            jexp.printStackTrace();
        }
        return mtdCollections;
    }

    /**
     * Unwraps a two-level response. The outer object's "string" value is itself JSON text, which
     * is parsed again, and its "content" value is returned. The result is null when either key is
     * missing or either parse fails, so callers must handle null.
     */
    public String parseNestedContent(String json) {
        try {
            JSONObject jObject = new JSONObject(json);
            if (jObject.has("string")) {
                JSONObject jObject2 = new JSONObject(jObject.getString("string"));
                if (jObject2.has("content")) {
                    return jObject2.getString("content");
                }
            }
        } catch (Exception jexp) {
            jexp.printStackTrace();
        }
        return null;
    }

    /**
     * The first entry is always a placeholder with id "1" and title "Select CBU", followed by one
     * entry per element titled by its cbucode. The placeholder is added before the input is
     * checked, so the list is never empty, even for null or unreadable input.
     */
    public ArrayList<SpinnerData> parseCbuSpinner(String json) {
        ArrayList<SpinnerData> spinnerDataList = new ArrayList<>();
        SpinnerData spinnerData = new SpinnerData();
        spinnerData.setId("1");
        spinnerData.setTitle("Select CBU");
        spinnerDataList.add(spinnerData);
        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Only the title is set on CBU entries, so their id stays at the default
                    // SpinnerData gives it.
                    SpinnerData spinnerData1 = new SpinnerData();
                    spinnerData1.setTitle(jsonObject.getString("cbucode"));
                    spinnerDataList.add(spinnerData1);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return spinnerDataList;
    }

    /**
     * Same as parseCbuSpinner except that the placeholder has id "-1" and title "--CBU*--".
     */
    public ArrayList<SpinnerData> parseCbuSpinnerAlt(String json) {
        ArrayList<SpinnerData> spinnerDataList = new ArrayList<>();
        SpinnerData spinnerData = new SpinnerData();
        spinnerData.setId("-1");
        spinnerData.setTitle("--CBU*--");
        spinnerDataList.add(spinnerData);
        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SpinnerData spinnerData1 = new SpinnerData();
                    spinnerData1.setTitle(jsonObject.getString("cbucode"));
                    spinnerDataList.add(spinnerData1);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return spinnerDataList;
    }

    /**
     * Same again with the placeholder title "--CBU--" and id "-1". The elements are handled
     * exactly as in the other two CBU spinner builders.
     */
    public ArrayList<SpinnerData> parseCbuSpinnerDashes(String json) {
        ArrayList<SpinnerData> spinnerDataList = new ArrayList<>();
        SpinnerData spinnerData = new SpinnerData();
        spinnerData.setId("-1");
        spinnerData.setTitle("--CBU--");
        spinnerDataList.add(spinnerData);
        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SpinnerData spinnerData1 = new SpinnerData();
                    spinnerData1.setTitle(jsonObject.getString("cbucode"));
                    spinnerDataList.add(spinnerData1);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return spinnerDataList;
    }

    /**
     * The placeholder "Select Dealer" with id "1" sits at index 0. Real entries use the dealer
     * code as their id and also store the DepotCode.
     */
    public ArrayList<SpinnerData> parseDealerSpinner(String json) {
        ArrayList<SpinnerData> spinnerDataList = new ArrayList<>();
        SpinnerData spinnerData = new SpinnerData();
        spinnerData.setId("1");
        spinnerData.setTitle("Select Dealer");
        spinnerDataList.add(spinnerData);
        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SpinnerData spinnerData1 = new SpinnerData();
                    spinnerData1.setId(jsonObject.getString("MDL_DealerCode"));
                    // The title joins code and location with " - ", so MDL_DealerCode "D01" and
                    // MLOC_LocationName "North" display as "D01 - North".
                    spinnerData1.setTitle(jsonObject.getString("MDL_DealerCode") + " - " + jsonObject.getString("MLOC_LocationName"));
                    spinnerData1.setDepotCode(jsonObject.getString("DepotCode"));
                    spinnerDataList.add(spinnerData1);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return spinnerDataList;
    }

    /**
     * The placeholder "Select Model" has id "1". It is followed by entries titled with each
     * element's model value and given no id.
     */
    public ArrayList<SpinnerData> parseModelSpinner(String json) {
        ArrayList<SpinnerData> spinnerDataList = new ArrayList<>();
        SpinnerData spinnerData = new SpinnerData();
        spinnerData.setId("1");
        spinnerData.setTitle("Select Model");
        spinnerDataList.add(spinnerData);
        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SpinnerData spinnerData1 = new SpinnerData();
                    spinnerData1.setTitle(jsonObject.getString("model"));
                    spinnerDataList.add(spinnerData1);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return spinnerDataList;
    }

    /**
     * The placeholder "Select Variant" has id "1". Each element then adds an entry with
     * MMOD_ModelNo as its id and MMOD_ModelName as its title.
     */
    public ArrayList<SpinnerData> parseVariantSpinner(String json) {
        ArrayList<SpinnerData> spinnerDataList = new ArrayList<>();
        SpinnerData spinnerData = new SpinnerData();
        spinnerData.setId("1");
        spinnerData.setTitle("Select Variant");
        spinnerDataList.add(spinnerData);
        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SpinnerData spinnerData1 = new SpinnerData();
                    spinnerData1.setId(jsonObject.getString("MMOD_ModelNo"));
                    spinnerData1.setTitle(jsonObject.getString("MMOD_ModelName"));
                    spinnerDataList.add(spinnerData1);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return spinnerDataList;
    }

    /**
     * Fills one SalesDetails object from the array. Every element overwrites every field, so the
     * result reflects a one-row response, or the last row of a longer one.
     */
    public SalesDetails parseSalesDetails(String json) {
        SalesDetails salesDetails = new SalesDetails();
        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // With several elements, the last complete one wins. If an element fails
                    // partway, the fields read before the failure come from that element and the
                    // rest keep the previous element's values.
                    salesDetails.DEALERCODE = jsonObject.getString("DEALERCODE");
                    salesDetails.MLOC_LocationName = jsonObject.getString("MLOC_LocationName");
                    salesDetails.GRADE = jsonObject.getString("GRADE");
                    salesDetails.VALUE = jsonObject.getString("VALUE");
                    salesDetails.CreditLimit = jsonObject.getString("CreditLimit");
                    salesDetails.Security = jsonObject.getString("Security");
                    salesDetails.Aging = jsonObject.getString("Aging");
                    salesDetails.Date = jsonObject.getString("Date");
                    salesDetails.Time = jsonObject.getString("Time");
                    salesDetails.MTD = jsonObject.getString("MTD");
                    salesDetails.Finance = jsonObject.getString("Finance");
                    salesDetails.PoNo = jsonObject.getString("PoNo");
                    salesDetails.PDSO = jsonObject.getString("PDSO");
                    salesDetails.PendingOrder = jsonObject.getString("PendingOrder");
                    salesDetails.ApproveOrder = jsonObject.getString("ApproveOrder");
                    salesDetails.OrderValue = jsonObject.getString("OrderValue");
                    salesDetails.AvailableLimit = jsonObject.getString("AvailableLimit");
                    salesDetails.MTDBILL = jsonObject.getString("MTDBILL");
                    salesDetails.Age1 = jsonObject.getString("Age1");
                    salesDetails.Age2 = jsonObject.getString("Age2");
                    salesDetails.Age3 = jsonObject.getString("Age3");
                    salesDetails.Age4 = jsonObject.getString("Age4");
                    salesDetails.Age5 = jsonObject.getString("Age5");
                    salesDetails.Age6 = jsonObject.getString("Age6");
                    salesDetails.Effectiveoutstanding = jsonObject.getString("Effectiveoutstanding");
                    salesDetails.GSTIN = jsonObject.getString("GSTIN");
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return salesDetails;
    }

    /**
     * Reads price and FreightInsurance as doubles into one TaxModel, with later elements
     * overwriting earlier ones. On null, empty or failing input, the model keeps whatever values
     * it was created with.
     */
    public TaxModel parseTax(String json) {
        TaxModel taxModel = new TaxModel();
        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    taxModel.price= jsonObject.getDouble("price");
                    taxModel.FreightInsurance=jsonObject.getDouble("FreightInsurance");
                }
            } catch (Exception exp) {
                exp.printStackTrace();

            }
        }
        return taxModel;
    }

    /**
     * Returns the Taxamount of the last element as a double. It returns 0 when the input is null,
     * empty or an empty array, or when it fails before any value is read.
     */
    public double parseTaxAmount(String json) {
        double Taxamount=0;
        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Taxamount=jsonObject.getDouble("Taxamount");
                }
            } catch (Exception exp) {
                exp.printStackTrace();

            }
        }
        return Taxamount;
    }

    /**
     * Returns MDL_prefloc of the last element, or null for null, empty or unreadable input, so
     * callers must check for null.
     */
    public String parsePreferredLocation(String json) {
        String MDL_prefloc = null;
        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MDL_prefloc=jsonObject.getString("MDL_prefloc");
                }
            } catch (Exception exp) {
                exp.printStackTrace();

            }
        }
        return MDL_prefloc;
    }
    /**
     * Returns the key of the last element that has one. Elements with neither key leave the
     * earlier value unchanged, and null is returned when no element has either key.
     */
    public String parseRecordKey(String json) {
        String ordKey = null;
        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // The key comes as "Column1" or, failing that, "RecNo"
                    if(jsonObject.has("Column1"))
                        ordKey=jsonObject.getString("Column1");
                    else if(jsonObject.has("RecNo"))
                        ordKey=jsonObject.getString("RecNo");
                }
            } catch (Exception exp) {
                exp.printStackTrace();

            }
        }
        return ordKey;
    }

    /**
     * Creates one SalesOrderDetails per element and keeps all eleven fields as text, including
     * quantities and prices, so a caller doing arithmetic must convert them.
     */
    public ArrayList<SalesOrderDetails> parseSalesOrderDetails(String json) {
        ArrayList<SalesOrderDetails> orderList=new ArrayList<>();
        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SalesOrderDetails model=new SalesOrderDetails();
                    model.POSITION=jsonObject.getString("POSITION");
                    model.MODELNO=jsonObject.getString("MODELNO");
                    model.VARIANTCODE=jsonObject.getString("VARIANTCODE");
                    model.MODELPRICE=jsonObject.getString("MODELPRICE");
                    model.QTY=jsonObject.getString("QTY");
                    model.APPROVEDQTY=jsonObject.getString("APPROVEDQTY");
                    model.total=jsonObject.getString("total");
                    model.QTYALLOCATED=jsonObject.getString("QTYALLOCATED");
                    model.QTYBILLED=jsonObject.getString("QTYBILLED");
                    model.QTYSHIPPED=jsonObject.getString("QTYSHIPPED");
                    model.autoinvoice=jsonObject.getString("autoinvoice");
                    orderList.add(model);
                }
            } catch (Exception exp) {
                exp.printStackTrace();

            }
        }
        return orderList;
    }

    /**
     * Each report order needs twelve text fields. The key casing is mixed (MDL_CBUCode,
     * dealerCode, status_current, RECNO) and must match the response exactly.
     */
    public ArrayList<ReportOrder> parseReportOrders(String json) {
        ArrayList<ReportOrder> orderList =new ArrayList<ReportOrder>();

        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ReportOrder model =new ReportOrder();
                    model.MDL_CBUCode=jsonObject.getString("MDL_CBUCode");
                    model.dealerCode=jsonObject.getString("dealerCode");
                    model.MDL_DealerName=jsonObject.getString("MDL_DealerName");
                    model.PONO=jsonObject.getString("PONO");
                    model.PODATE=jsonObject.getString("PODATE");
                    model.ORDERPRICE=jsonObject.getString("ORDERPRICE");
                    model.status_current=jsonObject.getString("status_current");
                    model.s=jsonObject.getString("s");
                    model.s1=jsonObject.getString("s1");
                    model.current_status_id=jsonObject.getString("current_status_id");
                    model.rn=jsonObject.getString("rn");
                    model.RECNO=jsonObject.getString("RECNO");
                    orderList.add(model);
                }
            } catch (Exception exp) {
                exp.printStackTrace();

            }
        }
        return orderList;
    }

    /**
     * Approval rows need fourteen text keys, all upper case here. One missing key ends the loop,
     * keeping the rows parsed so far.
     */
    public ArrayList<SalesApprovalModel> parseSalesApprovals(String json) {
        ArrayList<SalesApprovalModel> orderList = new ArrayList<SalesApprovalModel>();
        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SalesApprovalModel model = new SalesApprovalModel();
                    model.MDL_CBUCODE = jsonObject.getString("MDL_CBUCODE");
                    model.DEALERCODE = jsonObject.getString("DEALERCODE");
                    model.MDL_DEALERNAME = jsonObject.getString("MDL_DEALERNAME");
                    model.MLOC_LOCATIONNAME = jsonObject.getString("MLOC_LOCATIONNAME");
                    model.PONO = jsonObject.getString("PONO");
                    model.PODATE = jsonObject.getString("PODATE");
                    model.ORDERPRICE = jsonObject.getString("ORDERPRICE");
                    model.STATUS_CURRENT = jsonObject.getString("STATUS_CURRENT");
                    model.CS = jsonObject.getString("CS");
                    model.SHIPPINGDATE = jsonObject.getString("SHIPPINGDATE");
                    model.REMARKS = jsonObject.getString("REMARKS");
                    model.S = jsonObject.getString("S");
                    model.CC = jsonObject.getString("CC");
                    model.RN = jsonObject.getString("RN");
                    orderList.add(model);
                }
            } catch (Exception exp) {
                exp.printStackTrace();

            }
        }
        return orderList;
    }

    /**
     * Each approval step supplies LEVELS, NAME, APPROVEDON, MTD_COLLECTION, REMARKS and APPROVER
     * as text. All six are required, and steps stay in response order.
     */
    public ArrayList<ApproveData> parseApproveData(String json) {
        ArrayList<ApproveData> approvedList = new ArrayList<>();
        if (json != null && json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ApproveData model = new ApproveData();
                    model.LEVELS = jsonObject.getString("LEVELS");
                    model.NAME = jsonObject.getString("NAME");
                    model.APPROVEDON = jsonObject.getString("APPROVEDON");
                    model.MTD_COLLECTION = jsonObject.getString("MTD_COLLECTION");
                    model.REMARKS = jsonObject.getString("REMARKS");
                    model.APPROVER = jsonObject.getString("APPROVER");
                    approvedList.add(model);
                }
            } catch (Exception exp) {
                exp.printStackTrace();

            }
        }
        return approvedList;
    }
}
