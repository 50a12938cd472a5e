/*
 * Keeps two in-memory string lookups for an account. One is a flat key/value map, filled by
 * addItem or replaced wholesale by setConfiguration. The other is a two-level map in which each
 * outer key holds the string members of a JSON object. Neither getter returns null for a missing
 * entry; each returns its own fixed placeholder text, so a caller cannot tell a missing key from a
 * stored value equal to that text.
 */
package com.fenvitix.rokflix3d.Data;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class AccountConfiguration {

    /**
     * getConfiguration hands out this live map, so changes a caller makes to it show up in later
     * getItem calls.
     */
    private HashMap<String, String> configuration = new HashMap<>();
    private static final String TAG = "AccountConfiguration";
    private HashMap<String, HashMap<String, String>> layeredTranslations = new HashMap<String, HashMap<String, String>>();

    public AccountConfiguration() {
        this.configuration = new HashMap<>();
    }

    public void addItem(String key, String value) {

        configuration.put(key, value);
    }

    public void addlayeredTranslation(String key, JSONObject obj) {
        try {
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String translationKey = iterator.next();

                // Only string members are stored; numbers, booleans, nested objects and arrays are
                // skipped. For example, {"a":"x","b":1} stores only a.
                if (obj.get(translationKey) instanceof String) {

                    String value = obj.getString(translationKey);
                    // The inner map is created on first use of a key. Later calls for the same key
                    // merge into it, and a repeated translation key overwrites the earlier value.
                    if (layeredTranslations.get(key) == null) {
                        layeredTranslations.put(key, new HashMap<>());
                    }
                    HashMap<String, String> tempHash = layeredTranslations.get(key);
                    tempHash.put(translationKey, value);
                    layeredTranslations.put(key, tempHash);
                }
            }
        } catch (Exception e) {
            // Any JSON error ends the loop early, so members already stored stay and the remaining
            // ones are dropped.
            Log.e(TAG, "addlayeredTranslation: error parsing translation item" + e.getMessage());
        }
    }

    public HashMap<String, String> getConfiguration() {
        return configuration;
    }

    public String getItem(String key) {

        if (configuration.containsKey(key)) {
            return configuration.get(key);
        } else {
            return "Error Receiving Data";
        }
    }

    public String getLayeredTranslation(String key, String layeredTranslation) {
        if (layeredTranslations.get(key) != null) {
            if (layeredTranslations.get(key).get(layeredTranslation) != null) {
                return layeredTranslations.get(key).get(layeredTranslation);
            }
        }
        return "{Error}";
    }

    public void setConfiguration(HashMap<String, String> configuration) {
        this.configuration = configuration;
    }

}
