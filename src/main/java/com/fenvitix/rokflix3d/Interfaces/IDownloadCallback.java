/*
 * Callback for a download that reports its start, its progress and its end. The end is reported as
 * success or failure, each with a context id, an object, a string and an integer status.
 */
package com.fenvitix.rokflix3d.Interfaces;

import android.os.Parcelable;

import com.fenvitix.rokflix3d.Utilities.EntityDownloadProgress;

public interface IDownloadCallback extends Parcelable{
    void showProgress(EntityDownloadProgress progress);
    void onSuccess(String contextId, Object obj, String str, int status);
    void onFailure(String contextId, Object obj, String str, int status);
    void onPreExecute();
}
