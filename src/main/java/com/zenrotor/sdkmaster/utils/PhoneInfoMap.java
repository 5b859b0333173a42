/*
 * Builds the form fields that go with SDK calls. Each call makes a fresh TreeMap holding app_id
 * from SdkNativeConstant.a and the device brand, model and OS release. The overloads add
 * device-oaid, or an object's fields as MapUtil formats them.
 */
package com.zenrotor.sdkmaster.utils;

import android.os.Build;

import com.game.sdk.SdkNativeConstant;

import java.util.Map;
import java.util.TreeMap;

/**
 * The app id and the device's details that go with every call.
 */
public class PhoneInfoMap {

    private static final PhoneInfoMap instance = new PhoneInfoMap();

    public static PhoneInfoMap getInstance() {
        return instance;
    }

    public Map<String, String> getPhoneInfo() {
        Map<String, String> map = new TreeMap<>();
        map.put("app_id", SdkNativeConstant.a);
        map.put("device-brand", Build.BRAND);
        map.put("device-model", Build.MODEL);
        map.put("device-os_version", Build.VERSION.RELEASE);
        return map;
    }

    public Map<String, String> getPhoneInfo(String oaid) {
        Map<String, String> map = getPhoneInfo();
        map.put("device-oaid", oaid);
        return map;
    }

    public Map<String, String> getEventInfo(Object event) {
        Map<String, String> map = getPhoneInfo();
        // Event fields are added after the device fields, so on a clash of keys the event's value
        // would win.
        map.putAll(MapUtil.format(event));
        return map;
    }
}
