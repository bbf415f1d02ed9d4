/*
 * Session state lives in static fields that every caller shares. getLoginInstagram fills them from
 * the cookies it collects. Alternatively, setSessionID and setUserID restore them from stored
 * values. One of these must happen before the other calls can authenticate. All traffic goes
 * through request, which returns the status and the body text. The API readers parse the JSON body
 * and replace userList or userResults only after every entry has parsed, so a failed call leaves
 * the previous list in place. Every failure is logged and returned as false rather than thrown.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Client of the story service's web API: sign-in, session check, the accounts with stories (reels
 * tray) and one account's story items. The hosts come from the system property story.base.url
 * (e.g. http://127.0.0.1:8080); without it the service's own hosts are used.
 */
public class instagram {

    /**
     * Each is "" until set. request sends sessionID and userID as cookies whenever no cookie
     * manager is passed.
     */
    static String sessionID = "", userID = "", csrf = "", cookies = "";
    /** Accounts of the last getUserList, story items of the last getUserData. */
    public static ArrayList<usermap> userList = new ArrayList<>();
    /**
     * Replaced whole by getUserData, never appended to.
     */
    public static ArrayList<usermapdata> userResults = new ArrayList<>();

    private static final String API = "https://i.instagram.com/api/v1/";
    private static final String USER_AGENT = "Instagram 123.0.0.21.115 Android";
    /**
     * One manager for the whole process that accepts every cookie. Sign-in relies on it keeping
     * the csrftoken from the first GET for the POST that follows.
     */
    private static final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public static void setSessionID(String id) {
        // Null becomes "", so the isEmpty checks elsewhere never meet a null.
        sessionID = id == null ? "" : id;
    }

    public static void setUserID(String id) {
        userID = id == null ? "" : id;
    }

    public static CookieManager getCookiesManagers() {
        return cookieManager;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service or no active network both count as offline.
        return info != null && info.isConnected();
    }

    /** Points the service's hosts at story.base.url when that is set. */
    static String host(String url) {
        String base = System.getProperty("story.base.url", "");
        return base.isEmpty() ? url : url.replaceFirst("^https://(www|i)\\.instagram\\.com", base.replaceAll("/+$", ""));
    }

    /**
     * Signs in with the user name and password: fetches the csrf cookie from the site root, posts
     * the form to url, and on success keeps the session, user id, csrf token and cookies.
     */
    public static boolean getLoginInstagram(String url, CookieManager manager, String uname, String passwd) {
        try {
            URL login = new URL(host(url));
            String root = login.getProtocol() + "://" + login.getAuthority() + "/";
            // Fetching the root first lets the server set csrftoken in the manager before the form
            // is posted.
            request(root, "GET", null, manager, null);
            // "" when the root set no such cookie. It is still sent as the token header, because
            // only null skips that header.
            String token = cookie(manager, root, "csrftoken");
            // The password field joins a fixed prefix, 0, the current Unix time in seconds and the
            // plain password with colons, then URL-encodes the result.
            String form = "username=" + URLEncoder.encode(uname, "UTF-8") + "&enc_password="
                    + URLEncoder.encode("#PWD_INSTAGRAM_BROWSER:0:" + System.currentTimeMillis() / 1000 + ":" + passwd, "UTF-8");
            String[] answer = request(login.toString(), "POST", form, manager, token);
            // A body that is not JSON throws and ends in the catch, which also returns false.
            if (!"200".equals(answer[0]) || !new JSONObject(answer[1]).optBoolean("authenticated")) {
                return false;
            }
            setSessionID(cookie(manager, root, "sessionid"));
            setUserID(cookie(manager, root, "ds_user_id"));
            // Read again after the POST, so it holds the token the manager has now rather than the
            // one sent.
            csrf = cookie(manager, root, "csrftoken");
            StringBuilder all = new StringBuilder();
            for (HttpCookie c : manager.getCookieStore().get(URI.create(root))) {
                // Builds one header-style string, for example "csrftoken=a; sessionid=b".
                all.append(all.length() > 0 ? "; " : "").append(c.getName()).append('=').append(c.getValue());
            }
            cookies = all.toString();
            // Even when the server says authenticated, a missing sessionid or ds_user_id cookie
            // gives false. The fields keep whatever was read.
            return !sessionID.isEmpty() && !userID.isEmpty();
        } catch (Exception e) {
            Crashlytics.logException(e);
            return false;
        }
    }

    /** True when the stored session still opens the signed-in user's own profile. */
    public static boolean checkLoginUserSessionID() {
        // Returns false without any network call when either value is unset.
        if (sessionID.isEmpty() || userID.isEmpty()) {
            return false;
        }
        try {
            // The manager is null, so the request carries the stored session as its Cookie header.
            String[] answer = request(host(API + "users/" + userID + "/info/"), "GET", null, null, null);
            return "200".equals(answer[0]) && "ok".equals(new JSONObject(answer[1]).optString("status"));
        } catch (Exception e) {
            Crashlytics.logException(e);
            return false;
        }
    }

    /** Reads the reels tray at url into userList. */
    public static boolean getUserList(String url) {
        try {
            String[] answer = request(host(url), "GET", null, null, null);
            // The body is parsed before the status is checked, so a non-JSON error page throws
            // into the catch. A JSON error body fails the status check instead.
            JSONObject json = new JSONObject(answer[1]);
            JSONArray tray = json.optJSONArray("tray");
            if (!"200".equals(answer[0]) || tray == null) {
                return false;
            }
            ArrayList<usermap> list = new ArrayList<>();
            for (int i = 0; i < tray.length(); i++) {
                // getString throws when pk or username is missing. One bad entry fails the whole
                // call and leaves userList as it was.
                JSONObject user = tray.getJSONObject(i).getJSONObject("user");
                list.add(new usermap(user.getString("pk"), user.getString("username"), user.optString("full_name"),
                        user.optString("profile_pic_url"), user.optBoolean("is_verified")));
            }
            userList = list;
            return true;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return false;
        }
    }

    /**
     * Reads one account's story items into userResults. True with no items means the account's
     * reel is empty; false means the service gave no reel.
     */
    public static boolean getUserData(String id) {
        try {
            String[] answer = request(host(API + "feed/user/" + id + "/reel_media/"), "GET", null, null, null);
            JSONObject json = new JSONObject(answer[1]);
            JSONArray items = json.optJSONArray("items");
            if (!"200".equals(answer[0]) || items == null) {
                return false;
            }
            // The reel's owner, used for items that name no user of their own. "" when the reel
            // has no user object.
            String owner = json.has("user") ? json.getJSONObject("user").optString("username") : "";
            ArrayList<usermapdata> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // Takes the first candidate. An item without image_versions2 throws and fails the
                // whole call.
                String picture = item.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
                // Only media_type 2 that also carries video_versions counts as a video. Any other
                // item keeps just its picture, with video "".
                boolean isVideo = item.optInt("media_type") == 2 && item.has("video_versions");
                String video = isVideo ? item.getJSONArray("video_versions").getJSONObject(0).getString("url") : "";
                String name = item.has("user") ? item.getJSONObject("user").optString("username", owner) : owner;
                list.add(new usermapdata(name, picture, video, isVideo));
            }
            userResults = list;
            return true;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return false;
        }
    }

    /**
     * Exact-name lookup among the cookies stored for root. Returns "" when the cookie is absent.
     */
    private static String cookie(CookieManager manager, String root, String name) {
        for (HttpCookie c : manager.getCookieStore().get(URI.create(root))) {
            if (c.getName().equals(name)) {
                return c.getValue();
            }
        }
        return "";
    }

    /**
     * Sends one request and returns {status code, body}. With a cookie manager its cookies go out
     * and come back into it; without one, the stored session goes out as cookies.
     */
    private static String[] request(String url, String method, String form, CookieManager manager, String token) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod(method);
        con.setConnectTimeout(15000);
        con.setReadTimeout(15000);
        con.setUseCaches(false);
        con.setRequestProperty("User-Agent", USER_AGENT);
        if (manager != null) {
            // With an empty header map, the manager returns only the Cookie headers it holds for
            // this address.
            for (Map.Entry<String, List<String>> h : manager.get(URI.create(url), Collections.<String, List<String>>emptyMap()).entrySet()) {
                for (String v : h.getValue()) {
                    con.addRequestProperty(h.getKey(), v);
                }
            }
        } else {
            // Sent even when both values are "", which gives the header "sessionid=; ds_user_id=".
            con.setRequestProperty("Cookie", "sessionid=" + sessionID + "; ds_user_id=" + userID);
        }
        // Only the sign-in POST passes a token, so only that request carries the CSRF and
        // XMLHttpRequest headers.
        if (token != null) {
            con.setRequestProperty("X-CSRFToken", token);
            con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
        }
        // A form makes the request a body-carrying POST encoded in UTF-8.
        if (form != null) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = con.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        // The request is actually sent here, and this call blocks for up to the 15-second
        // timeouts.
        int code = con.getResponseCode();
        if (manager != null) {
            // Stores the response's Set-Cookie headers, so the next request through the manager
            // sends them.
            manager.put(URI.create(url), con.getHeaderFields());
        }
        StringBuilder body = new StringBuilder();
        // Status 400 and above is read from the error stream. That stream may be null, which
        // leaves the body "".
        InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
        if (in != null) {
            try (BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
                String line;
                while ((line = br.readLine()) != null) {
                    // Each line gets '\n', so a non-empty body always ends with a newline.
                    body.append(line).append('\n');
                }
            }
        }
        con.disconnect();
        return new String[]{String.valueOf(code), body.toString()};
    }

    /** One account of the reels tray. */
    public static class usermap {
        /**
         * Package-private, filled only by getUserList from the tray's user object.
         */
        String id, username, fullname, profile_pic;
        boolean verify;

        usermap(String id, String username, String fullname, String profile_pic, boolean verify) {
            this.id = id;
            this.username = username;
            this.fullname = fullname;
            this.profile_pic = profile_pic;
            this.verify = verify;
        }

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getFullname() {
            return fullname;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public boolean getVerify() {
            return verify;
        }
    }

    /** One story item: its picture (the cover for a video) and, for a video, the video's address. */
    public static class usermapdata {
        /**
         * video is "" unless isVideo is true.
         */
        String username, picture, video;
        boolean isVideo;

        usermapdata(String username, String picture, String video, boolean isVideo) {
            this.username = username;
            this.picture = picture;
            this.video = video;
            this.isVideo = isVideo;
        }

        public String getUsername() {
            return username;
        }

        public String getPicture() {
            return picture;
        }

        public String getVideo() {
            return video;
        }

        public boolean getIsVideo() {
            return isVideo;
        }
    }
}
