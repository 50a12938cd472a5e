/*
 * The project's stand-in back end for local runs and tests (not the real service): a small HTTP
 * server on 127.0.0.1:18080 that answers the app's back-end calls (lookup tables, media feed,
 * config, localisation, sign-in, account, media keys, events, rentals, posters, media files) and
 * the 3D SDK's weave-code, LDC and CheckTime calls ({@link SdkEndpoints}) from the data files kept
 * beside it and from what the app sends.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in back end. Data files, read from the folder {@code stubs/standin/data} relative to
 * the working directory, or from the folder given by the system property {@code standin.data}:
 * <ul>
 * <li>{@code lookup.json}: the lookup tables, served as they are by {@code api/lookup};</li>
 * <li>{@code media.json}: the media feed, served by {@code api/media} as it is except that each
 * {@code URISource} in it (plain titles only; express titles carry {@code providerContent}
 * instead) gets a {@code "domain"}: the server's base address without the trailing slash, taken
 * from the request's Host like the config URIs. The file gives each URISource only
 * {@code "bucketName": "media"} and {@code "path": <mediaItemID>}, so that the app's
 * {@code domain + "/" + bucketName + "/" + path} is {@code <base>media/<mediaItemID>};</li>
 * <li>{@code config.json}: the app config; each {@code "uri"} in it is a path that is put after
 * the server's base address;</li>
 * <li>{@code localisation.json}: the translations, served as they are;</li>
 * <li>{@code keys.json}: the key and iv of each media item id;</li>
 * <li>{@code rentals.json}: the rentals, entries of (phone, mediaItemId, purchaseDate);</li>
 * <li>{@code posters/<name>.png}: the posters named in the feed's posterImages;</li>
 * <li>{@code sample.mp4}: a small real MP4 (2 s, 128x64 side-by-side, H.264 baseline, no audio),
 * the content of every media file.</li>
 * </ul>
 * Endpoints ({@code <base>} = {@code http://127.0.0.1:18080/}):
 * <ul>
 * <li>{@code GET api/lookup}, {@code GET api/media}, {@code GET api/config},
 * {@code GET api/localisation}: the data files above;</li>
 * <li>{@code GET signin?redirectUri=R}, {@code POST signin}, {@code GET logout?redirectUri=R}:
 * sign-in page, sign-in (302 to R with phoneNumber and token), sign-out (302 to R);</li>
 * <li>{@code GET api/account}, {@code POST api/keys}, {@code POST api/events},
 * {@code GET api/rental?mediaItemId=X}: the authorised calls;</li>
 * <li>{@code GET posters/<name>.png}: a poster;</li>
 * <li>{@code sshc/...}, {@code ldc/...}: the 3D SDK's servers, in {@link SdkEndpoints};</li>
 * <li>{@code GET terms}, {@code GET download}, {@code GET pay?redirectUri=R},
 * {@code GET lcreg?...}: HTML pages;</li>
 * <li>{@code GET media/<mediaItemID>} (and HEAD): the item's file in the ROK download format,
 * for an id whose feed entry has a URISource and whose key is in keys.json (else 404): bytes 0-3
 * "ROAR", 4-7 the plain block size 65536 (big-endian int), 8-15 the plain length (big-endian long),
 * then sample.mp4 cut into 65536-byte blocks, each encrypted on its own with AES/CBC/PKCS5Padding
 * under the item's key and iv. Built once per id and kept in memory;</li>
 * <li>{@code GET express/<contentID>} (and HEAD): the express content of the feed item whose
 * {@code providerContent.contentID} is contentID: sample.mp4 as it is (else 404).</li>
 * <li>{@code GET api/token?contentId=X}, {@code GET api/ms3?contentId=X}: an express content's
 * token file and stream address, in {@link PlaybackEndpoints}.</li>
 * </ul>
 * Both file endpoints take {@code Range: bytes=N-} or {@code bytes=N-M}: 206 with
 * {@code Content-Range: bytes N-last/total} and those bytes (416 when N is past the end); without
 * Range they answer 200 with the whole file. Both send {@code Content-Length}.
 * <p>
 * A phone number signs in on the sign-in page and gets a new token; the authorised calls take the
 * header {@code Authorization: Bearer <token>} and answer 401 for a token the server did not give.
 * Accounts are unpaid; only a test makes one paid, by putting a paid entry in
 * {@link #subscriptions()}.
 */
public class StandInServer {

    private static final String HOST = "127.0.0.1";
    private static final int PORT = 18080;

    private static StandInServer instance;

    private final HttpServer server;
    private final File dataDir;

    /** Phone number to the subscription entry served under "subscriptions":{"plan": entry}. */
    private final Map<String, JSONObject> subscriptions = new ConcurrentHashMap<>();

    /** Token to the phone number it was given to at sign-in. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** Events received, by EventID, in the order they arrived. */
    private final Map<String, JSONObject> events = new LinkedHashMap<>();

    private final SecureRandom random = new SecureRandom();

    /** Media item id to its file in the ROK download format, built on first request. */
    private final Map<String, byte[]> mediaFiles = new ConcurrentHashMap<>();

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private StandInServer() throws IOException {
        dataDir = new File(System.getProperty("standin.data", "stubs/standin/data"));
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.createContext("/", this::handle);
        new SdkEndpoints(dataDir).register(server);
        server.start();
    }

    /** Starts the server on 127.0.0.1:18080 the first time; later calls return the same one. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    /** Stops the server; the next {@link #start()} starts a new one. */
    public void stop() {
        synchronized (StandInServer.class) {
            server.stop(0);
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Runs the server on its own and serves until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer standIn = start();
        System.out.println("Stand-in back end on http://" + HOST + ":" + PORT + "/ serving "
                + standIn.dataDir.getAbsolutePath());
        Thread.currentThread().join();
    }

    /** The live map of phone number to subscription entry; a test may put a paid entry here. */
    public Map<String, JSONObject> subscriptions() {
        return subscriptions;
    }

    /** The events received so far, in the order they arrived. */
    public List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<>(events.values());
        }
    }

    /** The entry of an account with no plan. */
    private static JSONObject unpaid() {
        try {
            return new JSONObject()
                    .put("subscription_type_id", 0)
                    .put("status", "inactive")
                    .put("description", "No active plan");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers one request; routes by method and path. */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            switch (exchange.getRequestMethod() + " " + path) {
                case "GET /api/lookup":
                    sendJson(exchange, 200, readData("lookup.json"));
                    break;
                case "GET /api/media":
                    sendJson(exchange, 200, media(exchange).toString());
                    break;
                case "GET /api/config":
                    sendJson(exchange, 200, config(exchange).toString());
                    break;
                case "GET /api/localisation":
                    sendJson(exchange, 200, readData("localisation.json"));
                    break;
                case "GET /signin":
                    signInPage(exchange, query.get("redirectUri"));
                    break;
                case "POST /signin":
                    signIn(exchange);
                    break;
                case "GET /api/account":
                    account(exchange);
                    break;
                case "POST /api/keys":
                    keys(exchange);
                    break;
                case "POST /api/events":
                    events(exchange);
                    break;
                case "GET /api/rental":
                    rental(exchange, query.get("mediaItemId"));
                    break;
                case "GET /api/token":
                    PlaybackEndpoints.token(exchange, signedInPhone(exchange), query.get("contentId"), dataDir);
                    break;
                case "GET /api/ms3":
                    PlaybackEndpoints.ms3(exchange, signedInPhone(exchange), query.get("contentId"), dataDir);
                    break;
                case "GET /terms":
                    sendHtml(exchange, 200, "Terms and conditions",
                            "<p>These are the terms of the stand-in back end used for local runs and"
                                    + " tests. There is nothing to agree to.</p>");
                    break;
                case "GET /download":
                    sendHtml(exchange, 200, "Download",
                            "<p>App updates are not downloadable from the stand-in back end.</p>");
                    break;
                case "GET /pay":
                    pay(exchange, query.get("redirectUri"));
                    break;
                case "GET /logout":
                    redirect(exchange, query.get("redirectUri"));
                    break;
                case "GET /lcreg":
                    lcreg(exchange, query);
                    break;
                default:
                    boolean read = exchange.getRequestMethod().equals("GET") || exchange.getRequestMethod().equals("HEAD");
                    if (exchange.getRequestMethod().equals("GET") && path.startsWith("/posters/")) {
                        poster(exchange, path.substring("/posters/".length()));
                    } else if (read && path.startsWith("/media/")) {
                        mediaFile(exchange, path.substring("/media/".length()));
                    } else if (read && path.startsWith("/express/")) {
                        expressFile(exchange, path.substring("/express/".length()));
                    } else {
                        sendJson(exchange, 404, "{\"error\":\"not found\"}");
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, 500, "{\"error\":\"stand-in server error\"}");
        } finally {
            exchange.close();
        }
    }

    /** The base address the request was sent to, {@code http://<Host>/}. */
    private static String base(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = HOST + ":" + PORT;
        }
        return "http://" + host + "/";
    }

    /** config.json with each "uri" put after the base address the request was sent to. */
    private JSONObject config(HttpExchange exchange) throws IOException, JSONException {
        JSONObject config = new JSONObject(readData("config.json"));
        putBase(config, base(exchange));
        return config;
    }

    /** media.json with each URISource's "domain" set to the base address without its trailing slash. */
    private JSONArray media(HttpExchange exchange) throws IOException, JSONException {
        String base = base(exchange);
        String domain = base.substring(0, base.length() - 1);
        JSONArray feed = new JSONArray(readData("media.json"));
        for (int i = 0; i < feed.length(); i++) {
            JSONObject source = feed.getJSONObject(i).optJSONObject("URISource");
            if (source != null) {
                source.put("domain", domain);
            }
        }
        return feed;
    }

    /** The feed item with that mediaItemID, or null. */
    private JSONObject feedItem(String mediaItemId) throws IOException, JSONException {
        JSONArray feed = new JSONArray(readData("media.json"));
        for (int i = 0; i < feed.length(); i++) {
            JSONObject item = feed.getJSONObject(i);
            if (item.optString("mediaItemID").equals(mediaItemId)) {
                return item;
            }
        }
        return null;
    }

    /** The ROK download file of a plain title that has a key; 404 for any other id. */
    private void mediaFile(HttpExchange exchange, String mediaItemId) throws IOException, JSONException,
            GeneralSecurityException {
        JSONObject item = feedItem(mediaItemId);
        JSONObject known = new JSONObject(readData("keys.json"));
        if (item == null || !item.has("URISource") || !known.has(mediaItemId)) {
            sendJson(exchange, 404, "{\"error\":\"no such media\"}");
            return;
        }
        byte[] file = mediaFiles.get(mediaItemId);
        if (file == null) {
            JSONObject key = known.getJSONObject(mediaItemId);
            file = rokFile(Files.readAllBytes(new File(dataDir, "sample.mp4").toPath()),
                    hex(key.getString("key")), hex(key.getString("iv")));
            mediaFiles.put(mediaItemId, file);
        }
        sendFile(exchange, "application/octet-stream", file);
    }

    /** sample.mp4 as the express content of the feed item with that providerContent contentID; else 404. */
    private void expressFile(HttpExchange exchange, String contentId) throws IOException, JSONException {
        JSONArray feed = new JSONArray(readData("media.json"));
        for (int i = 0; i < feed.length(); i++) {
            JSONObject provider = feed.getJSONObject(i).optJSONObject("providerContent");
            if (provider != null && provider.optString("contentID").equals(contentId)) {
                sendFile(exchange, "video/mp4", Files.readAllBytes(new File(dataDir, "sample.mp4").toPath()));
                return;
            }
        }
        sendJson(exchange, 404, "{\"error\":\"no such content\"}");
    }

    /**
     * The ROK download format of plain: "ROAR", the block size 65536 (int), the plain length (long),
     * then each 65536-byte block of plain encrypted on its own with AES/CBC/PKCS5Padding.
     */
    private static byte[] rokFile(byte[] plain, byte[] key, byte[] iv) throws GeneralSecurityException {
        int blockSize = 65536;
        int blocks = (plain.length + blockSize - 1) / blockSize;
        int last = plain.length - (blocks - 1) * blockSize;
        ByteBuffer out = ByteBuffer.allocate(16 + (blocks - 1) * (blockSize + 16) + (last / 16 + 1) * 16);
        out.put("ROAR".getBytes(StandardCharsets.US_ASCII)).putInt(blockSize).putLong(plain.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        for (int offset = 0; offset < plain.length; offset += blockSize) {
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            out.put(cipher.doFinal(plain, offset, Math.min(blockSize, plain.length - offset)));
        }
        return out.array();
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Sends a file, or the part that a {@code Range: bytes=N-} / {@code bytes=N-M} header asks for
     * (206 with Content-Range; 416 when N is past the end). HEAD gets the same headers, no body.
     */
    private static void sendFile(HttpExchange exchange, String contentType, byte[] file) throws IOException {
        int status = 200;
        int from = 0;
        int to = file.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        if (matcher != null && matcher.matches()) {
            long start = Long.parseLong(matcher.group(1));
            if (start >= file.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            from = (int) start;
            if (!matcher.group(2).isEmpty()) {
                to = (int) Math.min(Long.parseLong(matcher.group(2)), file.length - 1);
            }
            if (to < from) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        int length = to - from + 1;
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", Integer.toString(length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, length);
        exchange.getResponseBody().write(file, from, length);
    }

    private static void putBase(JSONObject object, String base) throws JSONException {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        for (String key : keys) {
            Object value = object.get(key);
            if (value instanceof JSONObject) {
                putBase((JSONObject) value, base);
            } else if (key.equals("uri")) {
                object.put(key, base + value);
            }
        }
    }

    /** The sign-in page: a form asking for a phone number. */
    private void signInPage(HttpExchange exchange, String redirectUri) throws IOException {
        if (redirectUri == null) {
            sendHtml(exchange, 400, "Sign in", "<p>The redirectUri is missing.</p>");
            return;
        }
        sendHtml(exchange, 200, "Sign in",
                "<form method=\"post\" action=\"signin\">"
                        + "<label>Phone number <input type=\"tel\" name=\"phoneNumber\"></label>"
                        + "<input type=\"hidden\" name=\"redirectUri\" value=\"" + escape(redirectUri) + "\">"
                        + "<button type=\"submit\">Sign in</button>"
                        + "</form>");
    }

    /** Signs a phone number in: a new token, an unpaid account if new, and back to redirectUri. */
    private void signIn(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String phone = form.get("phoneNumber");
        String redirectUri = form.get("redirectUri");
        if (phone == null || phone.trim().isEmpty() || redirectUri == null) {
            sendHtml(exchange, 400, "Sign in", "<p>A phone number and a redirectUri are needed.</p>");
            return;
        }
        phone = phone.trim();
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), phone);
        subscriptions.putIfAbsent(phone, unpaid());
        redirect(exchange, redirectUri + (redirectUri.contains("?") ? "&" : "?")
                + "phoneNumber=" + URLEncoder.encode(phone, StandardCharsets.UTF_8)
                + "&token=" + token);
    }

    /** The phone number the request's bearer token belongs to, or null. */
    private String signedInPhone(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        return tokens.get(header.substring("Bearer ".length()).trim());
    }

    private void account(HttpExchange exchange) throws IOException, JSONException {
        String phone = signedInPhone(exchange);
        if (phone == null) {
            sendUnauthorised(exchange);
            return;
        }
        JSONObject plan = subscriptions.get(phone);
        if (plan == null) {
            plan = unpaid();
        }
        JSONObject answer = new JSONObject()
                .put("account", new JSONObject().put("id", phone))
                .put("subscriptions", new JSONObject().put("plan", plan));
        sendJson(exchange, 200, answer.toString());
    }

    /** The key and iv of each requested media item id that keys.json knows. */
    private void keys(HttpExchange exchange) throws IOException, JSONException {
        if (signedInPhone(exchange) == null) {
            sendUnauthorised(exchange);
            return;
        }
        JSONObject request = readJsonBody(exchange);
        JSONObject known = new JSONObject(readData("keys.json"));
        JSONObject answer = new JSONObject();
        JSONArray ids = request.optJSONArray("media_item_id");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String id = ids.getString(i);
            if (known.has(id)) {
                answer.put(id, known.getJSONObject(id));
            }
        }
        sendJson(exchange, 200, answer.toString());
    }

    /** Stores each event that has an EventID and acknowledges those ids. */
    private void events(HttpExchange exchange) throws IOException, JSONException {
        if (signedInPhone(exchange) == null) {
            sendUnauthorised(exchange);
            return;
        }
        JSONArray received = readJsonBody(exchange).optJSONArray("events");
        JSONArray acknowledged = new JSONArray();
        for (int i = 0; received != null && i < received.length(); i++) {
            JSONObject event = received.getJSONObject(i);
            if (event.has("EventID")) {
                String id = String.valueOf(event.get("EventID"));
                synchronized (events) {
                    events.put(id, event);
                }
                acknowledged.put(id);
            }
        }
        sendJson(exchange, 200, new JSONObject().put("acknowledged", acknowledged).toString());
    }

    /** The purchase date of the account's rental of mediaItemId, from rentals.json; else 404. */
    private void rental(HttpExchange exchange, String mediaItemId) throws IOException, JSONException {
        String phone = signedInPhone(exchange);
        if (phone == null) {
            sendUnauthorised(exchange);
            return;
        }
        JSONArray rentals = new JSONArray(readData("rentals.json"));
        for (int i = 0; i < rentals.length(); i++) {
            JSONObject rental = rentals.getJSONObject(i);
            if (rental.getString("phone").equals(phone) && rental.getString("mediaItemId").equals(mediaItemId)) {
                JSONObject answer = new JSONObject()
                        .put("mediaItemId", mediaItemId)
                        .put("purchaseDate", rental.getString("purchaseDate"));
                sendJson(exchange, 200, answer.toString());
                return;
            }
        }
        sendJson(exchange, 404, "{\"error\":\"not rented\"}");
    }

    /** The payment page; payment is not available here, so no account is ever made paid. */
    private void pay(HttpExchange exchange, String redirectUri) throws IOException {
        String back = redirectUri == null ? "" : "<p><a href=\"" + escape(redirectUri) + "\">Back to the app</a></p>";
        sendHtml(exchange, 200, "Payment",
                "<p>Payment is not available on the stand-in back end. Your plan has not changed.</p>" + back);
    }

    /** The device registration page; it only links back to redirectUri and changes nothing. */
    private void lcreg(HttpExchange exchange, Map<String, String> query) throws IOException {
        String redirectUri = query.get("redirectUri");
        String back = redirectUri == null ? "" : "<p><a href=\"" + escape(redirectUri) + "\">Back to the app</a></p>";
        sendHtml(exchange, 200, "Register this device",
                "<p>Device registration is not needed on the stand-in back end; nothing was registered"
                        + " for device " + escape(String.valueOf(query.get("IMEI")))
                        + " (app version " + escape(String.valueOf(query.get("client_version"))) + ").</p>"
                        + back);
    }

    private void poster(HttpExchange exchange, String name) throws IOException {
        File file = new File(new File(dataDir, "posters"), name);
        if (!name.matches("[A-Za-z0-9_-]+\\.png") || !file.isFile()) {
            sendJson(exchange, 404, "{\"error\":\"no such poster\"}");
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    private void redirect(HttpExchange exchange, String location) throws IOException {
        if (location == null) {
            sendHtml(exchange, 400, "Redirect", "<p>The redirectUri is missing.</p>");
            return;
        }
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    private String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static JSONObject readJsonBody(HttpExchange exchange) throws IOException, JSONException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
    }

    /** Decodes a query string or form body; a name given twice keeps its last value. */
    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static void sendUnauthorised(HttpExchange exchange) throws IOException {
        sendJson(exchange, 401, "{\"error\":\"unauthorised\"}");
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendHtml(HttpExchange exchange, int status, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        send(exchange, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
