package videodownloader.free.social.all.video.downloader.app.Utils;

import android.webkit.MimeTypeMap;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Address helpers: checking and completing an address, file name and extension of an address,
 * user agents and the entries of an .m3u8 list.
 */
public class webtools {

    static final String MOBILE = "Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36";
    static final String DESKTOP = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36";

    /**
     * The address with "http://" put in front when it has no scheme, or "" when it is not an
     * address (empty, has spaces, or names no host with a dot other than localhost).
     */
    public static String builderURL(String url) {
        url = url.trim();
        if (url.isEmpty() || url.contains(" "))
            return "";
        if (!url.matches("(?i)^[a-z][a-z0-9+.-]*://.*"))
            url = "http://" + url;
        try {
            String host = new URL(url).getHost();
            return host.contains(".") || host.equalsIgnoreCase("localhost") ? url : "";
        } catch (MalformedURLException e) {
            return "";
        }
    }

    static String lastSegment(String url) {
        String path = url;
        try {
            path = new URL(url).getPath();
        } catch (MalformedURLException e) {
            path = path.split("[?#]")[0];
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The extension of the file an address names, with its dot (".mp4"), or "". */
    public static String getExtensionFromUrl(String url) {
        String name = lastSegment(url);
        int dot = name.lastIndexOf('.');
        return dot > 0 && name.substring(dot + 1).matches("[A-Za-z0-9]{1,5}") ? name.substring(dot) : "";
    }

    /** The name of the file an address names, without its extension, or "". */
    public static String getFileNameFromUrl(String url) {
        String name = lastSegment(url);
        return name.substring(0, name.length() - getExtensionFromUrl(url).length());
    }

    /** The extension (with its dot) the system knows for a mime type, or null. */
    public static String getExtensionFromMimeTypes(String mimetype) {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
        return ext == null ? null : "." + ext;
    }

    /** The desktop user agent for "desktop" (any case), else the mobile one. */
    public static String getUserAgent(String kind) {
        return kind.equalsIgnoreCase("desktop") ? DESKTOP : MOBILE;
    }

    /** The entries of an .m3u8 list: each line that is neither empty nor a # tag. */
    public static ArrayList<String> getUrlFromM3U8(String text) {
        ArrayList<String> entries = new ArrayList<>();
        for (String line : text.split("\\r?\\n")) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#"))
                entries.add(line.trim());
        }
        return entries;
    }
}
