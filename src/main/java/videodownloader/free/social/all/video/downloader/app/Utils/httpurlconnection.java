/*
 * Performs a blocking HTTP request and returns the response body as a string, or an empty string
 * when sending or reading fails. For any method but POST, it checks the status first and reopens
 * one connection at the Location target on a 301, 302 or 303. It then writes params as the body
 * for POST, or reads the body directly for other methods. The method string is compared without
 * regard to case, so "post" and "POST" behave the same.
 */
package videodownloader.free.social.all.video.downloader.app.Utils;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class httpurlconnection {

    /**
     * GET-style reads add a newline after each line, while POST reads join lines with no
     * separator, so a two-line body "a","b" returns "a\nb\n" or "ab".
     */
    public static String httpRequest(String url, String type, String params) {
        // Allows everything in the calling thread's policy, so the network calls below do not fail
        // on whichever thread calls this, including the main thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        StringBuilder response = new StringBuilder("");

        try {
            URL obj = new URL(url);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod(type.toUpperCase());
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
            con.setUseCaches(false);
            con.setInstanceFollowRedirects(true);
            HttpURLConnection.setFollowRedirects(true);

            // Follow a single redirect manually with a fresh connection
            // A POST is not sent before its body, so only other methods read the status here.
            int responseC = type.toLowerCase().equals("post") ? HttpURLConnection.HTTP_OK : con.getResponseCode();
            // For example, 302 sets Redirect, while 200 or 404 keep the first connection in use.
            boolean Redirect = responseC != HttpURLConnection.HTTP_OK && (responseC == HttpURLConnection.HTTP_MOVED_TEMP || responseC == HttpURLConnection.HTTP_MOVED_PERM || responseC == HttpURLConnection.HTTP_SEE_OTHER);
            if (Redirect) {
                String newUrl = con.getHeaderField("Location");
                // Only this replacement connection gets the 5500 ms read and connect timeouts. If
                // Location is absent, the URL constructor throws and the outer catch returns the
                // still empty response.
                con = (HttpURLConnection) new URL(newUrl).openConnection();
                con.setRequestMethod(type.toUpperCase());
                con.setReadTimeout(5500);
                con.setConnectTimeout(5500);
                con.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                con.setUseCaches(false);
                con.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
            }

            if (type.toLowerCase().equals("post")) {
                try {
                    con.setDoOutput(true);
                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());//Send request
                    wr.writeBytes(params);
                    wr.flush();
                    wr.close();
                    // Reading the status after the body is written completes the request; an error
                    // status makes getInputStream throw, which returns "".
                    con.getResponseCode();
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String output;
                    while ((output = in.readLine()) != null) {
                        response.append(output);
                    }
                    in.close();
                } catch (Exception e) {
                    return "";
                } finally {
                    // Runs on both paths, including just before the early return in the catch.
                    con.disconnect();
                }
            } else {
                try {
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        response.append(line + "\n");
                    }
                    br.close();

                } catch (Exception e) {
                    return "";
                } finally {
                    con.disconnect();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return response.toString();
    }
}
