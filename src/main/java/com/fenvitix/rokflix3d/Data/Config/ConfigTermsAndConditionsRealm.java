/*
 * Persists a terms-and-conditions stageDelimiter and uri pair as a Realm record. The record can
 * also be exported as a JSON object that carries those two values.
 */
package com.fenvitix.rokflix3d.Data.Config;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigTermsAndConditionsRealm extends RealmObject {

    @RealmField(name = "stageDelimiter")
    private String stageDelimiter;
    @RealmField(name = "uri")
    private String uri;

    public String getStageDelimiter() {
        return stageDelimiter;
    }

    public void setStageDelimiter(String stageDelimiter) {
        this.stageDelimiter = stageDelimiter;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }


    /**
     * Builds a new JSONObject on every call, using the keys "stageDelimiter" and "uri". A
     * JSONException is only printed, so the caller still gets the object with any keys put before
     * the failure. With org.json, putting a null value removes the key. For example, a record with
     * a null uri yields an object holding only "stageDelimiter".
     */
    public JSONObject getDownloadJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("stageDelimiter", this.stageDelimiter);
            object.put("uri", this.uri);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public void setDownloadJsonObject(JSONObject object) {

    }

    public int getVersion() {
        return 0;
    }

    public void setVersion(int version) {

    }
}
