/*
 * Fetches the reels tray on a background AsyncTask and, after a true result, lists the accounts in
 * instagram.userList. A search box filters that list by username or full name. The static
 * mRecyclerView and prgDialog let the static nested task reach this screen's views without holding
 * the activity itself. The static downloadid list collects download ids added by userData. The
 * menu offers a share screen and a logout that clears cookies, stored login preferences and
 * instagram's user and session ids before opening LogInFb.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import videodownloader.free.social.all.video.downloader.app.R;
import videodownloader.free.social.all.video.downloader.app.Video_status.BannerAds;

public class userlist extends AppCompatActivity implements androidx.appcompat.widget.SearchView.OnQueryTextListener {
    /**
     * Static so the static userlistData task can set its adapter. Each onCreate reassigns it to
     * the newest screen's view.
     */
    static RecyclerView mRecyclerView;
    /**
     * Created in onCreate and never cancellable. The fetch task sets a message and dismisses it
     * only when it is showing.
     */
    static ProgressDialog prgDialog;
    LinearLayout mlinear;

    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static and shared: userData appends one id for each download it starts, and the list
     * survives across screens.
     */
    public static ArrayList<Long> downloadid = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_insta);
        Toolbar toolbar = findViewById(R.id.toolbar);

        try {
            setSupportActionBar(toolbar);
            // requireNonNull throws if the toolbar gave no action bar; the exception is logged to
            // Crashlytics instead of crashing.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }


        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.socialx));
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        prgDialog = new ProgressDialog(this);
        mlinear = findViewById(R.id.ad_view);


        prgDialog.setCancelable(false);

        mRecyclerView = findViewById(R.id.userlist);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        try {
            BannerAds.showPersonalizedAds(mlinear, this);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // The fetch runs each time the activity is created, including after recreation.
        loadUserList();


    }

    void loadUserList() {
        // Only a weak reference is handed over, so a pending task does not keep a closed activity
        // in memory.
        userlistData asyncTask = new userlistData(new WeakReference<Activity>(this));
        asyncTask.execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    public static class userlistData extends AsyncTask<String, String, Boolean> {
        // Weak reference to the activity
        private WeakReference<Activity> mWeakContext;

        userlistData(WeakReference<Activity> mWeakContext) {
            this.mWeakContext = mWeakContext;
        }

        @Override
        protected Boolean doInBackground(String... stories) {
            // A true result is what leads onPostExecute to build the list from instagram.userList.
            return instagram.getUserList("https://i.instagram.com/api/v1/feed/reels_tray/");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {

                try {
                    if (prgDialog != null && prgDialog.isShowing()) {
                        prgDialog.setMessage("Success");
                        prgDialog.dismiss();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                // the screen is gone (rotated or closed): a recreated one loads its own list
                if (mWeakContext.get() == null) return;
                // A new adapter over the shared instagram.userList replaces whatever the list
                // showed before.
                RecyclerView.Adapter<userlistAdapter.ViewHolder> new_adp = new userlistAdapter(mWeakContext.get(), instagram.userList);
                mRecyclerView.setAdapter(new_adp);
                new_adp.notifyDataSetChanged();
            } else {
                try {
                    if (prgDialog != null && prgDialog.isShowing()) {
                        prgDialog.setMessage("fail");
                        prgDialog.dismiss();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_insta, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        try {


            // The search item's action view is cast to the androidx SearchView; failures are
            // logged and the menu is still shown.
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setOnQueryTextListener(this);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // finish is called, but control still falls through to the other checks and the superclass
        // call.
        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.share) {
            startActivity(new Intent(this, recyclerview.class));
        }
        if (id == R.id.logout) {
            deleteCookies();
            // All six stored login keys, including the saved password, are overwritten with empty
            // strings; apply writes them asynchronously.
            getaway.sharedPref.edit().putString("user_id", "").putString("sessionID", "").putString("cookies", "").putString("csrf", "").putString("uname", "").putString("passwd", "").apply();
            instagram.setUserID("");
            instagram.setSessionID("");
            startActivity(new Intent(this, LogInFb.class));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void deleteCookies() {
        try {
            // Clears every cookie in the app's WebView cookie store.
            CookieManager.getInstance().removeAllCookie();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the SearchView's default handling; filtering happens as
        // the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {

        // Matching is a case-insensitive substring test on username or on the fullname field. For
        // example, "ann" matches a username "joanna". An empty query matches everyone because
        // contains("") is true.
        ArrayList<instagram.usermap> tempArray = new ArrayList<>();
        for (int i = 0; i < instagram.userList.size(); i++) {

            if (instagram.userList.get(i).getUsername().toLowerCase().contains(s.toLowerCase()) || instagram.userList.get(i).fullname.toLowerCase().contains(s.toLowerCase())) {
                tempArray.add(instagram.userList.get(i));
            }

        }
        // A new adapter over the filtered copy is attached on every keystroke; instagram.userList
        // itself is never changed.
        RecyclerView.Adapter<userlistAdapter.ViewHolder> new_adp = new userlistAdapter(this, tempArray);

        mRecyclerView.setAdapter(new_adp);
        new_adp.notifyDataSetChanged();
        return false;
    }

}
