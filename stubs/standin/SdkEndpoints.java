/*
 * The project's stand-in for the 3D SDK's weave-code, LDC and CheckTime servers (not the real
 * servers): part of the stand-in server on 127.0.0.1:18080, where the SDK's settings file
 * (code/wz.cc) points. It answers from the data files kept beside it and from what the SDK sends,
 * in the SDK's own protocol, through the SDK's own cipher classes. The CheckTime licence check
 * always refuses.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

import video.guard.CodeExtractor;
import video.guard.DesCipher2;
import video.guard.DesCipher3;
import video.guard.KeyCharComposer;

/**
 * The SDK's endpoints. Data files, in the stand-in's data folder:
 * <ul>
 * <li>{@code weavecodes.json}: the image and video weave codes per device model, with a
 * {@code "default"} entry for any other model;</li>
 * <li>{@code ldc/<id>.bmp}: the LDC bitmap of each known id (the code without its dashes), a
 * small BMP placeholder.</li>
 * </ul>
 * Endpoints:
 * <ul>
 * <li>{@code POST sshc/CatchWeaveAction?flag=1}, body {@code data=<hex>@<keycode>}: hex is the
 * request {@code {"model":..,"seq":..}} encrypted with DesCipher2 under
 * KeyCharComposer.composeKeyCode(keycode). Answer {@code <hex>@<keycode>}: the model's
 * {@code {"imageweavecode":"..","videoweavecode":".."}} encrypted the same way under the same
 * keycode; 400 for a body it cannot read;</li>
 * <li>{@code GET ldc/getdata.php?id=X}: ldc/X.bmp for a known id, else 404;</li>
 * <li>{@code POST sshc/CheckTime}: always refuses. Answer {@code <hex>@<tail>}: {"flag":"N"}
 * encrypted with DesCipher3 under CodeExtractor.extractCode("@" + tail), tail being the time of
 * the answer in milliseconds.</li>
 * </ul>
 */
final class SdkEndpoints {

    private final File dataDir;

    SdkEndpoints(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Serves the SDK's paths on the server. */
    void register(HttpServer server) {
        server.createContext("/sshc/", this::handle);
        server.createContext("/ldc/", this::handle);
    }

    /** Answers one request; routes by method and path. */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            switch (exchange.getRequestMethod() + " " + path) {
                case "POST /sshc/CatchWeaveAction":
                    weaveCodes(exchange);
                    break;
                case "GET /ldc/getdata.php":
                    ldc(exchange, exchange.getRequestURI().getQuery());
                    break;
                case "POST /sshc/CheckTime":
                    checkTime(exchange);
                    break;
                default:
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "stand-in server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The weave codes of the model named in the request, encrypted under the request's keycode. */
    private void weaveCodes(HttpExchange exchange) throws IOException, JSONException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        int at = body.indexOf('@');
        if (!body.startsWith("data=") || at < 0 || body.length() - at - 1 < 10) {
            send(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String keycode = body.substring(at + 1);
        String key = KeyCharComposer.composeKeyCode(keycode);
        JSONObject request;
        try {
            request = new JSONObject(DesCipher2.decrypt(key, body.substring("data=".length(), at)));
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject models = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "weavecodes.json").toPath()),
                StandardCharsets.UTF_8));
        JSONObject codes = models.optJSONObject(request.optString("model"));
        if (codes == null) {
            codes = models.getJSONObject("default");
        }
        JSONObject answer = new JSONObject()
                .put("imageweavecode", codes.getString("imageweavecode"))
                .put("videoweavecode", codes.getString("videoweavecode"));
        String reply = DesCipher2.encrypt(key, answer.toString()) + "@" + keycode;
        send(exchange, 200, "text/plain", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** The LDC bitmap of a known id. */
    private void ldc(HttpExchange exchange, String query) throws IOException {
        String id = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                id = pair.substring("id=".length());
            }
        }
        File file = new File(new File(dataDir, "ldc"), id + ".bmp");
        if (id == null || !file.isFile()) {
            send(exchange, 404, "text/plain", "no such ldc".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/bmp", Files.readAllBytes(file.toPath()));
    }

    /** The licence check's answer: always refused. */
    private void checkTime(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String tail = Long.toString(System.currentTimeMillis());
        String reply = DesCipher3.encrypt(CodeExtractor.extractCode("@" + tail), "{\"flag\":\"N\"}") + "@" + tail;
        send(exchange, 200, "text/plain", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
