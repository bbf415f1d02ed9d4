// Stand-in for the more-apps server (not reachable here): answers getmore.php with the app list
// read from moreapps.tsv and serves the thumbnails in thumbs/. Clients reach it at the address in
// the system property moreapps.base.url; contexts match on the path alone.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class MoreAppsService {
    static final String DIR = "stubs/server/standin/";

    public static void register(HttpServer server) {
        final String list;
        try {
            list = toJson(Files.readAllLines(new File(DIR + "moreapps.tsv").toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/getmore.php", exchange -> send(exchange, 200, "application/json", list.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/thumbs/", exchange -> {
            File png = new File(DIR + "thumbs", new File(exchange.getRequestURI().getPath()).getName());
            if (png.isFile()) send(exchange, 200, "image/png", Files.readAllBytes(png.toPath()));
            else send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Lines "title TAB size TAB link TAB thumbnail path" become {"admob":[{title, mb, url, thumb}]}. */
    static String toJson(List<String> lines) {
        StringBuilder json = new StringBuilder("{\"admob\":[");
        String[] keys = {"title", "mb", "url", "thumb"};
        for (String line : lines) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\t");
            if (json.charAt(json.length() - 1) == '}') json.append(',');
            json.append('{');
            for (int i = 0; i < keys.length; i++) {
                if (i > 0) json.append(',');
                json.append('"').append(keys[i]).append("\":\"").append(escape(i < cells.length ? cells[i] : "")).append('"');
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
