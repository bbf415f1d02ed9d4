/*
 * Shows a three-column grid of the story items held in the static list instagram.userResults and
 * titles the screen with the first item's username. If the list is empty, a dialog asks the user
 * to try other users. The download-all button builds one Runnable per item and hands it to a new
 * Permission_insta with the storage permission and a request code. Each Runnable picks the video
 * or picture URL, saves it to a randomly named file under the folder from mBaseFolderPath, and
 * adds the returned id to userlist.downloadid. It may then show an interstitial ad. Taps on single
 * items are handled by userDataAdapter.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

import videodownloader.free.social.all.video.downloader.app.Admob.Constants;
import videodownloader.free.social.all.video.downloader.app.Global;
import videodownloader.free.social.all.video.downloader.app.R;
import videodownloader.free.social.all.video.downloader.app.Video_status.BannerAds;
import videodownloader.free.social.all.video.downloader.app.insta_story.Utilsinsta.Permission_insta;
import videodownloader.free.social.all.video.downloader.app.Utils.allinone;
import videodownloader.free.social.all.video.downloader.app.insta_story.Utilsinsta.downloaderFile_insta;
import videodownloader.free.social.all.video.downloader.app.Utils.webtools;

public class userData extends AppCompatActivity {
    RecyclerView mRecyclerView;
    ArrayList<instagram.usermapdata> userdataarr;
    private InterstitialAd mInterstitialAd;
    LinearLayout mlinear;
    Button downloadall;
    Permission_insta mPermission;
    /**
     * Request code handed to every Permission_insta built in the download-all loop; all items
     * share the same value, 1213.
     */
    static int CODE_REQUEST_PERMISSION_STORAGE = 1213;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.userdata_insta);
        // Only the reference is assigned, so this screen reads the same list object that
        // instagram.userResults holds. userlistAdapter.getData opens this screen only after
        // checking that list is non-empty.
        userdataarr = instagram.userResults;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // An empty list leaves the title as a bare "@".
            if (userdataarr.size() > 0) {
                getSupportActionBar().setTitle("@" + userdataarr.get(0).getUsername());
            } else {
                getSupportActionBar().setTitle("@");

            }
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        downloadall = findViewById(R.id.downloadall);
        mRecyclerView = findViewById(R.id.userdata);
        mlinear = findViewById(R.id.ad_view);
        // Three columns per row; each cell is inflated by userDataAdapter.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setHasFixedSize(true);
        // Any failure while creating or loading the interstitial is swallowed, so the rest of
        // onCreate still runs.
        try {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADS_Inter_ID_Insta));
            final AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {
        }


        try {
            // Requests a fresh ad each time one is closed, so a later download can show another.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                }
            });
        } catch (Exception e) {
        }


        // With no items the grid gets no adapter, and only the dismissible dialog tells the user
        // why.
        if (userdataarr.size() > 0) {
            loadUserData(this, userdataarr);
        } else {
            new AlertDialog.Builder(this).setCancelable(true).setMessage("Please Try Other Users.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    dialogInterface.dismiss();
                }
            }).show();

        }

        try {
            BannerAds.showPersonalizedAds(mlinear, this);
        } catch (Exception e) {
        }
        // Each item gets its own Runnable and its own Permission_insta. The mPermission field is
        // overwritten on every pass, so after the loop it holds the last item's checker.
        downloadall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userdataarr.size() > 0) {
                    for (instagram.usermapdata user : userdataarr) {
                        String url = "";
                        // Videos download from getVideo, everything else from getPicture; the
                        // chosen URL is also the source of the file extension.
                        if (user.getIsVideo()) {
                            url = user.getVideo();
                        } else {
                            url = user.getPicture();
                        }
                        // Copied into a final local because the anonymous Runnable below can only
                        // capture effectively final variables.
                        final String final_url = url;

                        Runnable downloadItem = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The file name is the folder path, a separator, a random
                                    // name, and the extension from the URL joined directly.
                                    // Calling mBaseFolderPath here also creates the folder if it
                                    // is missing.
                                    String New_path = mBaseFolderPath() + File.separator + allinone.getRandomName()+webtools.getExtensionFromUrl(final_url);
                                    long downloadid = downloaderFile_insta.notificationDownloader(userData.this, final_url, New_path, true);
                                    // The id goes into the static list in userlist, which outlives
                                    // this screen.
                                    userlist.downloadid.add(downloadid);
                                    // If any step above throws, this toast is not shown for that
                                    // item; the failure toast is shown instead.
                                    Toast.makeText(userData.this, "Download started ...", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    Toast.makeText(userData.this, "Download failed. please try again!", Toast.LENGTH_LONG).show();
                                }

                                // After each item's download attempt an already-loaded ad is
                                // shown, unless the purchase flag in Global's preferences is true.
                                // When no ad is ready, a load is started instead.
                                try {
                                    if (mInterstitialAd.isLoaded()) {
                                        Global g = new Global(userData.this);
                                        if (!g.getPrefBoolean(Constants.ispuduct_puchase, false)) {
                                            mInterstitialAd.show();
                                        }
                                    } else {
                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    }
                                } catch (Exception e) {
                                }

                            }
                        };
                        mPermission = new Permission_insta(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                , downloadItem, CODE_REQUEST_PERMISSION_STORAGE
                        );
                        mPermission.check(userData.this);


                    }
                }


            }
        });


    }

    /**
     * Builds a new adapter over the given list and attaches it. notifyDataSetChanged makes the
     * grid bind every item at once.
     */
    void loadUserData(Activity activity, ArrayList<instagram.usermapdata> mList) {
        RecyclerView.Adapter<userDataAdapter.ViewHolder> new_adp = new userDataAdapter(activity, mList);
        mRecyclerView.setAdapter(new_adp);
        new_adp.notifyDataSetChanged();
    }





    /**
     * The action-bar home arrow closes this screen; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * If the pref_dir preference holds anything other than "DEFAULT", that path is used and
     * created when missing. Otherwise the path is external storage plus the foldernameinsta
     * string, which is created and then saved to pref_dir. Either way only the last directory
     * level is made, because File.mkdir does not create parents.
     */
    String mBaseFolderPath() {
        String filepath = "";
        if (!getaway.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            filepath = getaway.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            File folder = new File(filepath);
            if (!folder.exists()) {
                folder.mkdir();
            }
        } else {
            filepath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldernameinsta);
            File f = new File(filepath);
            if (!f.exists()) {
                f.mkdir();
            }

            // Saving the default path means later calls take the first branch, and the default
            // path is not rebuilt again.
            SharedPreferences.Editor editor = getaway.sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), filepath);
            editor.apply();

        }
        return filepath;
    }
}
