// A small working replacement of the app's own server (not the real one), on 127.0.0.1: every
// endpoint that the retrofit interfaces call, answered from the plain data file stubs/server/data.json.
// Titles and stream links are encrypted at serve time exactly as Util.AesEncryptDecrypt decrypts them;
// the links point at tiny media files that this server makes itself (/media/...: an HLS playlist of
// one silent MP3 segment, a silent MP3, a 1x1 PNG).
// Run: java -cp <classes>:<gson jar> msub.fortv.channel.stubserver.StubServer [port] [data.json]
// Tests: StubServer s = StubServer.start(0); ... "http://127.0.0.1:" + s.getPort() + "/" ... s.stop();
package msub.fortv.channel.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer implements HttpHandler {

    // Must agree with stringFromKey (AES key) and stringFromEncrypt (IV) in src/main/cpp/native-lib.c.
    static final String KEY = "k3yF0rT1tl3s2021";
    static final String IV = "1v4Bb8yEc0nst16x";
    public static final String DATA = "stubs/server/data.json";

    private static final Set<String> ENCRYPTED = new HashSet<>(Arrays.asList(
            "title", "stream", "vstream", "sd", "sd2", "hd", "hd2", "fhd", "fhd2"));
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJ"
            + "AAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private final JsonObject data;
    private final String base;
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(int port, String dataFile) throws IOException {
        data = gson.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8),
                JsonObject.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        base = "http://127.0.0.1:" + getPort();
        server.start();
    }

    /** Serves stubs/server/data.json (or the system property stubserver.data); port 0 picks a free one. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, System.getProperty("stubserver.data", DATA));
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : System.getProperty("stubserver.data", DATA));
        System.out.println("StubServer on " + s.base + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                p.putAll(params(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/media/")) {
                media(ex, path);
                return;
            }
            JsonElement body = answer(path.substring(1), p);
            if (body == null) {
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String path, Map<String, String> p) {
        switch (path) {
            case "api/all":
                JsonObject all = new JsonObject();
                all.add("movies", out(data.get("movies"), null));
                all.add("series", out(data.get("series"), null));
                JsonArray news = new JsonArray();
                for (JsonElement id : data.getAsJsonArray("newepisodes")) {
                    news.add(find("series", id.getAsString()));
                }
                all.add("newepisodes", out(news, null));
                all.add("football", out(data.get("football"), null));
                return all;
            case "api/forceupdate":
            case "api/country":
                return out(data.get(path.substring(4)), null);
            case "api/vipuser":
                // The subscription check: this replacement has no subscribers, so it answers with an
                // empty record whose userid never equals the one asked for ("not VIP").
                JsonObject none = new JsonObject();
                none.addProperty("userid", "");
                none.addProperty("plan", "0");
                none.addProperty("end_date", "");
                return none;
            case "api/devices":
                JsonObject device = devices.get(p.get("userid") + "/" + p.get("type"));
                if (device == null) {
                    // No device bound yet: "dummy" makes the app bind this one.
                    device = new JsonObject();
                    device.addProperty("androidid", "dummy");
                    device.addProperty("userid", p.get("userid"));
                    device.addProperty("type", p.get("type"));
                }
                return device;
            case "api/device":
                JsonObject bound = new JsonObject();
                bound.addProperty("id", String.valueOf(devices.size() + 1));
                for (String k : new String[]{"androidid", "type", "name", "model", "userid"}) {
                    bound.addProperty(k, p.get(k));
                }
                devices.put(p.get("userid") + "/" + p.get("type"), bound);
                return bound;
            case "api/stream":
                JsonObject movie = find("movies", p.get("id"));
                return movie == null ? null : out(movie, null);
            case "api/related":
                JsonArray related = new JsonArray();
                for (JsonElement m : data.getAsJsonArray("movies")) {
                    if (p.get("genre") != null && str(m, "genres").startsWith(p.get("genre"))) {
                        related.add(m);
                    }
                }
                return out(related, null);
            case "api/episodes":
                JsonObject series = find("series", p.get("seriesid"));
                return series == null ? new JsonArray() : out(series.get("episodes"), null);
            case "api/seasons":
                JsonArray seasons = new JsonArray();
                JsonObject of = find("series", p.get("seriesid"));
                if (of != null) {
                    for (JsonElement id : of.getAsJsonArray("related")) {
                        seasons.add(find("series", id.getAsString()));
                    }
                }
                return out(seasons, null);
            case "api/count":
                return count(find("movies", p.get("id")));
            case "api/episodecount":
                for (JsonElement s : data.getAsJsonArray("series")) {
                    for (JsonElement e : s.getAsJsonObject().getAsJsonArray("episodes")) {
                        if (str(e, "id").equals(p.get("id"))) {
                            return count(e.getAsJsonObject());
                        }
                    }
                }
                return null;
            default:
                return null;
        }
    }

    private JsonElement count(JsonObject item) {
        if (item == null) {
            return null;
        }
        item.addProperty("viewcount", String.valueOf(Integer.parseInt(str(item, "viewcount")) + 1));
        JsonObject r = new JsonObject();
        r.add("id", item.get("id"));
        r.add("viewcount", item.get("viewcount"));
        return r;
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (str(e, "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null ? "" : v.getAsString();
    }

    /** A served copy: without episodes/related, /media/ links made absolute, titles and links encrypted. */
    private JsonElement out(JsonElement e, String key) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(out(x, key));
            }
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (!en.getKey().equals("episodes") && !en.getKey().equals("related")) {
                    o.add(en.getKey(), out(en.getValue(), en.getKey()));
                }
            }
            return o;
        }
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
            return e;
        }
        String s = e.getAsString().startsWith("/media/") ? base + e.getAsString() : e.getAsString();
        return new JsonPrimitive(ENCRYPTED.contains(key) ? encrypt(s) : s);
    }

    /** AES/CBC/PKCS5Padding with KEY and IV, as Base64: the app's AesEncryptDecrypt reverses it. */
    static String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void media(HttpExchange ex, String path) throws IOException {
        if (path.endsWith(".png")) {
            send(ex, 200, "image/png", PNG);
        } else if (path.endsWith(".m3u8")) {
            String list = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:1.0,\nsegment.mp3\n#EXT-X-ENDLIST\n";
            send(ex, 200, "application/vnd.apple.mpegurl", list.getBytes(StandardCharsets.UTF_8));
        } else {
            // About one second of silence: MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono) of
            // 417 bytes whose side information and data are all zero.
            byte[] mp3 = new byte[417 * 39];
            for (int i = 0; i < mp3.length; i += 417) {
                mp3[i] = (byte) 0xFF;
                mp3[i + 1] = (byte) 0xFB;
                mp3[i + 2] = (byte) 0x90;
                mp3[i + 3] = (byte) 0xC0;
            }
            send(ex, 200, "audio/mpeg", mp3);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    private static Map<String, String> params(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return m;
    }
}
