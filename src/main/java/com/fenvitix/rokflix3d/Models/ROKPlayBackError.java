/*
 * Pairs a media item ID with an error code, both plain strings stored as passed and replaceable
 * through setters.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKPlayBackError {

    private  String mediaItemID;
    private  String errorCode;

    /**
     * Assignment order is irrelevant; neither value is checked for null or format.
     */
    public ROKPlayBackError(String mediaItemID, String errorCode)
    {
        this.errorCode = errorCode;
        this.mediaItemID = mediaItemID;
    }

    public String getMediaItemID() {
        return mediaItemID;
    }

    public void setMediaItemID(String mediaItemID) {
        this.mediaItemID = mediaItemID;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
