/*
 * Records how far one user has progressed in one media item, as a Realm row keyed by the user and
 * media IDs joined together.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

public class UserMediaProgress extends RealmObject {

    @PrimaryKey
    @RealmField(name = "PrimaryKey")
    private String PrimaryKey;

    @RealmField(name = "UserID")
    private String UserID;

    @RealmField(name = "MediaID")
    private String MediaID;

    @RealmField(name = "CurrentProgress")
    private long CurrentProgress;


    /**
     * Realm needs this public no-argument constructor to create instances when it reads rows.
     */
    public UserMediaProgress(){

    }

    /**
     * The key is userID followed by mediaID, so "u1" and "m7" give "u1m7". It is set only here, so
     * later setUserID or setMediaID calls leave it unchanged. A null currentProgress throws
     * NullPointerException when it is unboxed for the long setter.
     */
    public UserMediaProgress(String userID, String mediaID, Long currentProgress) {
        this.setUserID(userID);
        this.setMediaID(mediaID);
        this.setCurrentProgress(currentProgress);
        this.setPrimaryKey(userID + mediaID);
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getMediaID() {
        return MediaID;
    }

    public void setMediaID(String mediaID) {
        MediaID = mediaID;
    }

    public long getCurrentProgress() {
        return CurrentProgress;
    }

    public void setCurrentProgress(long currentProgress) {
        CurrentProgress = currentProgress;
    }

    public String getPrimaryKey() {
        return PrimaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        PrimaryKey = primaryKey;
    }
}
