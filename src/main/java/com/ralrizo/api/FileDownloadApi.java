package com.ralrizo.api;

import e.b_2;
import e.c.f;
import e.c.x;

import okhttp3.ResponseBody;

/**
 * The target comes from each call's fileUrl; the caller reads and closes the ResponseBody.
 */
public interface FileDownloadApi {
    @f
    b_2<ResponseBody> downloadFile(@x String fileUrl);
}
