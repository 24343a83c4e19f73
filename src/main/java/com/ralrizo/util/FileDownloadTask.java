/*
 * Downloads a file from a URL and saves it under AppConstants.appStorageDir with a caller-chosen
 * name. The background step only enqueues a Retrofit call. The response arrives on the main
 * thread, and a successful body is copied to disk on AsyncTask.THREAD_POOL_EXECUTOR, so the task
 * itself finishes before the file exists. The result is reported through a local "download_image"
 * broadcast carrying "downloaded" and, on success, "file_path". The response and disk-writing
 * paths also remove the preference entry keyed by the file name.
 */
package com.ralrizo.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrizo.api.FileDownloadApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileDownloadTask extends AsyncTask<Void, Void, Void> {

    boolean success = false;
    Context context;
    String url;
    String fileName = "";
    final String logTag = FileDownloadTask.class.getSimpleName();

    public FileDownloadTask(Context context, String url, String fileName) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }

    /**
     * Streams the body in 4096-byte chunks until read returns -1, so the whole file is never held
     * in memory. The path uses the fileName argument while the preference key uses the field; the
     * one caller passes the field for both.
     */
    private boolean writeResponseBodyToDisk(okhttp3.ResponseBody body, String fileName) {
        try {
            // If mkdirs fails, the FileOutputStream below throws and the failure path reports it.
            File dir = new File(AppConstants.appStorageDir + "");
            if (!dir.exists()) {
                dir.mkdirs();
                dir.exists();
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                body.contentLength();

                inputStream = body.byteStream();
                String filePath = dir.getAbsolutePath() + "/" + fileName;
                outputStream = new FileOutputStream(filePath);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();
                PrefUtils.remove(this.fileName);
                sendDownloadBroadcast(true, filePath);
                return true;
            } catch (IOException e) {
                Log.e(logTag, "writeResponseBodyToDisk: " + e.getMessage());
                PrefUtils.remove(this.fileName);
                sendDownloadBroadcast(false, null);
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            Log.e(logTag, "writeResponseBodyToDisk:1 " + e.getMessage());
            PrefUtils.remove(this.fileName);
            sendDownloadBroadcast(false, null);
            return false;
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return executeDownload(voids);
    }

    /**
     * Only errors thrown while building or enqueuing the call land in the catch; it deletes any
     * file of that name and sends no broadcast.
     */
    protected Void executeDownload(Void... voids) {
        try {
            enqueueDownload(url, fileName);
        } catch (Exception ex) {
            File file = new File(AppConstants.appStorageDir + "/" + fileName);
            file.delete();
            success = false;
        }

        return null;
    }

    /**
     * Returns at once; the outcome comes through the callback, which the client posts to the main
     * thread.
     */
    void enqueueDownload(String url, String fileName) {
        FileDownloadApi fileDownloadApi = RetrofitClient.createAppmattusService(FileDownloadApi.class);
        Call<ResponseBody> call = fileDownloadApi.downloadFile(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // The callback runs on the main thread, so the body is written on a worker thread.
                // A non-successful HTTP status writes nothing; it clears the key and reports failure.
                if (response.isSuccessful()) {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            writeResponseBodyToDisk(response.body(), FileDownloadTask.this.fileName);
                        }
                    });
                } else {
                    PrefUtils.remove(FileDownloadTask.this.fileName);
                    sendDownloadBroadcast(false, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                PrefUtils.remove(FileDownloadTask.this.fileName);
                sendDownloadBroadcast(false, null);
            }
        });
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process; filePath is
     * null on each failure.
     */
    void sendDownloadBroadcast(boolean success, String filePath) {
        Intent intent = new Intent("download_image");
        intent.putExtra("downloaded", success);
        intent.putExtra("file_path", filePath);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
