/*
 * Lazily builds one shared configuration object on the first getInstance call by reading the
 * code/wz.cc resource as text and splitting it on '@' into key, secret, server URL and extra
 * fields, logging what it found. Any failure, such as a missing resource or too few fields, is
 * printed and logged, leaving the unset fields null.
 */
package video.guard;

import com.peldavex.sdk.utils.WZLog;

import java.io.InputStream;

/**
 * Loads the app configuration from the bundled code/wz.cc resource.
 * */
public final class ConfigLoader {
	String serverUrl;
	String extra;
	String appKey;
	String appSecret;
	static ConfigLoader instance;
    private ConfigLoader() {
        try {
        	InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("code/wz.cc");
            WZLog.e("WZConfig", "WZConfig2:" + inputStream);
        	String text = StreamUtils2.readText(inputStream);
        	WZLog.e("WZConfig", "WZConfig2:" + (text == null ? null : text.length()));
            // The -1 limit keeps trailing empty fields, so text ending in '@' still yields an
            // empty last entry; the field at index 2 is never stored.
            String[] buf = text.split("@", -1);
            if (buf.length >= 2) {
            	appKey = buf[0];
            	appSecret = buf[1];
            	serverUrl = buf[3];
            	extra = buf[4];
            	
            }
            WZLog.e("WZConfig", "D===:" + appKey + ";" +  serverUrl);
		} catch (Exception e) {
			e.printStackTrace();
            WZLog.e("WZConfig", "WZConfig===:" + e);
		}
    }

    /**
     * The loader is built once on the first call, and later calls return that same object even if
     * loading failed.
     */
    public static ConfigLoader getInstance() {
    	if (null == instance) {
    		instance = new ConfigLoader();
    	}
    	return instance;
    }

    public final String getAppKey() {
	    return appKey;
    }

    public final String getServerUrl() {
	    return serverUrl;
    }
}
