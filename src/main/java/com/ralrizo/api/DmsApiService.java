package com.ralrizo.api;

import com.google.a.g;
import com.google.a.m;

import e.b_2;
import e.c.a_2;
import e.c.f;
import e.c.i;
import e.c.l;
import e.c.o;
import e.c.q;
import e.c.u;

import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Declares the server calls, one method per path under CNHI-DMS/auth. Most take the token string
 * first and one m request value; the exceptions are noted below.
 */
public interface DmsApiService {

    /**
     * Takes its inputs as a string map instead of a token and m value, and returns g rather than
     * m; getSalesmanIncentiveList does the same.
     */
    @f(a = "GetBrochureVideoListGTM")
    b_2<g> getBrochureVideoList(@u Map<String, String> parameters);

    @f(a = "GetSalesmanIncentiveListGTM")
    b_2<g> getSalesmanIncentiveList(@u Map<String, String> parameters);

    @l
    @o(a = "CNHI-DMS/auth/uploadProfileImage")
    b_2<m> uploadProfileImage(@i(a = "Authorization") String token, @q MultipartBody.Part profileImage);

    @o(a = "CNHI-DMS/auth/v1/fetchOldNHCustomerDTLList")
    b_2<m> fetchOldNHCustomerDTLList(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/fetchOldCustomerReport")
    b_2<m> fetchOldCustomerReport(@i(a = "Authorization") String token, @a_2 m request);

    /**
     * Takes no token argument, as with validateOTPNumber and postAuth; these three are the only
     * m-request calls without one.
     */
    @o(a = "CNHI-DMS/auth/validateUserForForgetPassword")
    b_2<m> validateUserForForgetPassword(@a_2 m request);

    @o(a = "CNHI-DMS/auth/v1/fetchBeatVillageOldCustomerList")
    b_2<m> fetchBeatVillageOldCustomerList(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/v1/getOpenEnquiryDetailsInBeatVillage")
    b_2<m> getOpenEnquiryDetailsInBeatVillage(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/fetchPromotionalActivityPlanList")
    b_2<m> fetchPromotionalActivityPlanList(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/getDemoTractors")
    b_2<m> getDemoTractors(@i(a = "Authorization") String token, @a_2 m request);

    /**
     * The error and usage uploads send a g value where the other calls send m.
     */
    @o(a = "CNHI-DMS/auth/updateApiErrors")
    b_2<m> updateApiErrors(@i(a = "Authorization") String token, @a_2 g errorList);

    @o(a = "CNHI-DMS/auth/updateApiUsage")
    b_2<m> updateApiUsage(@i(a = "Authorization") String token, @a_2 g usageList);

    @o(a = "CNHI-DMS/auth/addPromotionalActivityDetails")
    b_2<m> addPromotionalActivityDetails(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/fetchPromotionalActivityPlanReport")
    b_2<m> fetchPromotionalActivityPlanReport(@i(a = "Authorization") String token, @a_2 m request);

    /**
     * The path keeps the "Demostrators" spelling. Renaming the method leaves the target unchanged;
     * editing the path changes it.
     */
    @o(a = "CNHI-DMS/auth/fetchDemostratorsBasedOnUserCode")
    b_2<m> fetchDemostratorsBasedOnUserCode(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/fetchDemostratorsDealerBasedOnCBUID")
    b_2<m> fetchDemostratorsDealerBasedOnCbuId(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/validateOTPNumber")
    b_2<m> validateOTPNumber(@a_2 m request);

    @o(a = "CNHI-DMS/auth/v1/getEnquiryDetails")
    b_2<m> getEnquiryDetails(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/fetchBeatActivityReport")
    b_2<m> fetchBeatActivityReport(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/getEnquiryBasedOnuser")
    b_2<m> getEnquiryBasedOnUser(@i(a = "Authorization") String token, @a_2 m request);

    /**
     * This is not getEnquiryDetails: it has no trailing s and no v1 segment.
     */
    @o(a = "CNHI-DMS/auth/getEnquiryDetail")
    b_2<m> getEnquiryDetail(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/v1/getFollowupEnquiryList")
    b_2<m> getFollowupEnquiryList(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/v1/getHistory")
    b_2<m> getHistory(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/v1/addEnquiry")
    b_2<m> addEnquiry(@i(a = "Authorization") String token, @a_2 m request);

    /**
     * This is the same path as addEnquiry above, so both methods reach one endpoint; editing
     * either path splits them.
     */
    @o(a = "CNHI-DMS/auth/v1/addEnquiry")
    b_2<m> addEnquiryVersionOne(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/v1/addEnquiryFollowup")
    b_2<m> addEnquiryFollowup(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/getProductCategories")
    b_2<m> getProductCategories(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/getModelsOnCategory")
    b_2<m> getModelsOnCategory(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/getsalesmanListOnUser")
    b_2<m> getSalesmanListOnUser(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/getSources")
    b_2<m> getSources(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/getSubSources")
    b_2<m> getSubSources(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/getSubSubSources")
    b_2<m> getSubSubSources(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/getVillagesOnTehsil")
    b_2<m> getVillagesOnTehsil(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/getTehsilVillages")
    b_2<m> getTehsilVillages(@i(a = "Authorization") String token, @a_2 m request);

    /**
     * A bare prefix path; every other call here sits below it.
     */
    @o(a = "CNHI-DMS/auth")
    b_2<m> postAuth(@a_2 m request);

    @o(a = "CNHI-DMS/auth/addPlanActivity ")
    b_2<m> addPlanActivity(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/addOldCustomerDetails")
    b_2<m> addOldCustomerDetails(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/addBeatActual")
    b_2<m> addBeatActual(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/updatePlanActivityDate")
    b_2<m> updatePlanActivityDate(@i(a = "Authorization") String token, @a_2 m request);

    /**
     * This differs from addOldCustomerDetails only by the v1 segment, so the two methods target
     * different paths.
     */
    @o(a = "CNHI-DMS/auth/v1/addOldCustomerDetails")
    b_2<m> addOldCustomerDetailsVersionOne(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/fetchBeatPlanList")
    b_2<m> fetchBeatPlanList(@i(a = "Authorization") String token, @a_2 m request);


    @o(a = "CNHI-DMS/auth/fetchDownloadedAppList")
    b_2<m> fetchDownloadedAppList(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/fetchDropdownActivityList")
    b_2<m> fetchDropdownActivityList(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/fetchDealerListBasedOnCbu")
    b_2<m> fetchDealerListBasedOnCbu(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/getCbusBasedOnUser")
    b_2<m> getCbusBasedOnUser(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/getSourcesSubsourcesRevisedList")
    b_2<m> getSourcesSubsourcesRevisedList(@i(a = "Authorization") String token, @a_2 m request);

    @o(a = "CNHI-DMS/auth/getDealerTehsils")
    b_2<m> getDealerTehsils(@i(a = "Authorization") String token, @a_2 m request);

}
