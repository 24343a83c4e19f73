/*
 * Rebuilds tehsil and village lookups from JSON arrays cached in preferences under keys suffixed
 * with the current user id. Each loader first calls MyHollandApplication.setUserId with the stored
 * CURRENT_LOGIN_ID, then appends MyHollandApplication.userId to its key. The three map loaders
 * group rows into lists keyed by TehsilId as a string, while loadActivityVillageIds returns only
 * village ids. An empty stored string yields an empty result. Malformed JSON or a missing field
 * throws JSONException to the caller.
 */
package com.ralrizo.offline;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.pojo.ModelOfflineTehsil;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TehsilVillageLoader {


    /**
     * Rows are grouped by TehsilId. For example, rows with TehsilId 7, 7 and 9 give key "7"
     * holding two entries and key "9" holding one, each list in array order. The HashMap keeps no
     * key order.
     */
    public static HashMap<String,ArrayList<ModelOfflineTehsil>> loadEnquiryVillageMap() throws JSONException {
        HashMap<String,ArrayList<ModelOfflineTehsil>> map = new HashMap<>();
        // The key suffix is read after this call, so it reflects whatever setUserId leaves in
        // userId. A suffix of 42, for example, gives the key
        // TEHSIL_VILLAGE_ENQUIRY_DATA_OFFLINE42.
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

        String data = PrefsHelper.getString("TEHSIL_VILLAGE_ENQUIRY_DATA_OFFLINE" + MyHollandApplication.userId, "");

        // Non-empty text that is not a JSON array makes the JSONArray constructor throw
        // JSONException.
        if (!data.equalsIgnoreCase("")) {

            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                ArrayList<ModelOfflineTehsil> currentList = new ArrayList<>();

                // getInt also accepts a numeric string, and the key is rebuilt from the int, so
                // TehsilId "007" and 7 both land under "7".
                if(map.containsKey(String.valueOf(jsonObject.getInt("TehsilId")))){
                    currentList = map.get(String.valueOf(jsonObject.getInt("TehsilId")));
                }

                ModelOfflineTehsil modelOfflineTehsil = new ModelOfflineTehsil();
                // A missing field makes its getter throw, which abandons the whole load; rows
                // parsed before it are never returned.
                modelOfflineTehsil.setCBU(jsonObject.getString("CBU"));
                modelOfflineTehsil.setDealerCode(jsonObject.getString("DealerCode"));
                modelOfflineTehsil.setLocation(jsonObject.getString("Location"));
                modelOfflineTehsil.setTehsilId(jsonObject.getInt("TehsilId"));
                modelOfflineTehsil.setTehsil_name(jsonObject.getString("TehsilName"));
                modelOfflineTehsil.setVillage_id(jsonObject.getInt("VillageId"));
                modelOfflineTehsil.setVillage_name(jsonObject.getString("VillageName"));

                currentList.add(modelOfflineTehsil);
                // For a new tehsil this put stores the fresh list. For a tehsil already seen, it
                // stores the same list again, which changes nothing.
                map.put(String.valueOf(jsonObject.getInt("TehsilId")),currentList);
            }
        }
        return map;
    }

    /**
     * Groups rows the same way as loadEnquiryVillageMap but reads the activity key.
     */
    public static HashMap<String,ArrayList<ModelOfflineTehsil>> loadActivityVillageMap() throws JSONException {
        HashMap<String,ArrayList<ModelOfflineTehsil>> map = new HashMap<>();
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

        String data = PrefsHelper.getString("TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE" + MyHollandApplication.userId, "");

        if (!data.equalsIgnoreCase("")) {

            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                ArrayList<ModelOfflineTehsil> currentList = new ArrayList<>();

                if(map.containsKey(String.valueOf(jsonObject.getInt("TehsilId")))){
                    currentList = map.get(String.valueOf(jsonObject.getInt("TehsilId")));
                }

                ModelOfflineTehsil modelOfflineTehsil = new ModelOfflineTehsil();
                modelOfflineTehsil.setCBU(jsonObject.getString("CBU"));
                modelOfflineTehsil.setDealerCode(jsonObject.getString("DealerCode"));
                modelOfflineTehsil.setLocation(jsonObject.getString("Location"));
                modelOfflineTehsil.setTehsilId(jsonObject.getInt("TehsilId"));
                modelOfflineTehsil.setTehsil_name(jsonObject.getString("TehsilName"));
                modelOfflineTehsil.setVillage_id(jsonObject.getInt("VillageId"));
                modelOfflineTehsil.setVillage_name(jsonObject.getString("VillageName"));
                // Only this loader reads SalesmanId, so only here does a row without it throw.
                modelOfflineTehsil.setSalesmanId(jsonObject.getString("SalesmanId"));

                currentList.add(modelOfflineTehsil);
                map.put(String.valueOf(jsonObject.getInt("TehsilId")),currentList);
            }
        }
        return map;
    }


    /**
     * Reads the same activity array as loadActivityVillageMap but returns VillageId values as
     * strings, in array order and with duplicates kept.
     */
    public static ArrayList<String> loadActivityVillageIds() throws JSONException {
        ArrayList<String> villageIds = new ArrayList<>();
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        String data = PrefsHelper.getString("TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE" + MyHollandApplication.userId, "");
        if (data.equalsIgnoreCase("")) {
            return villageIds;
        }

        JSONArray jsonArray = new JSONArray(data);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            villageIds.add(String.valueOf(jsonObject.getInt("VillageId")));

        }
        return villageIds;
    }

    /**
     * Uses the same grouping and failure rules as loadEnquiryVillageMap, applied to the
     * old-customer key.
     */
    public static HashMap<String,ArrayList<ModelOfflineTehsil>> loadOldCustomerVillageMap() throws JSONException {
        HashMap<String,ArrayList<ModelOfflineTehsil>> map = new HashMap<>();
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

        String data = PrefsHelper.getString("TEHSIL_VILLAGE_OLD_CUSTOMER_DATA_OFFLINE" + MyHollandApplication.userId, "");

        if (!data.equalsIgnoreCase("")) {

            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                ArrayList<ModelOfflineTehsil> currentList = new ArrayList<>();

                if(map.containsKey(String.valueOf(jsonObject.getInt("TehsilId")))){
                    currentList = map.get(String.valueOf(jsonObject.getInt("TehsilId")));
                }

                ModelOfflineTehsil modelOfflineTehsil = new ModelOfflineTehsil();
                modelOfflineTehsil.setCBU(jsonObject.getString("CBU"));
                modelOfflineTehsil.setDealerCode(jsonObject.getString("DealerCode"));
                modelOfflineTehsil.setLocation(jsonObject.getString("Location"));
                modelOfflineTehsil.setTehsilId(jsonObject.getInt("TehsilId"));
                modelOfflineTehsil.setTehsil_name(jsonObject.getString("TehsilName"));
                modelOfflineTehsil.setVillage_id(jsonObject.getInt("VillageId"));
                modelOfflineTehsil.setVillage_name(jsonObject.getString("VillageName"));

                currentList.add(modelOfflineTehsil);
                map.put(String.valueOf(jsonObject.getInt("TehsilId")),currentList);
            }
        }
        return map;
    }

}
