package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.JsonResponseHandler;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.RetrofitClient;
import com.ralrizo.util.PrefUtils;
import com.google.a.m;
import com.holland.R;

import java.util.ArrayList;

import org.a.a_2;
import org.a.b_2;
import org.a.c_2;

/**
 * Fetches the salesman list and stores it under KEY_SALESMAN_LIST plus the login id. Every path
 * that acts on the response sends com_nhway_hide, and no further sync step is started.
 */
public class OfflineSalesman extends IntentService {

    /**
     * Entries are appended by the listener. Nothing clears the list, so a repeat response in the
     * same instance would add duplicates.
     */
    private ArrayList<SourceModal> salesmen = new ArrayList<>();
    /**
     * Passed to enqueue and checked in the listener to pick out this service's response.
     */
    int requestCode = 3;

    public OfflineSalesman() {
        super("OfflineSalesman");
    }

    private void fetchSalesmen() {

        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
            @Override
            public void onSuccess(String successMessage, int type) {
                // Responses tagged with another code are ignored and send no broadcast.
                if (type != requestCode) {

                } else {
                    // On "error" or the network-error text nothing is stored and only
                    // com_nhway_hide is sent.
                    if (successMessage.equalsIgnoreCase("error") || successMessage.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {

                        androidx.g.a.a_2.a(OfflineSalesman.this).a(new Intent().setAction(getResources().getString(R.string.com_nhway_hide)));
                    } else {
                        try {
                            a_2 jsonArray = new a_2(successMessage);
                            for (int i = 0; i < jsonArray.a(); i++) {
                                c_2 jsonObject = jsonArray.b(i);




                                SourceModal sourceModal = new SourceModal();

                                sourceModal.setCBU(jsonObject.h("CBU"));
                                sourceModal.setDealerCode(jsonObject.h("DealerCode"));
                                sourceModal.setDealerName(jsonObject.h("DealerName"));
                                sourceModal.setLocation(jsonObject.h("Location"));
                                // The salesman name and id go into the Enquiry_Name and
                                // Pk_Enquiry_Id fields of SourceModal.
                                sourceModal.setEnquiry_Name(jsonObject.h("Salesman"));

                                sourceModal.setPk_Enquiry_Id(jsonObject.d("SalesmanId"));
                                salesmen.add(sourceModal);
                            }

                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID",""));
                            PrefsHelper.saveString(AppConstants.KEY_SALESMAN_LIST + MyHollandApplication.userId, MyHollandApplication.gson.a(salesmen));

                            // Sent after saving so listeners only react once the list is in
                            // storage.
                            androidx.g.a.a_2.a(OfflineSalesman.this).a(new Intent().setAction(getResources().getString(R.string.com_nhway_hide)));
                        } catch (b_2 e) {
                            androidx.g.a.a_2.a(OfflineSalesman.this).a(new Intent().setAction(getResources().getString(R.string.com_nhway_hide)));
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMessage, int type) {
                androidx.g.a.a_2.a(OfflineSalesman.this).a(new Intent().setAction(getResources().getString(R.string.com_nhway_hide)));
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            fetchSalesmen();
            DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
            m salesmanRequest = new m();

            salesmanRequest.a("username", PrefUtils.getString("CustomerId", ""));
            e.b_2<m> salesmanCall = api.getSalesmanListOnUser(PrefUtils.getString("securityToken",""), salesmanRequest);
            JsonResponseHandler.enqueue(salesmanCall, requestCode);
        } catch (Exception e) {
            // Even a failure while building the request sends com_nhway_hide.
            androidx.g.a.a_2.a(OfflineSalesman.this).a(new Intent().setAction(getResources().getString(R.string.com_nhway_hide)));
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
