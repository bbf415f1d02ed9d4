/*
 * Lists the media files found in one download folder, newest first, with a search filter, an
 * optional promoted-app card and handlers for results from a move screen and a folder chooser.
 * onCreate builds the views and hands a runnable that calls loadMedia to the storage permission
 * check. loadMedia clears jData and loadFiles refills it from the folder given by mBaseFolderPath,
 * then sets a new recyclerviewAdapter over it. Search, a finished rename, a move result and a
 * newly chosen folder all come back through loadMedia or build a new adapter from jData.
 */
package videodownloader.free.social.all.video.downloader.app;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import videodownloader.free.social.all.video.downloader.app.Admob.Constants;
import videodownloader.free.social.all.video.downloader.app.SingleApp.RetroClientSingle;
import videodownloader.free.social.all.video.downloader.app.SingleApp.SingleApp;
import videodownloader.free.social.all.video.downloader.app.Utils.Permission;
import videodownloader.free.social.all.video.downloader.app.Utils.allinone;
import videodownloader.free.social.all.video.downloader.app.Video_status.BannerAds;

/**
 * The rename dialog calls back into renameFromDialog, and SearchView query changes land in
 * onQueryTextChange.
 */
public class recyclerview extends AppCompatActivity implements dialog_rename.OnCompleteListener,
        SearchView.OnQueryTextListener {
    private RecyclerView mRecyclerView;
    /**
     * The full, unfiltered list for the current folder. Search builds filtered copies from it and
     * never changes it, so clearing the query shows every file again.
     */
    public ArrayList<recyclerviewItem>  jData = new ArrayList<>();
    /**
     * Request code for the move screen. onActivityResult checks it first, before
     * REQUEST_DIRECTORY.
     */
    static int ACTIVITY_CODE_REQUEST_PATH = 234;
    final int CODE_REQUEST_PERMISSION_STORAGE = 123, REQUEST_DIRECTORY = 8729;
    SharedPreferences sharedPref;
    public String folderName = "";
    /**
     * Path of the file to move, read when the ACTIVITY_CODE_REQUEST_PATH result arrives. An empty
     * value makes that result show the failure toast.
     */
    public static String  filepath = "";
    Permission mPermission;
    LinearLayout linearLayout;
    TextView mAppName, mAppSize, mShortDiscription;
    String mUrl;
    ImageView mThumpnail;
    RelativeLayout mLin;
    Button mInstall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Failures here are swallowed. The activity then runs with its normal window flags.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.getStackTrace();
        }

        try {
            setContentView(R.layout.recyclerview);
        } catch (Exception exception) {
            Crashlytics.logException(exception);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);

        try {
            // The action bar is only set up on Lollipop and later. Below that getSupportActionBar
            // can return null, which the next block checks for.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setSupportActionBar(toolbar);
                Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception exception) {
            Crashlytics.logException(exception);
        }
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getResources().getString(R.string.mn_files));
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        } catch (Exception exception) {
            Crashlytics.logException(exception);
        }

        // Must be set before loadMedia runs, because mBaseFolderPath reads and writes these
        // preferences.
        sharedPref = getSharedPreferences(getResources().getString(R.string.pref_appname),
                Context.MODE_PRIVATE);

        folderName = getResources().getString(R.string.foldername);
        mRecyclerView = (RecyclerView)findViewById(R.id.my_recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        linearLayout = findViewById(R.id.unitads);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mThumpnail = findViewById(R.id.appicon);
        mAppName = findViewById(R.id.apptital);
        mAppSize = findViewById(R.id.appsize);
        mShortDiscription = findViewById(R.id.appdiscription);
        mLin = findViewById(R.id.lin_url);
        mInstall = findViewById(R.id.btn_install);


        // The promoted-app card is shown only when all four Constants strings are non-empty, and
        // is hidden otherwise. The card and its install button open the same URL, and a missing
        // handler for that URL is logged, not thrown.
        if (!Constants.app_tital.isEmpty()
                && !Constants.app_mb.isEmpty()
                && !Constants.app_discription.isEmpty()
                && !Constants.app_url.isEmpty()) {
            try {

                mAppName.setText(Constants.app_tital);
                mAppSize.setText(Constants.app_mb);
                mShortDiscription.setText(Constants.app_discription);

                mLin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.app_url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Crashlytics.logException(e);
                        }
                    }
                });
                mInstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.app_url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Crashlytics.logException(e);
                        }
                    }
                });

                // Starts an asynchronous fetch whose callback sets the card's thumbnail.
                loadApp();
            } catch (Exception exception) {
                Crashlytics.logException(exception);
            }

        } else {
            mLin.setVisibility(View.GONE);
        }

        try {
            BannerAds.showAppBannerAds(linearLayout,recyclerview.this);
        } catch (Exception error) {
            Crashlytics.logException(error);
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                loadMedia();
            }
        };

        // The request code passed here is the one onRequestPermissionsResult compares against.
        mPermission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                runnable, CODE_REQUEST_PERMISSION_STORAGE);
        mPermission.check(this);

    }

    public void loadApp() {
        // Every entry in the response loads into the same mThumpnail, so only the last entry's
        // image stays shown. A null body or list throws inside the try and is logged.
        Call<SingleApp> trending = RetroClientSingle.getInstance().getadmob();
        trending.enqueue(new Callback<SingleApp>() {
            @Override
            public void onResponse(Call<SingleApp> call, Response<SingleApp> response) {
                try {
                    List<SingleApp> menuList = response.body().getAdmob();

                    for (int i = 0; i < menuList.size(); i++) {

                        Picasso.get()
                                .load("http://app-thumbnails.example/" + menuList.get(i).getThumb())
                                .error(R.drawable.thunbails)
                                .placeholder(R.drawable.thunbails)
                                .into(mThumpnail);

                    }


                } catch (Exception exception) {
                    Crashlytics.logException(exception);
                }


            }

            @Override
            public void onFailure(Call<SingleApp> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recycler, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView searchView;

        try {
            // If the action view can't be cast or is null, the exception is logged and search
            // stays unwired.
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setOnQueryTextListener(this);
        } catch (Exception error) {
            Crashlytics.logException(error);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home/up arrow closes this screen instead of navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void loadMedia(){

        // Cleared first so that each reload replaces the entries instead of adding duplicates.
        jData.clear();
            loadFiles(jData,mRecyclerView);

    }

    void loadFiles(ArrayList<recyclerviewItem> mData,RecyclerView recyclerView){
        try {
            // mBaseFolderPath may create the folder and save it as the preference before it is
            // listed.
            File dir = new File(mBaseFolderPath());
            // listFiles returns null when the folder is missing or unreadable. In that case no
            // new adapter is set, and the current one is told that the list was emptied.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Only regular files that one of the four allinone type checks accepts are
                    // kept. Subfolders are skipped, not searched.
                    if (!file.isDirectory() && (allinone.isVideo(file.getAbsolutePath()) || allinone.isAudio(file.getAbsolutePath()) ||
                            allinone.isImage(file.getAbsolutePath()) || allinone.isPDF(file.getAbsolutePath()))) {
                        mData.add(new recyclerviewItem(file.getAbsolutePath()
                                , file.getName(), file.lastModified()));
                    }
                }

                // rhs is compared to lhs, so the order is descending. For example, a file changed
                // at 200 comes before one changed at 100.
                Collections.sort(mData, new Comparator<recyclerviewItem>() {
                    @Override
                    public int compare(recyclerviewItem lhs, recyclerviewItem rhs) {
                        return rhs.getLastModifed().compareTo(lhs.getLastModifed());
                    }
                });

                // A fresh adapter is built over jData itself, not a copy, so later clears of jData
                // affect it.
                RecyclerView.Adapter mAdapter = new recyclerviewAdapter(this, mData);
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

            } else if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }catch (Exception exception){
            Crashlytics.logException(exception);
        }

    }

    @Override
    public void renameFromDialog() {
        loadMedia();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // After moveFile succeeds, the list is reloaded and the gallery entries are updated. An
        // IOException skips the reload and gallery update and only shows the failure toast.
        if (requestCode == ACTIVITY_CODE_REQUEST_PATH) {

            if (!filepath.isEmpty() && data != null) {

                File file = new File(filepath);
                // The destination folder comes from the selected_dir extra.
                File folder = new File(data.getStringExtra("selected_dir"));
                try {

                    allinone.moveFile(file, folder, true);
                    loadMedia();
                    Toast.makeText(this, "Moved Successful.", Toast.LENGTH_SHORT).show();
                    allinone.removeFromGallery(file, this);
                    allinone.addTogallery(folder, this);

                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(),
                            "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(getApplicationContext(),
                        "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
            }
            return;
        } else if (requestCode == REQUEST_DIRECTORY) {

            // Without result data, the current folder preference is left as it is.
            if (data == null) {
                return;
            }

            final SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();
            // Saved under pref_dir, which mBaseFolderPath reads on the reload that follows.
            editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra("selected_dir"));
            editor.apply();
            loadMedia();
        }


    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView itself. Filtering happens on
        // each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Matching is a case-insensitive substring test on titles. For example, "Clip" keeps
        // "my_clip.mp4", and empty text keeps every item. Each change sets a new adapter over the
        // filtered copy.
        ArrayList<recyclerviewItem> data_catched = new ArrayList<>();
        for (int i = 0; i < jData.size(); i++) {
            if (jData.get(i).getTitle().toLowerCase().contains(newText.toLowerCase())) {data_catched.add(jData.get(i));}
        }
        try {

            RecyclerView.Adapter mAdapter = new recyclerviewAdapter(this,data_catched);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

        } catch (Exception exception) {
            Crashlytics.logException(exception);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CODE_REQUEST_PERMISSION_STORAGE) {
            // When granted, the activity is finished and restarted with the same intent after 500
            // ms, so onCreate runs again with the permission in place. When denied, Permission's
            // handler runs after the same delay.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        finish();
                        startActivity(getIntent());
                    }
                }, 500);

            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPermission.notgrantedPermission(recyclerview.this);
                    }
                }, 500);
            }
        }
    }

    /**
     * Opens the folder chooser with the app folder name as the default new folder. Its result
     * returns to the REQUEST_DIRECTORY branch of onActivityResult.
     */
    void dirPicker() {
        final Intent chooserIntent = new Intent(this, DirectoryChooserActivity.class);
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName(getResources().getString(R.string.foldername))
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();

        chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
        startActivityForResult(chooserIntent, REQUEST_DIRECTORY);
    }

    /**
     * "DEFAULT" marks that no folder is stored yet. A stored path is created with mkdir if it is
     * missing, which makes only the last level. Otherwise the app folder under external storage is
     * created and saved, so later calls take the first branch.
     */
    String mBaseFolderPath() {
        String fpath;
        if (!sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").
                equals("DEFAULT")) {

            fpath = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!new File(fpath).exists()) {
                new File(fpath).mkdir();
            }
        } else {

            fpath = Environment.getExternalStorageDirectory() + File.separator +
                    getResources().getString(R.string.foldername);
            if (!new File(fpath).exists()) {
                new File(fpath).mkdir();
            }
            final SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), fpath);
            editor.apply();

        }

        return fpath;
    }



}
