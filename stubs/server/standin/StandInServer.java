// Stand-in for the story service's web API (not reachable here), and the host of the more-apps
// stand-in. Story endpoints, with the real API's paths and JSON shapes: the site root (csrftoken
// cookie), sign-in, session check, the reels tray and one account's reel, and the media files.
// Data: story_data.json (accounts with their passwords, whom they follow, and their "reel": an
// account without that key has no reel and stays out of the tray; an empty reel is listed, its
// items gone) and the files in media/, read relative to the working directory, the project's root.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    static final String DIR = "stubs/server/standin/";
    private static final Pattern USER_PATH = Pattern.compile("/api/v1/(users|feed/user)/([^/]+)/(info|reel_media)/");

    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Set<String> csrfTokens = ConcurrentHashMap.newKeySet();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        new StandInServer().register(server);
        MoreAppsService.register(server);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("stand-in server on 127.0.0.1:" + server.getAddress().getPort());
    }

    private void register(HttpServer server) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(new File(DIR + "story_data.json").toPath()), StandardCharsets.UTF_8)) {
            for (JsonElement a : new Gson().fromJson(in, JsonObject.class).getAsJsonArray("accounts")) {
                accounts.put(a.getAsJsonObject().get("pk").getAsString(), a.getAsJsonObject());
            }
        }
        server.createContext("/", this::root);
        server.createContext("/accounts/login/ajax/", this::login);
        server.createContext("/api/v1/", this::api);
        server.createContext("/media/", this::media);
    }

    private void root(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        csrfTokens.add(token);
        ex.getResponseHeaders().add("Set-Cookie", "csrftoken=" + token + "; Path=/");
        send(ex, 200, "text/html", "<html><body>stories</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    /** Form username and enc_password ("#PWD_INSTAGRAM_BROWSER:0:time:password"), behind the csrf check. */
    private void login(HttpExchange ex) throws IOException {
        String token = ex.getRequestHeaders().getFirst("X-CSRFToken");
        if (!"POST".equals(ex.getRequestMethod()) || token == null || !csrfTokens.contains(token) || !token.equals(cookies(ex).get("csrftoken"))) {
            json(ex, 403, fail("CSRF token missing or incorrect"));
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String password = form.getOrDefault("enc_password", "").replaceFirst("^#PWD_INSTAGRAM_BROWSER:0:\\d+:", "");
        JsonObject account = null;
        for (JsonObject a : accounts.values()) {
            if (a.get("username").getAsString().equals(form.get("username"))) account = a;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("user", account != null);
        boolean ok = account != null && account.get("password").getAsString().equals(password);
        answer.addProperty("authenticated", ok);
        if (ok) {
            String pk = account.get("pk").getAsString(), session = UUID.randomUUID().toString().replace("-", "");
            String csrf = UUID.randomUUID().toString().replace("-", "");
            sessions.put(session, pk);
            csrfTokens.add(csrf);
            ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/; HttpOnly");
            ex.getResponseHeaders().add("Set-Cookie", "ds_user_id=" + pk + "; Path=/");
            ex.getResponseHeaders().add("Set-Cookie", "csrftoken=" + csrf + "; Path=/");
            answer.addProperty("userId", pk);
        }
        answer.addProperty("status", "ok");
        json(ex, 200, answer);
    }

    /** Needs cookies sessionid and ds_user_id of one signed-in session. */
    private void api(HttpExchange ex) throws IOException {
        Map<String, String> c = cookies(ex);
        String viewer = sessions.get(c.getOrDefault("sessionid", ""));
        if (viewer == null || !viewer.equals(c.get("ds_user_id"))) {
            JsonObject answer = fail("login_required");
            answer.addProperty("logout_reason", 2);
            json(ex, 403, answer);
            return;
        }
        String path = ex.getRequestURI().getPath(), base = "http://" + ex.getRequestHeaders().getFirst("Host");
        if (path.equals("/api/v1/feed/reels_tray/")) {
            JsonArray tray = new JsonArray();
            for (JsonElement f : accounts.get(viewer).getAsJsonArray("follows")) {
                JsonObject a = accounts.get(f.getAsString());
                if (a == null || !a.has("reel")) continue;
                JsonObject reel = new JsonObject();
                reel.addProperty("id", a.get("pk").getAsString());
                reel.addProperty("media_count", a.getAsJsonArray("reel").size());
                reel.add("user", user(a, base));
                tray.add(reel);
            }
            JsonObject answer = new JsonObject();
            answer.add("tray", tray);
            answer.addProperty("status", "ok");
            json(ex, 200, answer);
            return;
        }
        Matcher m = USER_PATH.matcher(path);
        JsonObject a = m.matches() && m.group(1).equals("users") == m.group(3).equals("info") ? accounts.get(m.group(2)) : null;
        if (a == null) {
            json(ex, 404, fail("Not Found"));
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("user", user(a, base));
        if (m.group(3).equals("reel_media")) {
            answer.addProperty("id", a.get("pk").getAsString());
            JsonArray items = new JsonArray();
            if (a.has("reel")) {
                for (JsonElement e : a.getAsJsonArray("reel")) items.add(item(e.getAsJsonObject(), a, base));
            }
            answer.add("items", items);
        }
        answer.addProperty("status", "ok");
        json(ex, 200, answer);
    }

    private void media(HttpExchange ex) throws IOException {
        File file = new File(DIR + "media", new File(ex.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, file.getName().endsWith(".mp4") ? "video/mp4" : "image/png", Files.readAllBytes(file.toPath()));
    }

    private static JsonObject user(JsonObject a, String base) {
        JsonObject u = new JsonObject();
        u.addProperty("pk", a.get("pk").getAsString());
        u.addProperty("username", a.get("username").getAsString());
        u.addProperty("full_name", a.get("full_name").getAsString());
        u.addProperty("is_verified", a.get("is_verified").getAsBoolean());
        // The picture URL points back at this server's /media/ path, built from the request's Host
        // header, while the real service serves pictures from separate content hosts.
        u.addProperty("profile_pic_url", base + "/media/" + a.get("picture").getAsString());
        return u;
    }

    /** A picture item has image_versions2 only; a video item also has video_versions, its cover as the image. */
    private static JsonObject item(JsonObject r, JsonObject a, String base) {
        boolean video = r.get("type").getAsString().equals("video");
        JsonObject item = new JsonObject();
        item.addProperty("pk", r.get("id").getAsString());
        item.addProperty("id", r.get("id").getAsString() + "_" + a.get("pk").getAsString());
        item.addProperty("media_type", video ? 2 : 1);
        JsonArray candidates = new JsonArray();
        candidates.add(version(r, base + "/media/" + r.get(video ? "cover" : "file").getAsString()));
        JsonObject images = new JsonObject();
        images.add("candidates", candidates);
        item.add("image_versions2", images);
        if (video) {
            JsonObject v = version(r, base + "/media/" + r.get("file").getAsString());
            v.addProperty("type", 101);
            JsonArray versions = new JsonArray();
            versions.add(v);
            item.add("video_versions", versions);
        }
        JsonObject owner = new JsonObject();
        owner.addProperty("pk", a.get("pk").getAsString());
        owner.addProperty("username", a.get("username").getAsString());
        item.add("user", owner);
        return item;
    }

    private static JsonObject version(JsonObject r, String url) {
        JsonObject v = new JsonObject();
        v.addProperty("width", r.get("width").getAsInt());
        v.addProperty("height", r.get("height").getAsInt());
        v.addProperty("url", url);
        return v;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("status", "fail");
        return o;
    }

    private static Map<String, String> cookies(HttpExchange ex) {
        Map<String, String> c = new HashMap<>();
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) c.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return c;
    }

    private static void json(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
