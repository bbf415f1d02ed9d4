/*
 * Checks that both fields are filled, shows a blocking progress dialog and runs signIn on a
 * background thread. signIn calls instagram.getLoginInstagram with the shared cookie manager. On
 * success it copies the session fields the client holds, plus the typed user name and password,
 * into the "instastory" preferences. It then opens userlist and finishes this form. A refusal only
 * shows a message.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;

import videodownloader.free.social.all.video.downloader.app.R;

/**
 * Sign-in form of the story saver. A right user name and password store the session and the
 * fields getaway reads, then open the account list; a wrong one is refused and the form stays.
 */
public class LogInFb extends AppCompatActivity {

    EditText uname, passwd;
    ProgressDialog prgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_insta);
        uname = findViewById(R.id.login_uname);
        passwd = findViewById(R.id.login_passwd);
        prgDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it mid sign-in. Only onPostExecute dismisses
        // it.
        prgDialog.setCancelable(false);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is trimmed but the password is not, so spaces around a password
                // are sent as typed.
                String u = uname.getText().toString().trim(), p = passwd.getText().toString();
                if (u.isEmpty() || p.isEmpty()) {
                    Toast.makeText(LogInFb.this, R.string.story_login_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // If showing the dialog fails, the sign-in still starts.
                try {
                    prgDialog.setMessage("Loading...");
                    prgDialog.show();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                // The activity goes in a WeakReference so the running task does not keep a closed
                // form alive.
                new signIn(new WeakReference<Activity>(LogInFb.this), prgDialog).execute(u, p);
            }
        });
    }

    /**
     * Static, so the task holds no hidden reference to the activity. It reaches the activity only
     * through mWeakActivity.
     */
    static class signIn extends AsyncTask<String, String, Boolean> {

        private WeakReference<Activity> mWeakActivity;
        private ProgressDialog prdialog;
        /**
         * Saved in doInBackground so onPostExecute can store them after a successful sign-in.
         */
        private String u, p;

        signIn(WeakReference<Activity> mWeakActivity, ProgressDialog prdialog) {
            this.mWeakActivity = mWeakActivity;
            this.prdialog = prdialog;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            u = strings[0];
            p = strings[1];
            // Network work stays off the main thread. The shared cookie manager keeps the cookies
            // this sign-in collects.
            return instagram.getLoginInstagram("https://www.instagram.com/accounts/login/ajax/", instagram.getCookiesManagers(), u, p);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Activity activity = mWeakActivity.get();
            // If the form is already gone, nothing is stored and no screen opens.
            if (activity == null) {
                return;
            }
            try {
                if (prdialog != null && prdialog.isShowing()) {
                    prdialog.dismiss();
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            if (result) {
                // These static fields were filled by the sign-in that just succeeded, so they must
                // be read here before any other sign-in runs.
                activity.getSharedPreferences("instastory", Context.MODE_PRIVATE).edit()
                        .putString("user_id", instagram.userID).putString("sessionID", instagram.sessionID)
                        .putString("cookies", instagram.cookies).putString("csrf", instagram.csrf)
                        .putString("uname", u).putString("passwd", p).apply();
                activity.startActivity(new Intent(activity, userlist.class));
                // Finishing the form means Back from the account list does not return to it.
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.story_login_refused, Toast.LENGTH_LONG).show();
            }
        }
    }
}
