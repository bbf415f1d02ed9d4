/*
 * Plays the video whose path or URL arrives in the "vid" extra, full screen, in a VideoView with a
 * MediaController, and shows a spinner until the player is prepared. The speed-dial download
 * action hands the same URL to downloaderFile_insta.notificationDownloader and stores the returned
 * id in userlist.downloadid, which the queue screen lists. After that it either shows a loaded
 * interstitial ad, whose close listener ends the screen, or ends the screen at once.
 * mBaseFolderPath picks the save folder from the preferences held in getaway.sharedPref, so that
 * field must be set before a download. If setting up playback throws, the screen closes and hands
 * the path to allinone.mPlayerStream.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram;

import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.internal.NavigationMenu;

import io.github.yavski.fabspeeddial.FabSpeedDial;

import java.io.File;

import videodownloader.free.social.all.video.downloader.app.Admob.Constants;
import videodownloader.free.social.all.video.downloader.app.Global;
import videodownloader.free.social.all.video.downloader.app.R;
import videodownloader.free.social.all.video.downloader.app.Video_status.BannerAds;
import videodownloader.free.social.all.video.downloader.app.Utils.allinone;
import videodownloader.free.social.all.video.downloader.app.insta_story.Utilsinsta.downloaderFile_insta;
import videodownloader.free.social.all.video.downloader.app.Utils.webtools;

public class dplayer extends AppCompatActivity
{

    //donwload button
    FabSpeedDial fabSpeedDial;

    //progress bar
    ProgressBar mProg_player;

    //VideoView
    VideoView videoView;

    //ads local
    private InterstitialAd mInterstitialAd;
    /**
     * Container that BannerAds.showPersonalizedAds fills with the banner.
     */
    LinearLayout mlin;

    /**
     * Empty unless the intent carries a "vid" extra; PlayVideo parses whatever it holds.
     */
    String videoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.getStackTrace();
        }

        setContentView(R.layout.dplayer);
        // the browser opens this player too, before the story saver has set its preferences
        getaway.sharedPref = getSharedPreferences("instastory", MODE_PRIVATE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        videoView=findViewById(R.id.videoView);

        fabSpeedDial=findViewById(R.id.download_story_btn);

        //progress loading
        mProg_player=findViewById(R.id.prog_player);

        mlin=findViewById(R.id.ad_view);

        // The interstitial starts loading now so it may be ready by the time a download is picked.
        // If construction throws, mInterstitialAd stays null, and the listener call and the
        // isLoaded check below then throw into their own catches.
        try {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADS_Inter_ID_Insta));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {

            Crashlytics.logException(e);

        }

        try {
            // Closing the ad ends the screen, so the user leaves the player after a download
            // whether or not the ad was shown.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed()
                {
                    finish();
                }

            });

        } catch (Exception e) {

            Crashlytics.logException(e);
        }


        if(getIntent().hasExtra("vid"))
        {
            videoPath=getIntent().getStringExtra("vid");

        }

        videoView=findViewById(R.id.videoView);

        // Hidden again by the onPrepared listener in PlayVideo, or by its catch when setup fails.
        mProg_player.setVisibility(View.VISIBLE);

        PlayVideo();

        try {

            // Banner failures are swallowed so playback and the download menu still work.
            BannerAds.showPersonalizedAds(mlin, dplayer.this);

        } catch (Exception e) {

        }

        fabSpeedDial.setMenuListener(new FabSpeedDial.MenuListener() {
            @Override
            public boolean onPrepareMenu(NavigationMenu navigationMenu) {
                return true;
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();

                if(id == R.id.action_download_image)
                {

                    // Reads the extra again instead of using videoPath; without the extra only a
                    // toast appears and nothing is queued.
                    if(getIntent().hasExtra("vid")) {

                        String videoUrl=getIntent().getStringExtra("vid");

                        // The path is the base folder, a separator, a random name and whatever
                        // getExtensionFromUrl returns, appended with no separator. For example, a
                        // base of "/storage/emulated/0/F" gives "/storage/emulated/0/F/" followed
                        // by the random name and the extension.
                        String path = mBaseFolderPath() + File.separator + allinone.getRandomName() + webtools.getExtensionFromUrl(videoUrl);

                        // This id is what queue copies and queueAdapter polls until the download
                        // succeeds or fails.
                        userlist.downloadid.add(downloaderFile_insta.notificationDownloader(dplayer.this, videoUrl, path, true));

                        Toast.makeText(dplayer.this, "Download started ...", Toast.LENGTH_LONG).show();

                        try {
                            // The ad shows only when it is loaded and the purchase flag
                            // Constants.ispuduct_puchase is false (its default). In every other
                            // case the screen finishes at once. An exception here is swallowed and
                            // leaves the screen open.
                            if (mInterstitialAd.isLoaded())
                            {
                                Global mGlobal = new Global(dplayer.this);
                                boolean isAdsRemove = mGlobal.getPrefBoolean(Constants.ispuduct_puchase,false);

                                if (!isAdsRemove)
                                {
                                    mInterstitialAd.show();
                                }
                                else
                                {
                                    finish();
                                }

                            }
                            else
                            {
                                finish();
                            }

                        } catch (Exception e) {

                        }

                    }
                    else
                    {
                        Toast.makeText(dplayer.this, "ops. nothing to download here!", Toast.LENGTH_SHORT).show();
                    }


                }
                else if(id == R.id.action_setas_image)
                {
                    // Set-as and share are placeholders that only show a toast.
                    Toast.makeText(dplayer.this, "Coming Soon... :)", Toast.LENGTH_SHORT).show();

                }
                else if(id == R.id.action_share_image)
                {
                    Toast.makeText(dplayer.this, "Coming Soon... :)", Toast.LENGTH_SHORT).show();

                }

                // Every item counts as handled, including ids not matched above.
                return true;
            }

            @Override
            public void onMenuClosed() {

            }
        });

    }

    /**
     * Only exceptions thrown while wiring the view reach the catch. setVideoURI prepares the
     * player asynchronously, so errors the player reports later never get there. Playback itself
     * starts from the onPrepared callback.
     */
    private void PlayVideo() {


        /******
         Below Code Used to Play Vedio on Loaded of page....
         ********/

        try {

            getWindow().setFormat(PixelFormat.UNKNOWN);


            MediaController mediacontroller = new MediaController(dplayer.this);
            // Anchoring places the play, pause and seek controls over the VideoView.
            mediacontroller.setAnchorView(videoView);

            Uri video = Uri.parse(videoPath);
            videoView.setMediaController(mediacontroller);
            videoView.setVideoURI(video);

            videoView.requestFocus();
            // Starting in onPrepared avoids calling start on a player that has not loaded yet, and
            // keeps the spinner up for the whole load.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mProg_player.setVisibility(View.GONE);
                    videoView.start();
                }
            });

        } catch (Exception ex) {
            mProg_player.setVisibility(View.GONE);

            System.out.println("Video Play Error :" + ex.toString());

            // finish only schedules teardown, so the activity is still a usable context for the
            // fallback call below.
            finish();

            try {

                allinone.mPlayerStream(videoPath, dplayer.this);

            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }


    /**
     * "DEFAULT" marks that no folder is stored. A stored folder is returned, and mkdir creates
     * only its last path element if it is missing. Otherwise the path is built as external storage
     * + separator + foldernameinsta, created, and saved under pref_dir, so later calls take the
     * first branch.
     */
    String mBaseFolderPath() {

        String baseDir;
        if (!getaway.sharedPref.getString(getResources().getString(R.string.pref_dir),
                "DEFAULT").equals("DEFAULT")) {
            baseDir = getaway.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");

            if (!new File(baseDir).exists()) {
                new File(baseDir).mkdir();
            }


        } else {

            baseDir = Environment.getExternalStorageDirectory()
                    + File.separator + getResources().getString(R.string.foldernameinsta);

            if (!new File(baseDir).exists()) {
                new File(baseDir).mkdir();
            }

            // Saving the default means the next call returns the stored value without rebuilding
            // it.
            getaway.sharedPref.edit().putString(getResources().getString(R.string.pref_dir), baseDir).apply();
        }
        return baseDir;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up arrow just closes the player.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
