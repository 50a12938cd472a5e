package com.fenvitix.rokflix3d.Utilities;

import android.content.Context;
import android.net.Uri;

import com.androidnetworking.AndroidNetworking;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Models.ROKPlayBackError;
import com.fenvitix.rokflix3d.Models.ROKTokenLoaded;
import com.fenvitix.rokflix3d.R;
import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.Runtime;

import org.greenrobot.eventbus.EventBus;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import io.realm.Realm;

/**
 * Gets the ExpressPlay token of a downloaded express title: downloads the token file from the back
 * end (api/token), hands the token to the Wasabi runtime and posts ROKTokenLoaded; after
 * maxattempts failed attempts it posts ROKPlayBackError.
 */
public class TokenHandler {

    private static final String TAG = null;

    private Context mContext;

    private String mediaUUID = "";

    private int attempts = 0;

    private int maxattempts = 3;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    static void access$000(TokenHandler handler) {
        handler.getExpressPlayKey();
    }

    static void access$100(TokenHandler handler, String message) {
        handler.TokenError(message);
    }

    /**
     * Downloads the token file of the title's express content (the last path segment of its
     * ProviderContent ContentID) into the cache folder; TokenDownloadListener takes the result.
     */
    private void acquireExpressToken() {
        Realm realm = Realm.getDefaultInstance();
        MediaItem item = realm.where(MediaItem.class).equalTo("MediaItemID", mediaUUID).findFirst();
        String contentId = Uri.parse(item.getProviderContent().getContentID()).getLastPathSegment();
        realm.close();
        AndroidNetworking.download(mContext.getString(R.string.url_server) + "api/token",
                        mContext.getCacheDir().getPath(), mediaUUID + ".token")
                .addHeaders("Authorization", "Bearer " + ROKFLIXApplication.getInstance().getLoggedInToken())
                .addQueryParameter("contentId", contentId)
                .build()
                .setDownloadProgressListener(new TokenProgressListener(this))
                .startDownload(new TokenDownloadListener(this));
    }

    /** Hands the downloaded token to the Wasabi runtime and posts ROKTokenLoaded. */
    private void getExpressPlayKey() {
        try {
            Runtime.processServiceToken(getActionTokenFromFile());
            EventBus.getDefault().post(new ROKTokenLoaded(mediaUUID));
        } catch (ErrorCodeException e) {
            TokenError(e.getMessage());
        }
    }

    /** Counts an attempt and fetches the token. */
    private void handleTokenCheck() {
        attempts++;
        acquireExpressToken();
    }

    /** Tries again while attempts remain; then posts ROKPlayBackError with the message. */
    private void TokenError(String message) {
        if (attempts < maxattempts) {
            handleTokenCheck();
        } else {
            EventBus.getDefault().post(new ROKPlayBackError(mediaUUID, message));
        }
    }

    /**
     * Makes HttpsURLConnection check host names (TokenHostnameVerifier) and server
     * certificates (TokenTrustManager) with the platform defaults.
     */
    private void installTrustChecks() {
        HttpUtil.installTrustChecks(new TokenHostnameVerifier(this), new TokenTrustManager(this));
    }

    /** The token in the downloaded token file, or null when the file does not read. */
    protected String getActionTokenFromFile() {
        File file = new File(mContext.getCacheDir(), mediaUUID + ".token");
        byte[] token = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(token);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return new String(token, StandardCharsets.UTF_8);
    }

    public TokenHandler(Context context, String uuid) {
        ROKFLIXApplication.getInstance().restartWasabi();
        mediaUUID = uuid;
        mContext = context;
        attempts = 0;
        installTrustChecks();
        handleTokenCheck();
    }
}
