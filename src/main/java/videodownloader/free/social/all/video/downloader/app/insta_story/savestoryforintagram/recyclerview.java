/*
 * Shows the media files of one storage folder as a three-column grid with a title search, and
 * handles the results of moving a file or choosing a folder. onCreate builds the views and hands
 * loadMedia to a storage-permission helper; loadMedia clears jData and loadFiles refills it,
 * newest first, from the folder mBaseFolderPath resolves, behind a new adapter. The adapter's move
 * action stores the file in the static filepath and starts a picker; onActivityResult uses that
 * result to move the file and reload. Search builds filtered copies of jData, while a finished
 * rename or a newly chosen folder reloads from disk.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram;

import android.Manifest.permission;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.HadiSoft.directorypicker.directoryPicker;
import com.HadiSoft.directorypicker.directoryPickerConfig;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import videodownloader.free.social.all.video.downloader.app.R;
import videodownloader.free.social.all.video.downloader.app.dialog_rename;
import videodownloader.free.social.all.video.downloader.app.insta_story.Utilsinsta.Permission_insta;
import videodownloader.free.social.all.video.downloader.app.Utils.allinone;

public class recyclerview extends AppCompatActivity implements SearchView.OnQueryTextListener, dialog_rename.OnCompleteListener {

    private RecyclerView mRecyclerView;
    /**
     * The full, unfiltered file list. loadMedia refills it, search reads from it, and the adapter
     * that loadFiles sets holds this same object.
     */
    public ArrayList<recyclerviewItem> jData;
    /**
     * Source path for a pending move. The adapter's move action writes it before opening the
     * directory picker, and onActivityResult reads it. It is static so the adapter can set it
     * through the class name.
     */
    public static String filepath = "";
    /**
     * Request code for the move picker. The adapter passes it both as an extra and to
     * startActivityForResult, so the result comes back to onActivityResult here.
     */
    static int ACTIVITY_CODE_REQUEST_PATH = 234;
    public recyclerview() {
        jData = new ArrayList<>();
    }

    public String folderName = "";
    /**
     * 123 ties the permission request to onRequestPermissionsResult, and 8729 ties dirPicker to
     * its branch in onActivityResult.
     */
    final int CODE_REQUEST_PERMISSION_STORAGE = 123, REQUEST_DIRECTORY = 8729;
    Permission_insta mPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A failure to set fullscreen, the layout or the action bar is swallowed, and setup
            // carries on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch (Exception e){
            e.getStackTrace();
        }

        try {
            setContentView(R.layout.recyclerview);
        } catch (Exception e) {
        }
        //toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        try {
            setSupportActionBar(toolbar);
            // The up arrow shown here sends android.R.id.home, which onOptionsItemSelected turns
            // into finish().
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
        }
        try {
            if (getSupportActionBar() != null) {

                getSupportActionBar().setTitle(getResources().getString(R.string.mn_files));
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        } catch (Exception e) {
        }

        folderName = getResources().getString(R.string.foldernameinsta);

        //initializing recyclerview
        mRecyclerView = findViewById(R.id.my_recycler_view);
        // Three columns per row: seven files fill two rows and one cell of a third.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setHasFixedSize(true);


        try {
            Runnable loadRunnable = new Runnable() {
                @Override
                public void run() {
                    loadMedia();
                }
            };

            // loadRunnable is the only route from onCreate to loadMedia. It goes to the helper
            // together with code 123, the code onRequestPermissionsResult checks.
            mPermission = new Permission_insta(new String[]{permission.WRITE_EXTERNAL_STORAGE}, loadRunnable, CODE_REQUEST_PERMISSION_STORAGE);
            mPermission.check(this);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recycler_insta, menu);
        try {
            // Text changes in the search view drive onQueryTextChange. If the item or its action
            // view is missing, the exception is logged to Crashlytics and the menu still shows.
            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setOnQueryTextListener(this);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void loadMedia() {
        try {
            // Clearing first keeps a reload from listing each file twice. Any exception is
            // swallowed, which leaves whatever was added up to that point.
            jData.clear();

            loadFiles(jData, mRecyclerView);
        } catch (Exception e) {
        }
    }

    /**
     * Lists only the top level of the base folder. If listFiles returns null (folder missing or
     * unreadable), the list stays empty and the current adapter is left in place, told that the
     * list was emptied.
     */
    void loadFiles(ArrayList<recyclerviewItem> jData, RecyclerView mRecyclerView) {
        // mBaseFolderPath may create the folder as a side effect before it is listed.
        File files[] = new File(mBaseFolderPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                // Directories are skipped. A file is kept only if its absolute path passes one of
                // the four type checks.
                if (!file.isDirectory() && (allinone.isVideo(file.getAbsolutePath())
                        || allinone.isAudio(file.getAbsolutePath()) || allinone.isImage(file.getAbsolutePath()) || allinone.isPDF(file.getAbsolutePath()))
                        ) {

                    // Each entry keeps the absolute path, the bare file name for search and
                    // display, and the modification time in milliseconds for sorting.
                    jData.add(new recyclerviewItem(file.getAbsolutePath(), file.getName(), file.lastModified()));
                }
            }
            // newest first
            Collections.sort(jData, new Comparator<recyclerviewItem>() {
                @Override
                public int compare(recyclerviewItem lhs, recyclerviewItem rhs) {
                    // Comparing rhs to lhs reverses the order. For times 100 and 200 the result is
                    // positive when lhs is 100, so 200 sorts first. The boxed Longs are compared
                    // by value.
                    return rhs.getLastModifed().compareTo(lhs.getLastModifed());
                }
            });

            // The new adapter wraps jData itself, not a copy, so deletions made in the adapter
            // shrink jData too.
            recyclerviewAdapter mAdapter = new recyclerviewAdapter(this, jData);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }


    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void renameFromDialog() {
        // Rebuilds the list from disk once the rename dialog completes, so the new name appears
        // and the order is sorted again.
        loadMedia();
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already happens on each keystroke in onQueryTextChange, so submit adds
        // nothing, and false leaves it to the SearchView.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 234 comes back from the directory picker that the adapter starts for a move. The
        // file to move was stored in the static filepath before the picker opened.
        if (requestCode == recyclerview.ACTIVITY_CODE_REQUEST_PATH) {
            //  CHECKING PATH
            if (filepath.isEmpty() || data == null) {
                // Shown when no source path was stored or the picker returned no intent.
                Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
            } else {
                File spf = new File(filepath);
                //SELECTED DIRECTORY FROM INTENT
                String d = data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS));
                File dpf = new File(d);


                try {
                    // moveFile gets true as its third argument. On IOException none of the steps
                    // after it run, so the list, the success toast and the gallery stay as they
                    // were.
                    allinone.moveFile(spf, dpf, true);
                    loadMedia();


                    Toast.makeText(this, "Moved Successful.", Toast.LENGTH_SHORT).show();
                    // The gallery is told to forget the old path and index the new one, after the
                    // list has already been reloaded from disk.
                    allinone.removeFromGallery(spf, this);
                    allinone.addTogallery(dpf, this);
                } catch (IOException x) {
                    Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                }
            }
        } else if (REQUEST_DIRECTORY == requestCode) {
            // Code 8729 comes from dirPicker. The chosen directory becomes the pref_dir value, so
            // mBaseFolderPath returns it from then on and loadMedia lists it at once. A null
            // intent leaves the folder unchanged.
            if (data != null) {
                SharedPreferences.Editor pE = getaway.sharedPref.edit();
                pE.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));
                pE.apply();
                loadMedia();
            }
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Builds a new filtered list and leaves jData untouched, so an empty query restores every
        // file, because each title contains "". Matching is a case-insensitive substring test:
        // "mp4" matches "Clip.MP4".
        ArrayList<recyclerviewItem> newList = new ArrayList<>();
        for (int i = 0; i < jData.size(); i++) {
            String title = jData.get(i).getTitle().toLowerCase();
            if (title.contains(query.toLowerCase())) {
                newList.add(jData.get(i));
            }
        }
        try {
            // The filtered list gets its own adapter, so deletions made while filtering change
            // that list, not jData.
            recyclerviewAdapter mAdapter = new recyclerviewAdapter(this, newList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
        // false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_REQUEST_PERMISSION_STORAGE)
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On a grant the activity finishes and starts again with its own intent, so
                // onCreate runs the permission check afresh. Only grantResults[0] is read, which
                // matches the single permission requested.
                finish();
                startActivity(getIntent());
            } else {
                // A denial, or an empty result array, goes to the helper's notgrantedPermission.
                mPermission.notgrantedPermission(this);
            }
    }

    void dirPicker() {
        Intent mI = new Intent(this, directoryPicker.class);
        mI.putExtra(String.valueOf(directoryPickerConfig.CREATE_NEW_DIRECTORY_WITH_THIS_NAME), "");
        mI.putExtra(String.valueOf(directoryPickerConfig.ALLOW_READ_EXTERNAL_STORAGE), true);
        mI.putExtra(String.valueOf(directoryPickerConfig.ACTIVITY_CODE_REQUEST), REQUEST_DIRECTORY);
        // The picker's result comes back to onActivityResult under REQUEST_DIRECTORY, where it
        // replaces the stored folder.
        startActivityForResult(mI, REQUEST_DIRECTORY);
    }

    /**
     * Resolves the folder to list from the pref_dir preference. The value "DEFAULT", which is also
     * returned when the key is absent, means no folder has been chosen yet.
     */
    String mBaseFolderPath() {
        String mD;
        if (getaway.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            // Example: with external storage at /storage/emulated/0, the result is that path, a
            // separator, then the foldernameinsta string.
            mD = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldernameinsta);
            if (!new File(mD).exists()) {
                // mkdir creates only the last path element, and its result is not checked. If the
                // folder still doesn't exist, listFiles in loadFiles returns null and the list
                // stays empty.
                new File(mD).mkdir();
            }
            // The resolved default is written back, so later calls take the else branch.
            SharedPreferences.Editor pE = getaway.sharedPref.edit();
            pE.putString(getResources().getString(R.string.pref_dir), mD);
            pE.apply();
        } else {
            mD = getaway.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            // A stored folder that has since been removed is recreated here in the same way.
            if (!new File(mD).exists()) {
                new File(mD).mkdir();
            }
        }
        return mD;
    }
}
