package com.fenvitix.rokflix3d.Utilities;

import android.content.Context;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.List;
import java.util.Map;

/**
 * Singleton holder for download helpers. Nearly every member is static, and the instance carries
 * no fields of its own.
 */
public class DownloadEngine
{
    private static final String TAG = null;
    /**
     * Public header-name constants that other classes can read. Each one holds null here.
     */
    public static final String HEADER_CONTENT_LENGTH = null;
    public static final String HEADER_CONTENT_RANGE = null;
    public static final String HEADER_CONTENT_LENGTH_LEGACY = null;
    public static final String HEADER_CONTENT_RANGE_LEGACY = null;
    private static DownloadEngine instance;
    
    private DownloadEngine() {
    }
    
    public static synchronized native DownloadEngine getInstance();
    
    public static native void startDownload(final String p0, final boolean p1, final Context p2, final CoordinatorLayout p3);
    
    private static native void startNormal(final String p0, final boolean p1, final Context p2);
    
    public static native void setDownloadState(final String p0, final Context p1);
    
    public static native String getDownloadState(final Context p0);
    
    public static native void setDownloadID(final String p0, final Context p1);
    
    public static native String getDownloadingID(final Context p0);
    
    public static native void clearDownloadID(final Context p0);
    
    public static native String getFileMd5String(final String p0);
    
    private static native boolean checkConnectivityBoolean(final String p0, final Context p1, final CoordinatorLayout p2, final boolean p3);
    
    public static native void deleteItem(final String p0, final Context p1, final boolean p2);
    
    private static native void downloadInProgress(final CoordinatorLayout p0, final Context p1);
    
    /**
     * Takes a multi-value header map, with each name mapped to a list of values, in the shape
     * URLConnection.getHeaderFields returns.
     */
    public static native DownloadInfo getFileDownloadInfo(final Map<String, List<String>> p0);
    
    public static native long getContentLengthFromHeader(final Map<String, List<String>> p0, final long p1);
    
    /**
     * Single-value counterpart that maps each header name to one string. The long is passed
     * alongside the headers.
     */
    public static native long getContentLengthFromFileHeader(final Map<String, String> p0, final long p1);
    
    public static native DownloadInfo getFileHeaderDetails(final Map<String, String> p0);
    
    static {
        __scpClassInit();
    }
    
    static native void __scpClassInit();
    
    /**
     * Byte range and total size of a download. All three fields start at 0, so an unfilled
     * instance reads as an empty range of size 0.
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
