/*
 * Persists a stageDelimiter, a uri and an int version as a Realm record. The JSON export and
 * import handle only stageDelimiter and uri, under the same two keys. A round trip through
 * getDownloadJsonObject and setDownloadJsonObject therefore restores those two fields but leaves
 * version as it was.
 */
package com.fenvitix.rokflix3d.Data.Config;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUpdateRealm extends RealmObject {

    @RealmField(name = "stageDelimiter")
    private String stageDelimiter;
    @RealmField(name = "uri")
    private String uri;
    @RealmField(name = "version")
    private int version;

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

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    /**
     * A null stageDelimiter or uri is left out of the result, because org.json's put with a null
     * value removes the key.
     */
    public JSONObject getDownloadJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("stageDelimiter", stageDelimiter);
            object.put("uri", uri);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * getString throws JSONException when a key is absent. The assignments run in order, so input
     * that has "stageDelimiter" but no "uri" updates stageDelimiter and keeps the old uri. On a
     * managed Realm object, these field writes must happen inside a write transaction.
     */
    public void setDownloadJsonObject(JSONObject object) {
        try {
            this.stageDelimiter = object.getString("stageDelimiter");
            this.uri = object.getString("uri");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
