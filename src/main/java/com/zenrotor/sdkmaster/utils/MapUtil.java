package com.zenrotor.sdkmaster.utils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    /**
     * The object's non-null public fields as strings, keyed by the server's groups:
     * "&lt;simple class name in lower case&gt;-&lt;field&gt;", such as "mem-username".
     */
    public static Map<String, String> format(Object object) {
        Map<String, String> map = new TreeMap<>();
        String group = object.getClass().getSimpleName().toLowerCase();
        try {
            for (Field field : object.getClass().getFields()) {
                Object value = field.get(object);
                if (value != null) {
                    map.put(group + "-" + field.getName(), String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }
}
