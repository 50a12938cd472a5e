/*
 * Pairs a media item ID with a URL string. Both are stored exactly as passed, with no parsing or
 * validation, and each can be replaced later.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKStreamTokenLoaded {
    private String mediaItemID;
    private String MS3URL;

    public ROKStreamTokenLoaded(String mediaItemID, String MS3URL)
    {
        this.mediaItemID = mediaItemID;
        this.MS3URL = MS3URL;
    }

    public String getMediaItemID() {
        return mediaItemID;
    }

    public void setMediaItemID(String mediaItemID) {
        this.mediaItemID = mediaItemID;
    }

    public String getMS3URL() {
        return MS3URL;
    }

    public void setMS3URL(String MS3URL) {
        this.MS3URL = MS3URL;
    }
}
