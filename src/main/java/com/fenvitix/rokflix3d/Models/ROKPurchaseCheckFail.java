/*
 * Holds a single media ID string, stored as given and replaceable via setMediaID.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKPurchaseCheckFail {
    private String mediaID;

    public ROKPurchaseCheckFail(String mediaID)
    {
        this.mediaID = mediaID;
    }

    public String getMediaID() {
        return mediaID;
    }

    public void setMediaID(String mediaID) {
        this.mediaID = mediaID;
    }
}
