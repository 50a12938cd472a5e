package com.peldavex.sdk.video.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import video.guard.ConfigLoader;
import video.guard.DesCipher2;
import video.guard.KeyCharComposer;
import video.guard.StreamReader;

public final class RemoteWeaveLoader {



    private Context context;
    private SharedPreferences prefs;
    static boolean running;
    static final String[] unsupportedModels = { "Coolpad 9976A", "G7001H1C1W1-LMF", "K3DX7V01", "See C71", "See C72", "See C73",
            "G7001H3C1W1", "Numy_note_7", "DCOLOR7V01" };
    RemoteWeaveCallback callback;

    public RemoteWeaveLoader(Context paramContext) {
        this.context = paramContext;
        this.prefs = paramContext.getSharedPreferences("com.wz.weave", 0);
    }

    public RemoteWeaveLoader(Context paramContext, RemoteWeaveCallback paramRemoteWeaveCallback) {
        this.context = paramContext;
        this.callback = paramRemoteWeaveCallback;
        this.prefs = paramContext.getSharedPreferences("com.wz.weave", 0);
    }

    private synchronized void requestIfConnected(Context paramContext) {
        Log.d("", "WeaveConfigInit>>>>" + running);
        try {
            boolean bool;
            bool = NetworkChecker.isNetworkAvailable(paramContext);
            if (!bool) {
                if (callback != null) callback.onError("network is unopen");
                return;
            }
        } catch (Exception localException) {
        }

        if (running)
            return;

        running = true;

        new WeaveRequestThread(this).start();
    }

    public final void refresh() {
        int i = prefs.getInt("kdx_state", -1);
        if (i != -1) {
            long l = prefs.getLong("kdx_last", -1);
            if (l != -1) {
                if (System.currentTimeMillis() - l > 3600000) {
                    requestIfConnected(context);
                }
                return;
            }
        }
        requestIfConnected(context);
    }

    protected final void requestWeaveCodes() throws IOException, JSONException {
        // The server address is the one in the SDK's code/wz.cc settings (ConfigLoader).
        HttpURLConnection localHttpURLConnection = (HttpURLConnection) HttpConnector
                .openConnection("http://" + ConfigLoader.getInstance().getServerUrl() + "/sshc/CatchWeaveAction?flag=1");
        localHttpURLConnection.connect();
        OutputStream localOutputStream = localHttpURLConnection.getOutputStream();
        String str1 = "{\"model\":\"" + Build.MODEL + "\",\"seq\":" + System.currentTimeMillis() + "}";
        String keycode = System.currentTimeMillis() + "";
        String keycode_des = DesCipher2.encrypt("KEY_PLACEHOLDER", keycode);
        String key = KeyCharComposer.composeKeyCode(keycode_des);
        String result = DesCipher2.encrypt(key, str1) + "@" + keycode_des;
        String str2 = "data=" + result;
        localOutputStream.write(str2.getBytes());
        localOutputStream.flush();
        InputStream localInputStream = localHttpURLConnection.getInputStream();
        if (localInputStream != null) {
            byte[] arrayOfByte = StreamReader.readAll(localInputStream);
            if (arrayOfByte != null) {
                String str3 = new String(arrayOfByte);
                String str4 = str3.substring(1 + str3.indexOf("@"));
                String str5 = str3.substring(0, str3.indexOf("@"));
                String str6 = KeyCharComposer.composeKeyCode(str4);
                String response = DesCipher2.decrypt(str6, str5);
                Log.d("", "response:" + response);
                JSONObject localJSONObject = new JSONObject(response);
                try {
                    int i = Integer.parseInt(localJSONObject.optString("imageweavecode"));
                    int j = Integer.parseInt(localJSONObject.optString("videoweavecode"));
                    if ((i > 0) && (j > 0)) {
                        WeaveCodes localWeaveCodes = new WeaveCodes();
                        localWeaveCodes.imageWeaveCode = i;
                        localWeaveCodes.videoWeaveCode = j;
                        prefs.edit().putInt("kdx_img", localWeaveCodes.imageWeaveCode).commit();
                        prefs.edit().putInt("kdx_video", localWeaveCodes.videoWeaveCode).commit();
                        prefs.edit().putInt("kdx_state", 1).commit();
                        prefs.edit().putLong("kdx_last", System.currentTimeMillis()).commit();
                        if (callback != null)
                            callback.onSuccess(localWeaveCodes.imageWeaveCode, localWeaveCodes.videoWeaveCode);
                    }
                    return;
                } catch (Exception localException) {

                    localException.printStackTrace();
                    if (callback != null)
                        callback.onError("data error");
                }
            }
        }
    }
}
