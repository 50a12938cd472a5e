package com.peldavex.sdk.video.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldavex.sdk.video.remote.RemoteWeaveCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SDKTest {

    /** S3: init asks the weave server for the device model's codes, stores them and reports them. */
    @Test
    public void initStoresTheWeaveCodesOfTheDeviceModel() throws InterruptedException {
        StandInServer.start();
        ShadowBuild.setModel("3D Tab 7");
        Context context = RuntimeEnvironment.getApplication();
        CountDownLatch answered = new CountDownLatch(1);
        String[] answer = new String[1];
        SDK.init(context, new RemoteWeaveCallback() {
            @Override
            public void onSuccess(int imageWeaveCode, int videoWeaveCode) {
                answer[0] = imageWeaveCode + " " + videoWeaveCode;
                answered.countDown();
            }

            @Override
            public void onError(String message) {
                answer[0] = message;
                answered.countDown();
            }
        });
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals("3 103", answer[0]);
        SharedPreferences prefs = context.getSharedPreferences("com.wz.weave", 0);
        assertEquals(3, prefs.getInt("kdx_img", 0));
        assertEquals(103, prefs.getInt("kdx_video", 0));
    }
}
