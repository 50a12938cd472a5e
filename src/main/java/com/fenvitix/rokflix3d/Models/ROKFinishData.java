/*
 * Collects everything about a finished item: the item, its ID and type read from it, and title and
 * body message strings. It also holds a file name, an error flag and an Android Context. The
 * constructor derives the ID and type once from the item; every other field is stored exactly as
 * passed.
 */
package com.fenvitix.rokflix3d.Models;

import android.content.Context;

import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;

public class ROKFinishData {
    private String mediaDownloadID;
    private  String titleMessage;
    private  String bodyMessage;
    private  String fileName;
    private MediaItem mediaItemDownload;
    /**
     * Stays 0 when the constructor receives a null item, because getTypeID is called only in the
     * non-null branch.
     */
    private int type_ID;
    /**
     * Boxed Boolean: the constructor's primitive argument makes it non-null at first, but
     * setHasError accepts null, and auto-unboxing a null would throw NullPointerException.
     */
    private Boolean hasError;
    /**
     * Keeps a reference to the Context for as long as this object is reachable.
     */
    private Context context;

    public ROKFinishData(MediaItem mediaItemDownload, String titleMessage, String bodyMessage, String fileName, boolean hasError, Context context)
    {
        this.mediaItemDownload = mediaItemDownload;
        // ID and type are derived only here. A later setMediaItemDownload does not update either
        // one.
        if (this.mediaItemDownload != null)
        {
            this.mediaDownloadID = this.mediaItemDownload.getMediaItemID();
            this.type_ID = this.mediaItemDownload.getTypeID();
        }

        this.titleMessage = titleMessage;
        this.bodyMessage = bodyMessage;
        this.hasError = hasError;
        this.context = context;
        this.fileName = fileName;
    }

    public String getMediaDownloadID() {
        return mediaDownloadID;
    }

    public void setMediaDownloadID(String mediaDownloadID) {
        this.mediaDownloadID = mediaDownloadID;
    }

    public String getTitleMessage() {
        return titleMessage;
    }

    public void setTitleMessage(String titleMessage) {
        this.titleMessage = titleMessage;
    }

    public String getBodyMessage() { return bodyMessage; }

    public void setBodyMessage(String bodyMessage) { this.bodyMessage = bodyMessage; }

    public MediaItem getMediaItemDownload() {
        return mediaItemDownload;
    }

    public void setMediaItemDownload(MediaItem mediaItemDownload) {
        this.mediaItemDownload = mediaItemDownload;
    }

    public int getType_ID() {
        return type_ID;
    }

    public void setType_ID(int type_ID) {
        this.type_ID = type_ID;
    }

    public Boolean getHasError() {
        return hasError;
    }

    public void setHasError(Boolean hasError) {
        this.hasError = hasError;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
