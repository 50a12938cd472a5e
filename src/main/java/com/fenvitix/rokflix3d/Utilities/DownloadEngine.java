/*
 * Coordinates downloads. startDownload checks Wi-Fi or the mobile-data choice, refuses while
 * another download runs, and otherwise records the title as the active download and starts
 * CommsService_v6. The active ID and its state live in the private preferences file
 * "ROKFLIX_DOWNLOAD", shared with the service, which clears them when it stops. It also deletes
 * downloads, with an optional confirmation and a cancel step when the title is the active one,
 * computes file MD5 sums, and parses the Content-Range and Content-Length headers into
 * DownloadInfo.
 */
package com.fenvitix.rokflix3d.Utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.NetworkUtils;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Dialogs.DeleteConfirmation_Dialog;
import com.fenvitix.rokflix3d.Dialogs.NoConnection_Dialog;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.DeleteTask;
import com.fenvitix.rokflix3d.Models.ROKCancelCommand;
import com.fenvitix.rokflix3d.Services.CommsService_v6;
import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.realm.Realm;

public class DownloadEngine
{
    private static final String TAG = null;
    public static final String HEADER_CONTENT_LENGTH = null;
    public static final String HEADER_CONTENT_RANGE = null;
    public static final String HEADER_CONTENT_LENGTH_LEGACY = null;
    public static final String HEADER_CONTENT_RANGE_LEGACY = null;
    private static DownloadEngine instance;
    
    private DownloadEngine() {
    }
    
    /**
     * Synchronized so that two threads cannot create two instances. Every other method is static,
     * so the instance itself holds no state.
     */
    public static synchronized DownloadEngine getInstance() {
        if (instance == null) {
            instance = new DownloadEngine();
        }
        return instance;
    }

    /** The active download's id and state, kept across restarts. */
    private static SharedPreferences preferences(final Context context) {
        // Every accessor uses this one file, with the keys "id" and "state".
        return context.getSharedPreferences("ROKFLIX_DOWNLOAD", Context.MODE_PRIVATE);
    }
    
    /**
     * Starts downloading title p0, p1 allowing mobile data: asks first when there is no Wi-Fi and
     * mobile data is not allowed, and refuses while another download is active.
     */
    public static void startDownload(final String p0, final boolean p1, final Context p2, final CoordinatorLayout p3) {
        // When the dialog is shown this returns at once; the user's choice in the dialog decides
        // what happens next.
        if (!checkConnectivityBoolean(p0, p2, p3, p1)) {
            return;
        }
        // Both conditions are required. A stored ID with the service flag down is treated as
        // stale: for example, a stored "abc" with isServiceRunning false is simply overwritten by
        // startNormal.
        if (!getDownloadingID(p2).equals("") && ROKFLIXApplication.isServiceRunning) {
            downloadInProgress(p3, p2);
            return;
        }
        startNormal(p0, p1, p2);
    }
    
    /** Makes p0 the active download, in connecting_state, and starts CommsService_v6 for it. */
    private static void startNormal(final String p0, final boolean p1, final Context p2) {
        // The stored ID and state and the media item's Realm state all read connecting_state
        // before the service begins.
        setDownloadID(p0, p2);
        setDownloadState("connecting_state", p2);
        DataHelper.getInstance().updateMediaState(Realm.getDefaultInstance(), p0, "connecting_state", p2);
        Intent intent = new Intent(p2, CommsService_v6.class);
        intent.putExtra("MediaItemID", p0);
        intent.putExtra("isMobileDataAllowed", p1);
        // From API 26, a service started in the background must use startForegroundService;
        // CommsService_v6 then calls startForeground when it handles the start command.
        if (Build.VERSION.SDK_INT >= 26) {
            p2.startForegroundService(intent);
        } else {
            p2.startService(intent);
        }
    }
    
    public static void setDownloadState(final String p0, final Context p1) {
        // apply writes to disk later, but the new value is visible at once to reads in the same
        // process.
        preferences(p1).edit().putString("state", p0).apply();
    }
    
    public static String getDownloadState(final Context p0) {
        // Returns "" when no state has been stored.
        return preferences(p0).getString("state", "");
    }
    
    public static void setDownloadID(final String p0, final Context p1) {
        preferences(p1).edit().putString("id", p0).apply();
    }
    
    /** The id of the active download, or "" when none runs. */
    public static String getDownloadingID(final Context p0) {
        return preferences(p0).getString("id", "");
    }
    
    public static void clearDownloadID(final Context p0) {
        // Removes the ID and the state together in one edit, so neither is left behind without the
        // other.
        preferences(p0).edit().remove("id").remove("state").apply();
    }
    
    /** MD5 of the file at the path, in lower-case hex; null when it cannot be read. */
    public static String getFileMd5String(final String p0) {
        // try-with-resources closes the stream on every path, including a read error.
        try (InputStream in = new FileInputStream(p0)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // read can return fewer bytes than the 8192-byte buffer holds, so only the first n
            // bytes are added to the digest; -1 marks the end of the file.
            for (int n; (n = in.read(buffer)) != -1; ) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // %02x prints a byte as its unsigned value padded to two digits, so 0x0a gives
                // "0a" and -1 gives "ff". The 16-byte digest becomes 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // An unreadable or missing file gives null, which callers must handle.
            return null;
        }
    }
    
    /**
     * True when the download may start: Wi-Fi is connected or p3 allows mobile data. Otherwise
     * shows NoConnection_Dialog (continue on mobile data, or turn Wi-Fi on) and returns false.
     */
    private static boolean checkConnectivityBoolean(final String p0, final Context p1, final CoordinatorLayout p2, final boolean p3) {
        // Allowing mobile data skips the Wi-Fi check entirely.
        if (p3 || NetworkUtils.isWifiConnected()) {
            return true;
        }
        // p1 must be a FragmentActivity; any other context throws ClassCastException at this cast.
        FragmentActivity activity = (FragmentActivity) p1;
        NoConnection_Dialog dialog = NoConnection_Dialog.newInstance(p0, new DownloadEngine$2(p0, activity));
        dialog.setCoordinatorLayout(p2);
        dialog.show(activity.getSupportFragmentManager(), "NoConnection");
        return false;
    }
    
    /**
     * Deletes a title's download: after the user confirms when asked to, else at once, cancelling
     * it first when it is the active download.
     */
    public static void deleteItem(final String p0, final Context p1, final boolean p2) {
        // When confirmation is requested, the deletion waits for DownloadEngine$1, which calls
        // back with p2 false.
        if (p2) {
            DeleteConfirmation_Dialog.newInstance(new DownloadEngine$1(p0, p1))
                    .show(((FragmentActivity) p1).getSupportFragmentManager(), "DeleteConfirmation");
            return;
        }
        // Only the active download is cancelled. ROKCancelCommand is posted before the stored ID
        // is cleared.
        if (getDownloadingID(p1).equals(p0)) {
            EventBus.getDefault().post(new ROKCancelCommand());
            clearDownloadID(p1);
        }
        new DeleteTask(Collections.singleton(p0), p1);
    }
    
    private static void downloadInProgress(final CoordinatorLayout p0, final Context p1) {
        Snackbar.make(p0, "Another download is in progress. Please wait for it to finish.", Snackbar.LENGTH_LONG).show();
    }
    
    /**
     * Only the first value of each header is kept. The null key, which HttpURLConnection uses for
     * the status line, and empty value lists are skipped; this also keeps null keys out of the
     * case-insensitive TreeMap used later.
     */
    public static DownloadInfo getFileDownloadInfo(final Map<String, List<String>> p0) {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> header : p0.entrySet()) {
            if (header.getKey() != null && !header.getValue().isEmpty()) {
                headers.put(header.getKey(), header.getValue().get(0));
            }
        }
        return getFileHeaderDetails(headers);
    }
    
    /** The file's whole size from the headers, or p1 when they do not give it. */
    public static long getContentLengthFromHeader(final Map<String, List<String>> p0, final long p1) {
        DownloadInfo info = getFileDownloadInfo(p0);
        // A fileSize of 0 means the headers gave no size, so the caller's fallback p1 is returned.
        return info.fileSize > 0 ? info.fileSize : p1;
    }
    
    public static long getContentLengthFromFileHeader(final Map<String, String> p0, final long p1) {
        DownloadInfo info = getFileHeaderDetails(p0);
        return info.fileSize > 0 ? info.fileSize : p1;
    }
    
    /**
     * Reads "Content-Range: bytes start-end/size" (names in any case), else Content-Length as the
     * whole file from byte 0.
     */
    public static DownloadInfo getFileHeaderDetails(final Map<String, String> p0) {
        // Case-insensitive keys let "content-range" or "CONTENT-LENGTH" match.
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        headers.putAll(p0);
        DownloadInfo info = new DownloadInfo();
        String range = headers.get("Content-Range");
        String length = headers.get("Content-Length");
        if (range != null) {
            String[] parts = range.replace("bytes", "").trim().split("[-/]");
            info.startBlock = Long.parseLong(parts[0].trim());
            info.endBlock = Long.parseLong(parts[1].trim());
            info.fileSize = Long.parseLong(parts[2].trim());
        } else if (length != null) {
            // For Content-Length 5000, the result is start 0, end 4999 and size 5000. An
            // unparsable value throws NumberFormatException.
            info.fileSize = Long.parseLong(length.trim());
            info.endBlock = info.fileSize - 1;
        }
        return info;
    }
    
    static {
        __scpClassInit();
    }
    
    static void __scpClassInit() {
    }
    
    /**
     * All three fields stay 0 when neither header is present, and callers read a fileSize of 0 as
     * unknown.
     */
    public static class DownloadInfo
    {
        public long startBlock;
        public long endBlock;
        public long fileSize;
        
        public DownloadInfo() {
            this.startBlock = 0L;
            this.endBlock = 0L;
            this.fileSize = 0L;
        }
    }
}
