/*
 * Lists the media files in the user's download folder newest first, filters them by name from the
 * search view, and shows a promoted-app card and a banner ad above them. onCreateView wires the
 * views, then hands mResult to Permission so that the file scan in loadMedia runs through it.
 * loadMedia empties jData and rebuilds it from mBaseFolderPath, which also stores a default folder
 * in SharedPreferences. jData is the unfiltered list that search filters read. onActivityResult
 * and renameFromDialog reload it after a file is moved, a new folder is picked or a file is
 * renamed.
 */
package videodownloader.free.social.all.video.downloader.app.MyFiles;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import videodownloader.free.social.all.video.downloader.app.Admob.Constants;
import videodownloader.free.social.all.video.downloader.app.R;
import videodownloader.free.social.all.video.downloader.app.MoreApps.RetroClientMore;
import videodownloader.free.social.all.video.downloader.app.SingleApp.RetroClientSingle;
import videodownloader.free.social.all.video.downloader.app.SingleApp.SingleApp;
import videodownloader.free.social.all.video.downloader.app.Utils.Permission;
import videodownloader.free.social.all.video.downloader.app.Utils.allinone;
import videodownloader.free.social.all.video.downloader.app.Video_status.BannerAds;
import videodownloader.free.social.all.video.downloader.app.dialog_rename;
import videodownloader.free.social.all.video.downloader.app.recyclerviewAdapter;
import videodownloader.free.social.all.video.downloader.app.recyclerviewItem;

public class Downloads extends Fragment implements SearchView.OnQueryTextListener,dialog_rename.OnCompleteListener {

    /**
     * Matched in onRequestPermissionsResult to recognise the storage request made through
     * mPermission.
     */
    final int CODE_REQUEST_PERMISSION_STORAGE = 123;

    String mUrl;
    TextView mAppName, mAppSize, mShortDiscription;
    ImageView mThumpnail, back_arrow;
    Button mInstall;
    RelativeLayout mLin;

    SharedPreferences sharedPref;
    LinearLayout linearLayout;

    public String folderName = "";
    /**
     * The full, unfiltered scan result; search builds filtered copies and never changes it.
     */
    public ArrayList<recyclerviewItem> jData = new ArrayList<>();
    /**
     * Request code whose result moves the file at filepath into the chosen directory.
     */
    static int ACTIVITY_CODE_REQUEST_PATH = 234;
    /**
     * Path of the file to move; this class only reads it, in onActivityResult.
     */
    public static String filepath = "";
    /**
     * Request code used by dirPicker; its result replaces the saved download folder.
     */
    final int REQUEST_DIRECTORY = 8729;
    Permission mPermission;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_downloads, container, false);

        sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        folderName = getResources().getString(R.string.foldername);


        try {
            // The fragment's toolbar becomes the host activity's action bar titled Videos. A host
            // that is not an AppCompatActivity throws a ClassCastException, which is caught so the
            // rest of the view still gets built.
            final Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Videos");
            setHasOptionsMenu(true);
        } catch (Exception e) {
        }


        ///// ===== LOAD LIST ---------
        mRecyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        linearLayout = v.findViewById(R.id.unitads);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ///////----- APP DATA
        mThumpnail = (ImageView)v.findViewById(R.id.appicon);
        mAppName = (TextView)v.findViewById(R.id.apptital);
        mAppSize = (TextView)v.findViewById(R.id.appsize);
        mShortDiscription = (TextView)v.findViewById(R.id.appdiscription);
        mLin = (RelativeLayout)v.findViewById(R.id.lin_url);
        mInstall = (Button)v.findViewById(R.id.btn_install);
        ///////----- APP DATA

        if (Constants.app_tital.isEmpty() || Constants.app_mb.isEmpty() || Constants.app_discription.isEmpty() || Constants.app_url.isEmpty()){
            mLin.setVisibility(View.GONE);
        } else {

            try {
                mAppName.setText(Constants.app_tital);
                mAppSize.setText(Constants.app_mb);
                mShortDiscription.setText(Constants.app_discription);
                mLin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.app_url)));
                        }catch (ActivityNotFoundException e){}
                    }
                });
                mInstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.app_url)));
                        }catch (ActivityNotFoundException e){}
                    }
                });
                loadApp();
            } catch (Exception e){}
        }

        try {
            BannerAds.showAppBannerAds(linearLayout, getActivity());
        }catch (Exception e){}


        // The initial file scan is only reached through this Runnable, which Permission receives
        // together with the request code.
        Runnable mResult = new Runnable() {
            @Override
            public void run() {
                loadMedia();
            }
        };
        mPermission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, mResult, CODE_REQUEST_PERMISSION_STORAGE);
        mPermission.check(getActivity());

        return v;
    }
    //////////===== LOAD IMAGE ON IMAGE-VIEW ========/////////
    public void loadApp(){
        // Every returned entry loads into the same mThumpnail. Picasso cancels an earlier request
        // when the same target is given again, so the last entry's image is the one that stays. A
        // failed call changes nothing.
        Call<SingleApp> call = RetroClientSingle.getInstance().getadmob();
        call.enqueue(new Callback<SingleApp>() {
            @Override
            public void onResponse(Call<SingleApp> call, Response<SingleApp> response) {
                try {
                    List<SingleApp> singleApp = response.body().getAdmob();
                    for (int i = 0; i < singleApp.size(); i++){
                        Picasso.get()
                                .load(RetroClientMore.rootUrl()+singleApp.get(i).getThumb())
                                .error(R.drawable.thunbails)
                                .placeholder(R.drawable.thunbails)
                                .into(mThumpnail);

                    }
                } catch (Exception e){}
            }
            @Override
            public void onFailure(Call<SingleApp> call, Throwable t) {
            }
        });
    }

    private RecyclerView mRecyclerView;

    public void loadMedia() {
        // Clearing first keeps repeated reloads from duplicating entries, since loadFiles only
        // appends.
        jData.clear();
        loadFiles(jData, mRecyclerView);
    }

    void loadFiles(ArrayList<recyclerviewItem> data_list, RecyclerView recyclerView) {
        File currentDir = new File(mBaseFolderPath());
        // listFiles returns null when the path is not a readable directory, and then the else
        // branch below runs instead.
        File[] files = currentDir.listFiles();
        if (files != null) {
            for (File f : files) {
                try {
                    // Only plain files that allinone classifies as video, audio, image or PDF are
                    // listed; an exception on one file skips just that file.
                    if (!f.isDirectory() && (allinone.isVideo(f.getAbsolutePath()) || allinone.isAudio(f.getAbsolutePath()) || allinone.isImage(f.getAbsolutePath()) || allinone.isPDF(f.getAbsolutePath())))
                        data_list.add(new recyclerviewItem(f.getAbsolutePath(), f.getName(), f.lastModified()));
                } catch (Exception e) {
                }
            }

            try {
                // Reverse Order : Newest files goes in top;
                Collections.sort(data_list, new Comparator<recyclerviewItem>() {
                    public int compare(recyclerviewItem f1, recyclerviewItem f2) {
                        // Sorts by modification time, descending: for f1 at 100 and f2 at 200 the
                        // result is positive, so f2 comes first.
                        return f2.getLastModifed().compareTo(f1.getLastModifed());
                    }
                });
            } catch (Exception e) {
            }

            try {
                // A new adapter is set on every load rather than updating the previous one.
                recyclerviewAdapter adapter = new recyclerviewAdapter(getActivity(), data_list);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        } else if (recyclerView.getAdapter() != null) {
            // jData was emptied before this call; the current adapter is told so.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Toast.makeText(getActivity(), "toast",Toast.LENGTH_SHORT).show();
        // The move needs both a non-empty filepath and a returned intent; otherwise an error toast
        // is shown.
        if (requestCode == ACTIVITY_CODE_REQUEST_PATH) {
            if (!filepath.isEmpty() && data != null) {
                File file = new File(filepath);
                File destDir = new File(data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                try {
                    // After the move the list is reloaded. Then allinone drops the old path from
                    // the gallery and adds the destination. An IOException from any of these steps
                    // shows the error toast instead.
                    allinone.moveFile(file, destDir, true);
                    loadMedia();
                    Toast.makeText(getActivity(), "Moved Successful.", Toast.LENGTH_SHORT).show();

                    allinone.removeFromGallery(file, getActivity());
                    allinone.addTogallery(destDir, getActivity());
                } catch (IOException e) {
                    Toast.makeText(getActivity(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                }
                return;
            } else {
                Toast.makeText(getActivity(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_DIRECTORY) {
            if (data != null) {
                try {
                    // The chosen directory is stored under pref_dir, where mBaseFolderPath reads
                    // it on the reload that follows.
                    SharedPreferences dSP = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = dSP.edit();
                    editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                    editor.apply();
                    loadMedia();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        final ArrayList<recyclerviewItem> filteredModelList = new ArrayList<>();
        // Matches titles by substring, ignoring case. An empty query matches every item, which
        // restores the full list because jData itself is never filtered.
        for (int i = 0; i < jData.size(); i++) {
            final String text = jData.get(i).getTitle().toLowerCase();
            if (text.contains(newText.toLowerCase())) {
                filteredModelList.add(jData.get(i));
            }
        }
        try {
            recyclerviewAdapter adapter = new recyclerviewAdapter(getActivity(), filteredModelList);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e){}
        // Returning false lets the SearchView perform its default action as well.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_REQUEST_PERMISSION_STORAGE) {
            // On a grant, after 500 ms the host activity finishes and restarts with its own
            // intent, so the whole screen is rebuilt with storage access. On a refusal, Permission
            // handles it after the same delay.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                        startActivity(getActivity().getIntent());
                    }
                }, 500);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPermission.notgrantedPermission(getActivity());
                    }
                }, 500);
            }
        }
    }

    void dirPicker() {
        final Intent chooserIntent = new Intent(getActivity(), DirectoryChooserActivity.class);
        // The chooser offers foldername as the name for a new directory and allows read-only ones;
        // its result comes back under REQUEST_DIRECTORY.
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName(getResources().getString(R.string.foldername))
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();

        chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
        startActivityForResult(chooserIntent, REQUEST_DIRECTORY);
    }

    String mBaseFolderPath() {
        String baseDir;
        // The string DEFAULT means no folder has been saved yet. Any saved path is used as is, and
        // its last segment is created if missing.
        if (!sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            baseDir = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!new File(baseDir).exists())
                new File(baseDir).mkdir();
        } else {
            // Without a saved path, the folder named by foldername directly under external storage
            // is used, for example /storage/emulated/0 plus a separator plus the name. It is then
            // saved, so later calls take the first branch.
            baseDir = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            if (!new File(baseDir).exists())
                new File(baseDir).mkdir();
            SharedPreferences dSP = sharedPref;
            SharedPreferences.Editor editor = dSP.edit();
            editor.putString(getResources().getString(R.string.pref_dir), baseDir);
            editor.apply();
        }
        return baseDir;
    }
    @Override
    public void renameFromDialog() {
        // Rescans the folder, so jData and the list match what is on disk.
        loadMedia();
    }
}
