/*
 * Fetches any absolute or relative URL as a raw, unconverted response body.
 */
package com.ralrizo.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface FileDownloadApi {
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
