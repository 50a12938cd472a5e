/*
 * Records that one user bought one media item, with the purchase date, as a Realm row keyed by the
 * user and media IDs joined together.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

import java.util.Date;

public class UserPurchase extends RealmObject {

    @PrimaryKey
    @RealmField(name = "PrimaryKey")
    private String PrimaryKey;

    @RealmField(name = "UserID")
    private String UserID;

    @RealmField(name = "MediaID")
    private String MediaID;

    @RealmField(name = "PurchaseDate")
    private Date PurchaseDate;


    /**
     * Realm uses this public no-argument constructor when it creates instances for stored rows.
     */
    public UserPurchase(){

    }

    /**
     * The key is userID followed by mediaID, so a second purchase of the same item by the same
     * user gets the same key as the first. Changing either ID later through its setter does not
     * recompute the key.
     */
    public UserPurchase(String userID, String mediaID, Date purchaseDate) {
        this.setUserID(userID);
        this.setMediaID(mediaID);
        this.setPurchaseDate(purchaseDate);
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

    public Date getPurchaseDate() {
        return PurchaseDate;
    }

    public void setPurchaseDate(Date purchaseDate) {
        PurchaseDate = purchaseDate;
    }

    public String getPrimaryKey() {
        return PrimaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        PrimaryKey = primaryKey;
    }
}
