/*
 * Keeps one Gson, built when the class loads, and returns it to every caller.
 */
package com.zenrotor.sdkmaster.utils;

import com.google.gson.Gson;

/**
 * Holds the one Gson of the SDK.
 */
public class JsonHolder {

    private static final JsonHolder instance = new JsonHolder();

    private final Gson jsonParser = new Gson();

    public static JsonHolder getInstance() {
        return instance;
    }

    public Gson getJsonParser() {
        return jsonParser;
    }
}
