/*
 * Stores bookmarks as boolean entries keyed by the URL string itself in the PREF_APPNAME
 * preferences, and wraps a short toast.
 */
package videodownloader.free.social.all.video.downloader.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class iUtils implements down_iConstants {

//method toggles the bookmark of a url
    public static void bookmarkUrl(Context context,String url)
    {
        SharedPreferences myPrefs = context.getSharedPreferences(PREF_APPNAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();

        // A bookmarked URL has its key removed and any other URL is stored as true, so
        // isBookmarked returns false both after removal and for a URL never seen.
        if(myPrefs.getBoolean(url,false)){
            prefsEditor.remove(url).commit();
        }else {
            prefsEditor.putBoolean(url, true);
        }
        prefsEditor.commit();
    }

    //method check if is bookmarked
    public static boolean isBookmarked(Context context,String url)
    {
        SharedPreferences myPrefs = context.getSharedPreferences(PREF_APPNAME,
                Context.MODE_PRIVATE);
        return myPrefs.getBoolean(url,false);
    }

    public static   void ShowToast(Context c, String msg){
        Toast.makeText(c,msg,Toast.LENGTH_SHORT).show();
    }

}
