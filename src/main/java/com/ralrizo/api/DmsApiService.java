/*
 * Declares the server's HTTP endpoints for Retrofit, which builds the implementation at runtime.
 * Each method returns an unsent Call that the caller must execute or enqueue. Every path is
 * relative and is resolved against the base URL the Retrofit instance was built with. Request and
 * response types are Gson tree types, so that instance needs a converter that can read and write
 * JsonObject and JsonArray. Two calls use GET with query maps, one uploads a multipart file part,
 * and the rest POST a JSON body.
 */
package com.ralrizo.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Declares the server calls, one method per path under CNHI-DMS/auth. Most take the token string
 * first and one JsonObject request value; the exceptions are noted below.
 */
public interface DmsApiService {

    /**
     * Takes its inputs as a string map instead of a token and JsonObject value, and returns
     * JsonArray rather than JsonObject; getSalesmanIncentiveList does the same.
     */
    @GET(value = "GetBrochureVideoListGTM")
    Call<JsonArray> getBrochureVideoList(@QueryMap Map<String, String> parameters);

    /**
     * Retrofit turns each map entry into one query parameter, URL-encoding keys and values, and
     * throws IllegalArgumentException when the map or any key or value in it is null.
     */
    @GET(value = "GetSalesmanIncentiveListGTM")
    Call<JsonArray> getSalesmanIncentiveList(@QueryMap Map<String, String> parameters);

    @Multipart
    @POST(value = "CNHI-DMS/auth/uploadProfileImage")
    Call<JsonObject> uploadProfileImage(@Header(value = "Authorization") String token, @Part MultipartBody.Part profileImage);

    /**
     * The token string goes out unchanged as the Authorization header value, so any scheme prefix
     * must already be in it. Retrofit leaves the header out when the token is null.
     */
    @POST(value = "CNHI-DMS/auth/v1/fetchOldNHCustomerDTLList")
    Call<JsonObject> fetchOldNHCustomerDTLList(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/fetchOldCustomerReport")
    Call<JsonObject> fetchOldCustomerReport(@Header(value = "Authorization") String token, @Body JsonObject request);

    /**
     * Takes no token argument, as with validateOTPNumber and postAuth; these three are the only
     * JsonObject-request calls without one.
     */
    @POST(value = "CNHI-DMS/auth/validateUserForForgetPassword")
    Call<JsonObject> validateUserForForgetPassword(@Body JsonObject request);

    /**
     * The v1 segment is part of each annotation string, so moving a call between CNHI-DMS/auth and
     * CNHI-DMS/auth/v1 means editing that path.
     */
    @POST(value = "CNHI-DMS/auth/v1/fetchBeatVillageOldCustomerList")
    Call<JsonObject> fetchBeatVillageOldCustomerList(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/v1/getOpenEnquiryDetailsInBeatVillage")
    Call<JsonObject> getOpenEnquiryDetailsInBeatVillage(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/fetchPromotionalActivityPlanList")
    Call<JsonObject> fetchPromotionalActivityPlanList(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/getDemoTractors")
    Call<JsonObject> getDemoTractors(@Header(value = "Authorization") String token, @Body JsonObject request);

    /**
     * The error and usage uploads send a JsonArray value where the other calls send JsonObject.
     */
    @POST(value = "CNHI-DMS/auth/updateApiErrors")
    Call<JsonObject> updateApiErrors(@Header(value = "Authorization") String token, @Body JsonArray errorList);

    /**
     * Takes the same JsonArray body as updateApiErrors. An empty array is still sent, as a request
     * whose body is [].
     */
    @POST(value = "CNHI-DMS/auth/updateApiUsage")
    Call<JsonObject> updateApiUsage(@Header(value = "Authorization") String token, @Body JsonArray usageList);

    @POST(value = "CNHI-DMS/auth/addPromotionalActivityDetails")
    Call<JsonObject> addPromotionalActivityDetails(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/fetchPromotionalActivityPlanReport")
    Call<JsonObject> fetchPromotionalActivityPlanReport(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/fetchDemostratorsBasedOnUserCode")
    Call<JsonObject> fetchDemostratorsBasedOnUserCode(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/fetchDemostratorsDealerBasedOnCBUID")
    Call<JsonObject> fetchDemostratorsDealerBasedOnCbuId(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/validateOTPNumber")
    Call<JsonObject> validateOTPNumber(@Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/v1/getEnquiryDetails")
    Call<JsonObject> getEnquiryDetails(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/fetchBeatActivityReport")
    Call<JsonObject> fetchBeatActivityReport(@Header(value = "Authorization") String token, @Body JsonObject request);

    /**
     * Retrofit sends the annotation path exactly as written, with its lowercase u, so the
     * capitalization in the method name has no effect on the request.
     */
    @POST(value = "CNHI-DMS/auth/getEnquiryBasedOnuser")
    Call<JsonObject> getEnquiryBasedOnUser(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/getEnquiryDetail")
    Call<JsonObject> getEnquiryDetail(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/v1/getFollowupEnquiryList")
    Call<JsonObject> getFollowupEnquiryList(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/v1/getHistory")
    Call<JsonObject> getHistory(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/v1/addEnquiry")
    Call<JsonObject> addEnquiry(@Header(value = "Authorization") String token, @Body JsonObject request);

    /**
     * Posts to the same v1/addEnquiry path as addEnquiry, so the two methods send identical
     * requests for the same token and body.
     */
    @POST(value = "CNHI-DMS/auth/v1/addEnquiry")
    Call<JsonObject> addEnquiryVersionOne(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/v1/addEnquiryFollowup")
    Call<JsonObject> addEnquiryFollowup(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/getProductCategories")
    Call<JsonObject> getProductCategories(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/getModelsOnCategory")
    Call<JsonObject> getModelsOnCategory(@Header(value = "Authorization") String token, @Body JsonObject request);

    /**
     * The path keeps a lowercase s after get. Only the annotation string reaches the server, not
     * the method name.
     */
    @POST(value = "CNHI-DMS/auth/getsalesmanListOnUser")
    Call<JsonObject> getSalesmanListOnUser(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/getSources")
    Call<JsonObject> getSources(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/getSubSources")
    Call<JsonObject> getSubSources(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/getSubSubSources")
    Call<JsonObject> getSubSubSources(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/getVillagesOnTehsil")
    Call<JsonObject> getVillagesOnTehsil(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/getTehsilVillages")
    Call<JsonObject> getTehsilVillages(@Header(value = "Authorization") String token, @Body JsonObject request);

    /**
     * Targets the CNHI-DMS/auth path itself rather than a path under it.
     */
    @POST(value = "CNHI-DMS/auth")
    Call<JsonObject> postAuth(@Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/addPlanActivity")
    Call<JsonObject> addPlanActivity(@Header(value = "Authorization") String token, @Body JsonObject request);

    /**
     * Uses the path without v1. addOldCustomerDetailsVersionOne below targets
     * v1/addOldCustomerDetails instead.
     */
    @POST(value = "CNHI-DMS/auth/addOldCustomerDetails")
    Call<JsonObject> addOldCustomerDetails(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/addBeatActual")
    Call<JsonObject> addBeatActual(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/updatePlanActivityDate")
    Call<JsonObject> updatePlanActivityDate(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/v1/addOldCustomerDetails")
    Call<JsonObject> addOldCustomerDetailsVersionOne(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/fetchBeatPlanList")
    Call<JsonObject> fetchBeatPlanList(@Header(value = "Authorization") String token, @Body JsonObject request);


    @POST(value = "CNHI-DMS/auth/fetchDownloadedAppList")
    Call<JsonObject> fetchDownloadedAppList(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/fetchDropdownActivityList")
    Call<JsonObject> fetchDropdownActivityList(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/fetchDealerListBasedOnCbu")
    Call<JsonObject> fetchDealerListBasedOnCbu(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/getCbusBasedOnUser")
    Call<JsonObject> getCbusBasedOnUser(@Header(value = "Authorization") String token, @Body JsonObject request);

    @POST(value = "CNHI-DMS/auth/getSourcesSubsourcesRevisedList")
    Call<JsonObject> getSourcesSubsourcesRevisedList(@Header(value = "Authorization") String token, @Body JsonObject request);

    /**
     * A Call can be executed only once; a second execute or enqueue throws IllegalStateException,
     * so use clone() to repeat a request.
     */
    @POST(value = "CNHI-DMS/auth/getDealerTehsils")
    Call<JsonObject> getDealerTehsils(@Header(value = "Authorization") String token, @Body JsonObject request);

}
