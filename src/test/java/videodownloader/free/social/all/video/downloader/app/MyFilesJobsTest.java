/*
 * Exercises the My files list and the GIF viewer, both reached from HomeApp, against a temporary
 * download folder stored in the app's preferences. setUp writes six files with fixed sizes and
 * ages, plus a subfolder. openFiles clicks the files button on HomeApp and builds the recyclerview
 * activity from the intent it starts. The helpers lay out the list to read its rows, pick
 * popup-menu items and drive the rename dialog, so each test acts as a user would and then checks
 * both the list and the files on disk.
 */
package videodownloader.free.social.all.video.downloader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.squareup.picasso.PicassoProvider;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My files and the GIF viewer, from HomeApp, on files put in the download folder. */
@RunWith(RobolectricTestRunner.class)
public class MyFilesJobsTest {
    /**
     * Fixed base time in epoch milliseconds; each file's modified time is T minus its age in
     * minutes, so list order and date text are predictable.
     */
    private static final long T = 1_700_000_000_000L;
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class); // a device creates it at start
        dir = tmp.newFolder("dl");
        // commit() writes synchronously, so the folder is stored before any activity reads the
        // preference.
        app.getSharedPreferences(app.getString(R.string.pref_appname), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.pref_dir), dir.getPath()).commit();
        // The permission is granted up front so the app can list and change files without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Ages 1 to 6 give newest-first order: clip, Song, pic, long video, manual, notes;
        // notes.txt and the sub folder are expected to be left out of the list.
        make("clip.mp4", 3000, 1);
        make("Song.mp3", 1500, 2);
        make("pic.gif", 800, 3);
        make("a_rather_long_holiday_video.mp4", 5000, 4);
        make("manual.pdf", 200, 5);
        make("notes.txt", 10, 6);
        new File(dir, "sub").mkdir();
    }

    private File make(String name, int size, int age) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        // Example: age 2 sets Song.mp3 to T - 120000 ms.
        f.setLastModified(T - age * 60_000L);
        return f;
    }

    private recyclerview openFiles() {
        HomeApp home = Robolectric.buildActivity(HomeApp.class).setup().get();
        home.findViewById(R.id.home_files).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(recyclerview.class, i).setup().get();
    }

    private static View row(Activity a, int pos) {
        // Rows are only bound after the RecyclerView is measured and laid out; 4000 pixels of
        // height is enough for every row here, so a view holder exists for any position the tests
        // use.
        RecyclerView rv = a.findViewById(R.id.my_recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> titles(Activity a) {
        List<String> out = new ArrayList<>();
        // The count comes from the adapter, so the result follows the current, possibly filtered,
        // list.
        int n = ((RecyclerView) a.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount();
        for (int i = 0; i < n; i++) out.add(text(row(a, i), R.id.title));
        return out;
    }

    /** Opens the row's popup menu and picks the item. */
    private void menu(Activity a, int pos, int item) {
        row(a, pos).findViewById(R.id.menu).performClick();
        // The row's menu opens as a popup whose content is a ListView of MenuItems; the entry with
        // the wanted id is clicked by its position.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(p)).getItemId() == item) {
                list.performItemClick(null, p, p);
            }
        }
        // Idling the main looper runs work the menu action posted before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText in the dialog's layout, however deeply it
     * is nested, or null if there is none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Renames row pos through the menu's dialog, typing name; returns the text it was offered. */
    private String rename(Activity a, int pos, String name) {
        menu(a, pos, R.id.menu_rename);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = editText(d.getWindow().getDecorView());
        // The text already in the field is returned, so tests can check which name the dialog
        // proposed.
        String offered = input.getText().toString();
        input.setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return offered;
    }

    @Test
    public void myFilesSearchOpenRenameMoveShareDelete() throws Exception {
        recyclerview a = openFiles();
        // Five of the six files are listed; notes.txt and the sub folder are not.
        assertEquals(5, titles(a).size());

        // Search ignores case, so "SONG" matches Song, and an empty query brings back the full
        // list.
        a.onQueryTextChange("SONG");
        assertEquals(List.of("Song"), titles(a));
        a.onQueryTextChange("");

        row(a, 0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());

        // The typed name has no extension, yet trip.mp4 appears, so the rename keeps the original
        // extension.
        rename(a, 0, "trip");
        assertTrue(new File(dir, "trip.mp4").exists());
        assertFalse(new File(dir, "clip.mp4").exists());
        assertEquals("trip", titles(a).get(0));

        File dest = tmp.newFolder("moved");
        ShadowActivity sa = shadowOf(a);
        // Row 1 is still Song.mp3. The move starts DirectoryChooserActivity for a result, and
        // delivering a chosen folder moves the file and removes its row.
        menu(a, 1, R.id.menu_movefile);
        ShadowActivity.IntentForResult chooser = sa.getNextStartedActivityForResult();
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        sa.receiveResult(chooser.intent, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, dest.getPath()));
        assertTrue(new File(dest, "Song.mp3").exists());
        assertFalse(new File(dir, "Song.mp3").exists());
        assertEquals(4, titles(a).size());

        menu(a, 2, R.id.menu_share);
        Intent share = shadowOf(app).getNextStartedActivity();
        // A share may come wrapped in ACTION_CHOOSER, so the inner intent is taken out before
        // checking for ACTION_SEND.
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // Row 3 is now manual.pdf; deleting it removes both the file and its row.
        menu(a, 3, R.id.menu_delete);
        assertFalse(new File(dir, "manual.pdf").exists());
        // Titles drop the extension and are cut to 20 characters: a_rather_long_holiday_video
        // shows as a_rather_long_holida.
        assertEquals(List.of("trip", "pic", "a_rather_long_holida"), titles(a));
    }

    /**
     * The GIF library's native decoder does not load under Robolectric (no APK holds it), so the
     * hand-off ends in the library's LinkageError after the title is shown.
     */
    @Test
    public void gifFromMyFilesShowsItsNameAndGoesToTheGifView() {
        recyclerview files = openFiles();
        // Row 2 is pic.gif; tapping it passes the file's full path in the "gif" extra.
        row(files, 2).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(new File(dir, "pic.gif").getPath(), i.getStringExtra("gif"));
        ActivityController<gifanimate> c = Robolectric.buildActivity(gifanimate.class, i);
        // setup throws, but c.get() still returns the created activity, so the title set before
        // the failure can be read; the stack trace shows that the failure happened in setImageURI.
        LinkageError e = assertThrows(LinkageError.class, c::setup);
        assertEquals("pic", c.get().getSupportActionBar().getTitle());
        assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getMethodName().equals("setImageURI")));
    }

    @Test
    public void listsOnlyMediaNewestFirstWithTitleDateAndSize() {
        recyclerview a = openFiles();
        // Newest first, following the ages set in setUp.
        assertEquals(List.of("clip", "Song", "pic", "a_rather_long_holida", "manual"), titles(a));
        View first = row(a, 0);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // clip.mp4 is one minute old, so its date is T - 60000 formatted as yyyy-MM-dd HH:mm:ss in
        // the default locale and time zone.
        assertEquals(f.format(new Date(T - 60_000L)), text(first, R.id.lastmodifed));
        // The size text is the byte count, here 3000, passed through
        // Formatter.formatShortFileSize.
        assertEquals(Formatter.formatShortFileSize(a, 3000), text(first, R.id.size));
        // Only the GIF row, at position 2, is checked for the GIF marker icon.
        assertEquals(View.VISIBLE, row(a, 2).findViewById(R.id.iconplayergif).getVisibility());
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnUnchangedName() throws Exception {
        // Age 0 makes this the newest file, so it becomes row 0; its name holds several dots.
        make("my.old.clip.mp4", 10, 0);
        recyclerview a = openFiles();
        // The dialog offers the name up to the last dot, my.old.clip. Submitting it unchanged
        // shows the refusal toast and leaves the file in place.
        assertEquals("my.old.clip", rename(a, 0, "my.old.clip"));
        assertEquals("Sorry we aren't able to rename your file.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "my.old.clip.mp4").exists());

        // A new name containing dots still keeps .mp4, giving new.name.mp4.
        rename(a, 0, "new.name");
        assertTrue(new File(dir, "new.name.mp4").exists());
        assertFalse(new File(dir, "my.old.clip.mp4").exists());
    }

    @Test
    public void moveWithoutAChosenFolderOrIntoItsOwnKeepsTheFile() {
        recyclerview a = openFiles();
        menu(a, 0, R.id.menu_movefile);
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled chooser with no data shows the failure toast.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Sorry we can't move file. try Other file!", ShadowToast.getTextOfLatestToast());

        menu(a, 0, R.id.menu_movefile);
        chooser = shadowOf(a).getNextStartedActivityForResult();
        // The toast is reset so the next check can only pass if the second attempt shows the toast
        // again.
        ShadowToast.reset();
        // Choosing the folder the file already sits in is refused: clip.mp4 keeps its 3000 bytes
        // and all five rows remain.
        shadowOf(a).receiveResult(chooser.intent, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, dir.getPath()));
        assertEquals("Sorry we can't move file. try Other file!", ShadowToast.getTextOfLatestToast());
        assertEquals(3000, new File(dir, "clip.mp4").length());
        assertEquals(5, titles(a).size());
    }
}
