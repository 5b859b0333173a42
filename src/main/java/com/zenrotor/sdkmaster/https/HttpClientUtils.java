/*
 * Holds one OkHttpClient, built when the class loads, so every caller shares its connection pool
 * and settings.
 */
package com.zenrotor.sdkmaster.https;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient of the SDK.
 */
public class HttpClientUtils {

    private static final HttpClientUtils instance = new HttpClientUtils();

    private final OkHttpClient httpClient = new OkHttpClient();

    public static HttpClientUtils getInstance() {
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
