/*
 * The stand-in back end's express playback endpoints (not the real ExpressPlay token service):
 * the token file and the stream address of an express title's content, for a signed-in account.
 * StandInServer routes the requests here.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Express playback endpoints ({@code <base>} = {@code http://127.0.0.1:18080/}), both authorised
 * with {@code Authorization: Bearer <token>} (401 without a token the server gave) and both for
 * the express content {@code contentId}: the last path segment of a feed item's
 * {@code providerContent.contentID} (404 for any other):
 * <ul>
 * <li>{@code GET api/token?contentId=<id>}: the content's action token file, as text: a new random
 * token (32 hex digits);</li>
 * <li>{@code GET api/ms3?contentId=<id>}: the content's stream address, as text:
 * {@code <base>express/<id>?token=<new random token>}, which {@code express/<id>} serves.</li>
 * </ul>
 */
final class PlaybackEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    private PlaybackEndpoints() {
    }

    /** GET api/token: the action token file of the express content, for a signed-in phone. */
    static void token(HttpExchange exchange, String phone, String contentId, File dataDir)
            throws IOException, JSONException {
        if (phone == null) {
            sendText(exchange, 401, "unauthorised");
        } else if (!isExpressContent(contentId, dataDir)) {
            sendText(exchange, 404, "no such content");
        } else {
            sendText(exchange, 200, newToken());
        }
    }

    /** GET api/ms3: the stream address of the express content, for a signed-in phone. */
    static void ms3(HttpExchange exchange, String phone, String contentId, File dataDir)
            throws IOException, JSONException {
        if (phone == null) {
            sendText(exchange, 401, "unauthorised");
        } else if (!isExpressContent(contentId, dataDir)) {
            sendText(exchange, 404, "no such content");
        } else {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:18080" : host) + "/";
            sendText(exchange, 200, base + "express/" + contentId + "?token=" + newToken());
        }
    }

    /** Whether contentId is the last path segment of a feed item's providerContent.contentID. */
    private static boolean isExpressContent(String contentId, File dataDir) throws IOException, JSONException {
        if (contentId == null || contentId.isEmpty()) {
            return false;
        }
        JSONArray feed = new JSONArray(new String(Files.readAllBytes(new File(dataDir, "media.json").toPath()),
                StandardCharsets.UTF_8));
        for (int i = 0; i < feed.length(); i++) {
            JSONObject provider = feed.getJSONObject(i).optJSONObject("providerContent");
            if (provider != null) {
                String id = provider.optString("contentID");
                if (id.substring(id.lastIndexOf('/') + 1).equals(contentId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A new random token, 32 hex digits. */
    private static String newToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
