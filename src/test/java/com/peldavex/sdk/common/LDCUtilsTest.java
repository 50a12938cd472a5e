package com.peldavex.sdk.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.fenvitix.rokflix3d.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LDCUtilsTest {

    /** S4: the device's LDC bitmap is downloaded to K3DX/config/ldc.bmp; a missing or unknown id is refused. */
    @Test
    public void downloadLdcStoresTheBitmap() throws IOException {
        AppDriver.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int[] outcome = {0};
        LDCUtils.DownloadCallback callback = new LDCUtils.DownloadCallback() {
            @Override
            public void onSuccess() {
                outcome[0] = 200;
            }

            @Override
            public void onError(int error) {
                outcome[0] = error;
            }
        };

        LDCUtils.downloadLDC(RuntimeEnvironment.getApplication(), "", callback);
        assertEquals(LDCUtils.LDC_CODE_ID, outcome[0]);

        outcome[0] = 0;
        LDCUtils.downloadLDC(RuntimeEnvironment.getApplication(), "QX-0000-NOPE", callback);
        AppDriver.await(() -> outcome[0] != 0);
        assertEquals(LDCUtils.LDC_CODE_SERVER, outcome[0]);

        outcome[0] = 0;
        LDCUtils.downloadLDC(RuntimeEnvironment.getApplication(), "LDC-0042-A", callback);
        AppDriver.await(() -> outcome[0] != 0);
        assertEquals(200, outcome[0]);
        File stored = new File(Environment.getExternalStorageDirectory(), "K3DX/config/ldc.bmp");
        assertArrayEquals(Files.readAllBytes(new File("stubs/standin/data/ldc/LDC0042A.bmp").toPath()),
                Files.readAllBytes(stored.toPath()));
    }
}
