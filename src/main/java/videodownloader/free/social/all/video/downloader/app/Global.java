/*
 * Wraps the private preferences file "global" so callers can read and write booleans by key. Every
 * instance opens the same file, so a flag stored through one instance is seen by all.
 */
package videodownloader.free.social.all.video.downloader.app;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings (such as the remove-ads purchase flag). */
public class Global {
    private final SharedPreferences prefs;

    public Global(Context context) {
        prefs = context.getSharedPreferences("global", Context.MODE_PRIVATE);
    }

    public boolean getPrefBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setPrefBoolean(String key, boolean value) {
        // apply writes to disk in the background, but a read right after already returns the new
        // value.
        prefs.edit().putBoolean(key, value).apply();
    }
}
