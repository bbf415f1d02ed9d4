/*
 * Startup screen for the story section. It binds the "instastory" preferences to the static
 * sharedPref, which dplayer and both tasks also read, seeds defaults on first run, and then routes
 * the user. With a connection and a stored user id and session id, it passes both to instagram and
 * runs checkLogin off the main thread. A valid session goes to userlist; otherwise giveATry logs
 * in again with the stored name and password and lands on userlist or LogInFb. Without stored ids
 * the user goes straight to LogInFb; without a connection a cancelable message is shown.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

import videodownloader.free.social.all.video.downloader.app.R;

public class getaway extends AppCompatActivity
{
    /**
     * Static so the static task classes can dismiss it; it holds the dialog built by the most
     * recent getaway onCreate.
     */
    static ProgressDialog prgDialog;
    /**
     * Also assigned in dplayer.onCreate; every use in this file relies on onCreate having set it
     * first.
     */
    static SharedPreferences sharedPref;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gataway);

        try {

            sharedPref=getSharedPreferences("instastory", Context.MODE_PRIVATE);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }


        // "isFistTime" defaults to true, so the block runs once; it is set to false in the same
        // edit.
        if(sharedPref.getBoolean("isFistTime", true))
        {
            String folderName=getResources().getString(R.string.foldernameinsta);

            SharedPreferences.Editor mEdit = sharedPref.edit();

            // The default folder is stored only on API 23 and up. On older versions pref_dir stays
            // unset, and dplayer.mBaseFolderPath builds and stores the same default on the first
            // download.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {

                try {

                    String folderPath = Environment.getExternalStorageDirectory() + File.separator + folderName;

                    if (!new File(folderPath).exists()) {
                        new File(folderPath).mkdir();
                    }

                    mEdit.putString(getResources().getString(R.string.pref_dir), folderPath);

                } catch (Exception e) {

                    Crashlytics.logException(e);
                    e.getMessage();

                }

            }

            // Empty user_id and sessionID send the user to LogInFb at the check below until a
            // login stores real values. intro=false keeps onPostResume from re-checking.
            mEdit.putBoolean("isFistTime", false).putString("user_id", "")
                    .putString("sessionID", "")
                    .putString("cookies", "")

                    .putString("csrf", "")
                    .putString("uname", "")
                    .putString("passwd", "")
                    .putBoolean("intro", false);
            // apply writes to disk asynchronously but updates the in-memory values at once, so the
            // reads below see them.
            mEdit.apply();

        }

        try {
            prgDialog=new ProgressDialog(this);
            // Not cancelable while a login check runs; checkLogin's onPostExecute dismisses it.
            prgDialog.setCancelable(false);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        if (instagram.isNetworkConnected(getApplicationContext()))
        {
            try {
                prgDialog.setMessage("Loading...");
                prgDialog.show();

            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            // Both stored ids must be non-empty before the session is checked; if either is empty,
            // no request is made.
            if(!Objects.requireNonNull(sharedPref.getString("user_id", "")).isEmpty() &&
                    !Objects.requireNonNull(sharedPref.getString("sessionID", "")).isEmpty())
            {

                instagram.setSessionID(sharedPref.getString("sessionID", ""));

                instagram.setUserID(sharedPref.getString("user_id", ""));

                try {

                    // The WeakReference lets this activity be collected if it goes away before the
                    // task ends; onPostExecute then returns early.
                    new checkLogin(new WeakReference<>(getaway.this)).execute();

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

            }

            else
                {
                    startActivity(new Intent(getaway.this, LogInFb.class));
                    finish();
                }

        }
        else
            {
                try {

                    prgDialog.setMessage("NO CONNEXTION SERVICE");
                    prgDialog.setCancelable(true);   // nothing here ends it, so back dismisses it
                    prgDialog.show();

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }


    }

    /**
     * Re-checks the session on every resume, including the first, but only when the "intro" flag
     * is true. It is seeded false, and nothing in this file sets it to true.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (instagram.isNetworkConnected(getApplicationContext()))
        {

            if (sharedPref.getBoolean("intro",false))
            {

                try {

                    prgDialog.setMessage("Loading...");

                    // Shows the dialog only when it is not already up, so the onCreate dialog is
                    // reused.
                    if (prgDialog!=null&&!prgDialog.isShowing())
                        prgDialog.show();

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

                new checkLogin(new WeakReference<>(getaway.this)).execute();

            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Fallback login. The background step returns true only when both stored "uname" and "passwd"
     * are non-empty and instagram.getLoginInstagram succeeds with them at the login URL.
     * Short-circuiting means no request is sent when either value is empty.
     */
    static class giveATry extends AsyncTask<String, String, Boolean>
    {

        private WeakReference<Activity> mWeakActivity;

        giveATry(WeakReference<Activity> mWeakActivity)
        {
            this.mWeakActivity= mWeakActivity;
        }

        @Override
        protected Boolean doInBackground(String... strings)
        {

            return !Objects.requireNonNull(sharedPref.getString("uname", "")).isEmpty() &&
                    !Objects.requireNonNull(sharedPref.getString("passwd", "")).isEmpty() &&
                    instagram.getLoginInstagram("https://www.instagram.com/accounts/login/ajax/", instagram.getCookiesManagers(), sharedPref.getString("uname",""), sharedPref.getString("passwd",""));
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            // the screen is gone (rotated or closed): a recreated one runs its own check
            Activity activity = mWeakActivity.get();
            if (activity == null) return;

            if (result)
            {
                Intent mLogin=new Intent(activity, userlist.class);
                mLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Success continues to userlist and closes the startup screen.
                activity.startActivity(mLogin);

                activity.finish();

            }

            else
            {
                // A failed retry clears the stored name and password, so the next start does not
                // try them again, and the user goes to LogInFb.
                sharedPref.edit().putString("uname", "").apply();
                sharedPref.edit().putString("passwd", "").apply();

                Intent mLogin=new Intent(activity, LogInFb.class);
                mLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(mLogin);

                activity.finish();

            }

        }
    }

    //check login
    static class checkLogin extends AsyncTask<String, String, Boolean>
    {

        /**
         * Held weakly; the static task keeps no strong reference to the screen.
         */
        private WeakReference<Activity> mWeakContext;

        checkLogin(WeakReference<Activity> mWeakContext)
        {
            this.mWeakContext= mWeakContext;
        }

        /**
         * Runs instagram.checkLoginUserSessionID off the main thread, after the session id and
         * user id were set on instagram by the caller.
         */
        @Override
        protected Boolean doInBackground(String... strings)
        {

            return instagram.checkLoginUserSessionID();

        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            // the screen is gone (rotated or closed): a recreated one runs its own check
            Activity activity = mWeakContext.get();
            if (activity == null) return;

            // A valid session dismisses the loading dialog and opens userlist. The "Success" text
            // is set just before the dismiss.
            if (result)
            {

                try {

                    if (prgDialog!=null&&prgDialog.isShowing())
                    {
                        prgDialog.setMessage("Success");
                        prgDialog.dismiss();

                    }

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

                Intent login=new Intent(activity, userlist.class);
                login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    activity.startActivity(login);
                    activity.finish();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            else
            {
                // The dialog closes before giveATry runs, so the retry runs without a visible
                // spinner.
                try {

                    if (prgDialog!=null&&prgDialog.isShowing())
                    {
                       prgDialog.dismiss();
                    }

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

                // The same activity is passed on in a new weak reference, so the retry also skips
                // its result if the screen is gone.
                new giveATry(new WeakReference<>(activity)).execute();

            }

        }
    }

}
