/*
 * Couples a media item ID with an error code, both strings kept exactly as received and both
 * changeable later.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKTokenErrorData {

    private  String mediaItemID;
    private  String errorCode;

    /**
     * Neither argument is validated; nulls are accepted and stored as they are.
     */
    public ROKTokenErrorData(String mediaItemID, String errorCode)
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
