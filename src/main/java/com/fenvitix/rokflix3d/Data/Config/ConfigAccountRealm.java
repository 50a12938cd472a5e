/*
 * Persists a config entry's stageDelimiter and uri strings as a Realm record, with plain getters
 * and setters over the two fields. Realm stores each field under the column name given in its
 * RealmField annotation. Renaming a Java field therefore leaves the stored column name unchanged.
 */
package com.fenvitix.rokflix3d.Data.Config;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;

import org.json.JSONObject;

public class ConfigAccountRealm extends RealmObject {

    /**
     * The annotation fixes the stored column name, so changing it changes the Realm schema.
     */
    @RealmField(name = "stageDelimiter")
    String stageDelimiter;
    @RealmField(name = "uri")
    String uri;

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



    public void setDownloadJsonObject(JSONObject object) {

    }

    public JSONObject getDownloadJsonObject() {
        return null;
    }

    public void setVersion(int version) {

    }

    public int getVersion() {
        return 0;
    }
}
