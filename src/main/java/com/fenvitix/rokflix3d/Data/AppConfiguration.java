/*
 * Collects endpoint URIs from JSON items into a key-to-string map and keeps a numeric version set
 * by the caller. addItem resolves the "#STAGE#" placeholder before storing each URI, and getItem
 * returns fixed error text instead of null for unknown keys.
 */
package com.fenvitix.rokflix3d.Data;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class AppConfiguration {
    private HashMap<String, String> uri = new HashMap<>();

    private int version=0;
    private static final String TAG = "AppConfiguration";

    public AppConfiguration(){
        this.uri = new HashMap<>();
    }

    public void addItem(JSONObject obj, String key){
        try{
            // An item without "uri" is still stored, with the empty string as its value.
            String endPoint = "";
            if(obj.has("uri"))
                endPoint = obj.getString("uri");

            if(obj.has("stageDelimiter")){
                // "1.2.09" contains no "test", so the else branch runs and "#STAGE#" is removed;
                // for example, "a/#STAGE#/b" becomes "a//b". Items without a stageDelimiter member
                // keep the placeholder.
                String version = "1.2.09";
                if(version.toLowerCase().contains("test"))
                    endPoint = endPoint.replace("#STAGE#", "test"+obj.getString("stageDelimiter"));
                else
                    endPoint = endPoint.replace("#STAGE#", "");
            }
            uri.put(key,endPoint);
        }catch (Exception e){
            // On a JSON error the key is not stored, so later getItem calls for it return the
            // error text.
            Log.e(TAG, "addItem: Error parsing item "+ key + " : "+ e.getMessage());
        }

    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public HashMap<String, String> getConfiguration() {
        return uri;
    }

    public String getItem(String key){

        if(uri.containsKey(key))
        {
            return uri.get(key);
        }
        else
        {
            return "Error Receiving Data";
        }
    }

    public void setConfiguration(HashMap<String, String> uri) {
        this.uri = uri;
    }

}
