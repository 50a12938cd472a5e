package com.fenvitix.rokflix3d.Decryption;

import android.app.Activity;
import android.content.Context;

import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Utilities.Encryption;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Turns a downloaded ROK file into a playable MP4. The file is "ROAR", the plain block size (int),
 * the plain length (long), then the plain data in blocks of that size, each encrypted on its own
 * with AES/CBC/PKCS5Padding under the item's key and IV from KeyMap.
 */
public class ROAREncryption {
    // Only the protection layer gave these constants values; they stay unset and the bodies use
    // literals of their own.
    private static final int META_DATA_OFFSET = 0;
    private static final String TAG = null;
    private static Context context;
    private static final int encryptedBlock_Padding = 0;
    private static final int encryptionBlockSize = 0;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    /**
     * Decrypts the downloaded file at url (a path named after its MediaItemID) into
     * cacheDir/&lt;MediaItemID&gt;.mp4 and returns that path, or null when it cannot (no key, or
     * a file that does not read or decrypt).
     */
    public static String decryptDataEncryptedMP4(final String url, final Context act) {
        context = act;
        try {
            return TransformMP4File(url);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the plain MP4 of the ROK file at filePath, block by block, and returns its path. */
    private static String TransformMP4File(final String filePath) throws IOException {
        File source = new File(filePath);
        String mediaItemID = source.getName();
        Encryption encryption = ROKFLIXApplication.KeyMap.get(mediaItemID);
        if (encryption == null) {
            throw new IOException("No key for " + mediaItemID);
        }
        File target = new File(context.getCacheDir(), mediaItemID + ".mp4");
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(source)));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
            in.readFully(new byte[4]); // "ROAR"
            int blockSize = in.readInt();
            long remaining = in.readLong();
            while (remaining > 0) {
                int plainLength = (int) Math.min(blockSize, remaining);
                byte[] block = new byte[(plainLength / 16 + 1) * 16];
                in.readFully(block);
                byte[] plain = AES.originalDataWithHexKey(block, encryption.IV, encryption.key);
                if (plain == null) {
                    throw new IOException(filePath + " does not decrypt");
                }
                out.write(plain);
                remaining -= plainLength;
            }
        }
        return target.getAbsolutePath();
    }

    /** Deletes a file, or a folder with everything in it. */
    private static void deleteRecursive(final File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /** Deletes the decrypted temporary files (cacheDir/*.mp4) of the calling Activity's app. */
    public static void deleteTempFiles(final Activity act) {
        File[] files = act.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".mp4")) {
                deleteRecursive(file);
            }
        }
    }
}
