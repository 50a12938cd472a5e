package com.fenvitix.rokflix3d.Utilities;

import android.content.Context;
import android.net.Uri;

import com.androidnetworking.AndroidNetworking;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Interfaces.IPlayCallbackInterface;
import com.fenvitix.rokflix3d.Models.ROKPlayBackError;
import com.fenvitix.rokflix3d.R;

import org.greenrobot.eventbus.EventBus;

import io.realm.Realm;

/**
 * Gets the ExpressPlay MS3 stream address of an express title from the back end (api/ms3);
 * StreamTokenListener posts ROKStreamTokenLoaded, or asks again, and after maxattempts attempts
 * ROKPlayBackError is posted.
 */
public class StreamTokenHandler {

    private static final String TAG = null;

    private IPlayCallbackInterface playCallbackInterface;

    private Context mContext;

    private String mediaUUID = "";

    private int attempts = 0;

    private int maxattempts = 3;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    static String access$000(StreamTokenHandler handler) {
        return handler.mediaUUID;
    }

    /**
     * Makes HttpsURLConnection check host names (StreamTokenHostnameVerifier) and server
     * certificates (StreamTokenTrustManager) with the platform defaults.
     */
    private void installTrustChecks() {
        HttpUtil.installTrustChecks(new StreamTokenHostnameVerifier(this), new StreamTokenTrustManager(this));
    }

    /**
     * Asks the back end for the stream address of the title's express content (the last path
     * segment of its ProviderContent ContentID); once maxattempts attempts have failed, posts
     * ROKPlayBackError instead.
     */
    public void getExpressPlayMS3URL() {
        if (attempts >= maxattempts) {
            EventBus.getDefault().post(new ROKPlayBackError(mediaUUID, "No stream address"));
            return;
        }
        attempts++;
        Realm realm = Realm.getDefaultInstance();
        MediaItem item = realm.where(MediaItem.class).equalTo("MediaItemID", mediaUUID).findFirst();
        String contentId = Uri.parse(item.getProviderContent().getContentID()).getLastPathSegment();
        realm.close();
        AndroidNetworking.get(mContext.getString(R.string.url_server) + "api/ms3")
                .addHeaders("Authorization", "Bearer " + ROKFLIXApplication.getInstance().getLoggedInToken())
                .addQueryParameter("contentId", contentId)
                .build()
                .getAsString(new StreamTokenListener(this));
    }

    public StreamTokenHandler(Context context, String uuid) {
        ROKFLIXApplication.getInstance().restartWasabi();
        mediaUUID = uuid;
        mContext = context;
        attempts = 0;
        installTrustChecks();
        getExpressPlayMS3URL();
    }
}
