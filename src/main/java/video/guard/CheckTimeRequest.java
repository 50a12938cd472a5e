/*
 * Sends a POST to the configured server's CheckTime endpoint after a short delay, decrypts the
 * reply and reports the outcome to a ResultListener. The config field, client and listener must
 * all be set before run, because nothing here assigns them. A reply flag of "Y" (any case) yields
 * onResult(1), and any other flag yields onError(1, ""). A non-200 status, an IOException or any
 * failure while decoding the reply yields onResult(2).
 */
package video.guard;

import com.peldavex.sdk.utils.WZLog;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public final class CheckTimeRequest implements Runnable {
    private InputStream inputStream;
    private HttpURLConnection connection;
    /**
     * Package-private and only read here to build the server address, so the caller must assign it
     * before run.
     */
    ConfigLoader config;
    private String client;
    private ResultListener listener;

    public final void setClient(String client) {
        this.client = client;
    }

    public final void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        WZLog.d("3DPLUG", "HttpRequest POST");
        try {
            // Waits 800 ms before connecting; an interrupt is only printed and the request still
            // goes ahead.
            Thread.sleep(800L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            String url = "http://" + config.getServerUrl() + "/sshc/CheckTime";
            WZLog.d("WZConfig", "WZConfig remote:" + url);
            this.connection = (HttpURLConnection) new URL(url).openConnection();
            this.connection.setConnectTimeout(4000);
            this.connection.setReadTimeout(4000);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setRequestMethod("POST");
            // The body is the single form pair "client=<value>", written without URL-encoding;
            // closing the writer before getResponseCode sends it.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(this.connection.getOutputStream()));
            writer.write("client=" + client);
            writer.close();
            int responseCode = this.connection.getResponseCode();
            WZLog.d("3DPLUG", "HttpRequest get response code:" + responseCode);
            if (responseCode == 200) {
                inputStream = this.connection.getInputStream();
                byte[] responseBytes = StreamUtils2.readBytes(inputStream);
                String resultText = "" + new String(responseBytes);
                inputStream.close();
                this.connection.disconnect();
                try {
                    WZLog.d("3DPLUG", "HttpRequest get result1:" + resultText);
                    new CodeExtractorHelper();
                    // The key is the text before the first '@' and the encrypted part runs from
                    // that '@' on, so "k1@xyz" gives key "k1" and part "@xyz". With no '@',
                    // indexOf returns -1, substring throws, and the catch below reports result 2.
                    String encryptedPart = resultText.substring(resultText.indexOf("@"));
                    String key = resultText.substring(0, resultText.indexOf("@"));
                    String decrypted = DesCipher3.decrypt(CodeExtractorHelper.extractCode(encryptedPart), key);
                    WZLog.d("3DPLUG", "HttpRequest get result2:" + decrypted);
                    // parseFlags returns null on invalid JSON, so get throws and the catch reports
                    // 2. A missing flag comes back as "" and falls through to onError.
                    String flag = (String) JsonFlagParser.parseFlags(decrypted).get("flag");
                    if (flag != null && "Y".equalsIgnoreCase(flag)) {
                        listener.onResult(1);
                        return;
                    }
                    listener.onError(1, "");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onResult(2);
                    return;
                }
            }
            // Any status other than 200 is reported the same way as a failure.
            listener.onResult(2);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            listener.onResult(2);
            return;
        }
    }
}
