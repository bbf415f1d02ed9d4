/*
 * Checks connectivity once, in onCreate. When offline it hides the home content, adds the
 * NoInternet fragment to the root and stops. When online it wires the address field and one button
 * per screen. Go passes the field's raw text to MainActivity as the extra "urlpages", without
 * checking it. Each other button starts one activity through opens.
 */
package videodownloader.free.social.all.video.downloader.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import videodownloader.free.social.all.video.downloader.app.MoreApps.MoreAppsActivity;
import videodownloader.free.social.all.video.downloader.app.NoInternet.NoInternet;
import videodownloader.free.social.all.video.downloader.app.Subscription.InApp_Subscription_A;
import videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram.getaway;

/**
 * The launcher: an address field that opens the browser, and a way to each screen. Offline, the
 * NoInternet screen stands in its place.
 */
public class HomeApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // getActiveNetworkInfo gives null when there is no default network, which counts as
        // offline.
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            findViewById(R.id.home_content).setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().add(R.id.home_root, new NoInternet()).commit();
            // Returning here leaves every button unwired, which is harmless because their
            // container is hidden.
            return;
        }
        final EditText address = findViewById(R.id.home_url);
        findViewById(R.id.home_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so it holds whatever is typed just before Go is
                // pressed.
                startActivity(new Intent(HomeApp.this, MainActivity.class).putExtra("urlpages", address.getText().toString()));
            }
        });
        opens(R.id.home_files, recyclerview.class);
        opens(R.id.home_queue, queue.class);
        opens(R.id.home_story, getaway.class);
        // Spelled out in full because this package has its own class named queue, which the line
        // above opens.
        opens(R.id.home_story_queue, videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram.queue.class);
        opens(R.id.home_more_apps, MoreAppsActivity.class);
        opens(R.id.home_remove_ads, InApp_Subscription_A.class);
    }

    /**
     * Makes a tap on the view button start the activity screen, with no extras.
     */
    private void opens(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeApp.this, screen));
            }
        });
    }
}
