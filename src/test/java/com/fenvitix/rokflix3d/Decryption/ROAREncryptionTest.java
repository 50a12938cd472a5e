package com.fenvitix.rokflix3d.Decryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.KDX.PlayerDriver;
import com.fenvitix.rokflix3d.Utilities.Encryption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The download file format ("ROAR", block size, length, AES/CBC blocks) read back into the MP4. */
@RunWith(RobolectricTestRunner.class)
public class ROAREncryptionTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /** A file in the server's format: "ROAR", 65536, the length, each 65536-byte block encrypted on its own. */
    private static byte[] rokFile(byte[] plain, Encryption encryption) throws Exception {
        ByteBuffer out = ByteBuffer.allocate(16 + plain.length + (plain.length / 65536 + 1) * 16);
        out.put("ROAR".getBytes("US-ASCII")).putInt(65536).putLong(plain.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        for (int offset = 0; offset < plain.length; offset += 65536) {
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES.dataFromHexString(encryption.key), "AES"),
                    new IvParameterSpec(AES.dataFromHexString(encryption.IV)));
            out.put(cipher.doFinal(plain, offset, Math.min(65536, plain.length - offset)));
        }
        return Arrays.copyOf(out.array(), out.position());
    }

    /**
     * With the key the back end gives, the server's download of F1 decrypts into cache/F1.mp4,
     * the MP4 the server holds; a file of several blocks, the last one short, comes back as it
     * was; a title whose key the app lacks gives nothing.
     */
    @Test
    public void serverDownloadDecryptsAndSeveralBlocksRoundTrip() throws Exception {
        AppDriver.startSignedIn("+447700901021", false);
        File movie = new File(DataHelper.downloadDirectory(app), "F1");
        Files.write(movie.toPath(), PlayerDriver.served("media/F1"));
        AppDriver.startMain();
        AppDriver.await(() -> ROKFLIXApplication.KeyMap.containsKey("F1"));

        String copy = ROAREncryption.decryptDataEncryptedMP4(movie.getPath(), app);
        assertEquals(new File(app.getCacheDir(), "F1.mp4").getPath(), copy);
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("standin.data", "stubs/standin/data"), "sample.mp4").toPath()),
                Files.readAllBytes(new File(copy).toPath()));

        byte[] plain = new byte[2 * 65536 + 1000];
        new Random(1).nextBytes(plain);
        Files.write(movie.toPath(), rokFile(plain, ROKFLIXApplication.KeyMap.get("F1")));
        assertArrayEquals(plain, Files.readAllBytes(new File(ROAREncryption.decryptDataEncryptedMP4(movie.getPath(), app)).toPath()));

        File unknown = new File(DataHelper.downloadDirectory(app), "X1");
        Files.write(unknown.toPath(), rokFile(plain, ROKFLIXApplication.KeyMap.get("F1")));
        assertNull(ROAREncryption.decryptDataEncryptedMP4(unknown.getPath(), app));
    }
}
