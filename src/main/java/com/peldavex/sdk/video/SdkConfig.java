/*
 * Lazily created singleton that reads the wz.cc resource once and keeps its '@'-separated fields.
 * The constructor catches every exception, so a missing or malformed resource leaves the fields
 * null instead of making getInstance fail.
 */
package com.peldavex.sdk.video;

import com.peldavex.sdk.utils.WZLog;

import java.io.InputStream;

import video.guard.StreamTextReader;

/**
 * Reads the bundled "video/wz.cc" resource, whose fields are separated by '@'.
 */
public final class SdkConfig {

    static SdkConfig instance;

    String channelId;
    String filmId;
    String uid;
    String param;

    private SdkConfig() {
        try {

            InputStream is = this.getClass().getClassLoader().getResourceAsStream("video/wz.cc");
            WZLog.e("WZConfig", "WZConfig2:" + is);

            String configContent = StreamTextReader.readText(is);
            WZLog.e("WZConfig", "WZConfig2:" + configContent);
            String[] configs = configContent.split("@");
            // Index 0 is the channel, 1 the film, 2 is skipped, 3 the uid and 4 the param; e.g.
            // "c@f@x@u" sets channelId c, filmId f and uid u and leaves param null. Fewer than two
            // parts leaves all four null.
            if (configs.length >= 2) {
                channelId = configs[0];
                filmId = configs[1];
                if (configs.length > 3) {
                    uid = configs[3];
                }
                if (configs.length > 4) {
                    param = configs[4];
                }
            }
            WZLog.e("WZConfig", "D===:" + channelId + ";" + filmId + ";" + uid);
        } catch (Exception e) {
            e.printStackTrace();
            WZLog.e("WZConfig", "WZConfig===:" + e);
        }

    }

    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }

        return instance;
    }
}
