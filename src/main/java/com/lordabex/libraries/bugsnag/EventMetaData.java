/*
 * Holds one metadata tab for a Bugsnag report: a tab name and string key/value pairs, given
 * directly or built from an object's fields with each value turned into JSON by Gson.
 * BugsnagHelper reads tab and keyValues when it adds metadata to an event.
 */
package com.lordabex.libraries.bugsnag;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

// this class makes packing up data to report to bugsnag a lot nicer
public class EventMetaData {
    String tab;
    Map<String, String> keyValues;

    public EventMetaData(String tab, Map<String, String> keyValues) {
        this.tab = tab;
        this.keyValues = keyValues;
    }

    public EventMetaData(String tab, Object object) {
        this.tab = tab;
        this.keyValues = getAsMap(object);
    }

    private Map<String, String> getAsMap(Object object) {
        Map<String, String> keyValues = new HashMap<>();
        // Only fields declared on the object's own class are read, not inherited ones, and a null
        // object throws here.
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field: fields) {
            keyValues.put(field.getName(), getJsonForField(object, field));
        }
        return keyValues;
    }

    private String getJsonForField(Object object, Field field) {
        // Kept if reading the field or serializing it throws; a null field value instead becomes
        // the JSON text "null".
        String value = "<inaccessible>";
        try {
            Object rawValue = field.get(object);
            Gson gson = new GsonBuilder().create();
            value = gson.toJson(rawValue);
        } catch (Exception e) {
            // do nothing here (just leave inaccessible as the output)
        }
        return value;
    }

}
