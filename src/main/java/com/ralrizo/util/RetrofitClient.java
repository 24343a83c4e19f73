/*
 * Builds Retrofit service proxies for two servers. createDmsService targets AppConstants.baseUrl
 * and adds JSON headers to each request. createAppmattusService targets
 * AppConstants.secondaryBaseUrl with no extra headers, and FileDownloadTask uses it. Both clients
 * pin one host's certificate, convert with Gson, accept RxJava2 return types, use a 1 s connect
 * and 1 min read timeout, and post callbacks to the main thread. Each call builds a new
 * OkHttpClient and Retrofit, so only the pinners and the executor are shared between services.
 */
package com.ralrizo.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * Read from AppConstants when this class loads; Retrofit rejects a base URL that does not end
     * in a slash.
     */
    private static final String apiBaseUrl = AppConstants.baseUrl;
    private static final String downloadBaseUrl = AppConstants.secondaryBaseUrl;

    /**
     * Callbacks run on the main thread, as Retrofit arranges by itself on a device. Set here so a
     * host that Retrofit does not take for Android (a JVM running Robolectric) behaves the same.
     */
    static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * Pinning applies only to this host name: a TLS chain with no certificate matching the SHA-256
     * pin fails the call, while other hosts are not pinned.
     */
    static CertificatePinner dmsCertificatePinner = new CertificatePinner.Builder()
            .add("api.portal.example", "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E=")
            .build();

    static CertificatePinner appmattusCertificatePinner = new CertificatePinner.Builder()
            .add("appmattus.com", "sha256/4hw5tz+scE+TW+mlai5YipDfFWn1dqvfLG+nU7tq1V8=")
            .build();

    public static <S> S createDmsService(Class<S> serviceClass) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Runs on every request of this service; addHeader appends, so a method that sets its own
        // Content-Type sends both values.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder newRequestBuilder = chain.request().newBuilder();
                newRequestBuilder.addHeader("Content-Type", "application/json");
                newRequestBuilder.addHeader("Accept", "application/json");
                newRequestBuilder.addHeader("Cache-Control", "no-cache");
                return chain.proceed(newRequestBuilder.build());
            }
        };

        // The connection must open within 1 second, and each read may wait up to 1 minute.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .certificatePinner(dmsCertificatePinner)
                .connectTimeout(1, TimeUnit.SECONDS)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(apiBaseUrl)
                .client(httpClient)
                .callbackExecutor(mainThreadExecutor)
                .build();

        return retrofit.create(serviceClass);
    }

    public static <S> S createAppmattusService(Class<S> serviceClass) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Unlike createDmsService's client, no header interceptor is added, so requests carry only
        // the headers the service method sets.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .certificatePinner(appmattusCertificatePinner)
                .connectTimeout(1, TimeUnit.SECONDS)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(downloadBaseUrl)
                .client(httpClient)
                .callbackExecutor(mainThreadExecutor)
                .build();

        return retrofit.create(serviceClass);
    }
}
