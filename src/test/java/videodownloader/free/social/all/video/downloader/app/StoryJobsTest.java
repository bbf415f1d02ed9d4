/*
 * Tests the story saver, reached from HomeApp, against a local HTTP server started by
 * StandInServer. It covers sign-in and stored sessions, the account list and search, a user's
 * story grid and its downloads, and the video player and picture viewer. It also covers the
 * saved-files screen and its row menu, the download queue, and the permission helper. setUp points
 * story.base.url at a fresh server and blanks the static session fields on instagram. It also
 * empties the static userlist.downloadid list, so no test sees ids or sessions left by an earlier
 * one. The helpers chain screens: fromHome follows a HomeApp button, started waits for an
 * activity's next started intent, and open builds that intent's activity.
 */
package videodownloader.free.social.all.video.downloader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.HadiSoft.directorypicker.directoryPickerConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import videodownloader.free.social.all.video.downloader.app.insta_story.Utilsinsta.Permission_insta;
import videodownloader.free.social.all.video.downloader.app.insta_story.Utilsinsta.downloaderFile_insta;
import videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram.LogInFb;
import videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram.dimageview;
import videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram.dplayer;
import videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram.getaway;
import videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram.instagram;
import videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram.userData;
import videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram.userlist;

/** The story saver, from HomeApp, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class StoryJobsTest {
    HttpServer server;
    /**
     * Has no trailing slash, so paths such as "/media/clip.mp4" are appended directly.
     */
    String base;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("story.base.url", base);
        instagram.setSessionID("");
        instagram.setUserID("");
        userlist.downloadid.clear();
        // Storage permission is granted up front so downloads and file listing are not held up by
        // a permission request. storyPermissionCheckAsksForEveryMissingPermission takes it away
        // again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty("story.base.url");
    }

    @Test
    public void signInStoredSessionAndLogout() {
        // With no stored session, the story button leads to the sign-in form.
        Intent toForm = started(fromHome(R.id.home_story));
        assertEquals(LogInFb.class.getName(), toForm.getComponent().getClassName());
        LogInFb form = open(toForm);
        // Clicking with both fields empty shows the empty-login toast without contacting the
        // server.
        form.findViewById(R.id.login_btn).performClick();
        assertEquals(form.getString(R.string.story_login_empty), ShadowToast.getTextOfLatestToast());
        signIn(form, "wrong");
        // A refusal arrives only after the server replies, so the test waits for that toast. The
        // form must then stay open and start nothing.
        waitFor(() -> form.getString(R.string.story_login_refused).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());
        signIn(form, "letmein");
        // With the correct password, the list screen starts and the user id 1001 and name tester
        // are stored.
        assertEquals(userlist.class.getName(), started(form).getComponent().getClassName());
        SharedPreferences prefs = form.getSharedPreferences("instastory", 0);
        assertEquals("1001", prefs.getString("user_id", ""));
        assertEquals("tester", prefs.getString("uname", ""));

        // the stored session alone opens the list; a stale one signs in again with the stored password
        prefs.edit().putString("passwd", "").commit();
        // The password is blanked here, so reaching the list proves the stored session was used
        // without signing in again.
        assertEquals(userlist.class.getName(), started(fromHome(R.id.home_story)).getComponent().getClassName());
        // With a stale session and the correct stored password, the app signs in again and still
        // reaches the list.
        prefs.edit().putString("sessionID", "stale").putString("passwd", "letmein").commit();
        userlist list = open(started(fromHome(R.id.home_story)));
        prefs.edit().putString("sessionID", "stale").putString("passwd", "changed").commit();
        // With a stale session and a wrong stored password, the app falls back to the form and
        // blanks the stored name.
        assertEquals(LogInFb.class.getName(), started(fromHome(R.id.home_story)).getComponent().getClassName());
        assertEquals("", prefs.getString("uname", "x"));

        // After logout, each of the six keys must read "" rather than the default "x". Logout
        // therefore has to write empty values, not remove the keys.
        shadowOf(list).clickMenuItem(R.id.logout);
        assertEquals(LogInFb.class.getName(), started(list).getComponent().getClassName());
        for (String key : new String[]{"user_id", "sessionID", "cookies", "csrf", "uname", "passwd"}) {
            assertEquals(key, "", prefs.getString(key, "x"));
        }
    }

    @Test
    public void accountsWithStoriesAndSearch() {
        userlist list = signedInList();
        RecyclerView rv = list.findViewById(R.id.userlist);
        // Rows follow the server's order. Alice is first and shows the verified badge, and the
        // second row hides it.
        View alice = row(rv, 0);
        assertEquals("alice", text(alice, R.id.uname));
        assertEquals("Alice Andrews", text(alice, R.id.fname));
        assertEquals(View.VISIBLE, alice.findViewById(R.id.verfiy).getVisibility());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.verfiy).getVisibility());

        // Upper-case "CHEN" still finds carol, so search ignores case. An empty query brings back
        // all three accounts.
        list.onQueryTextChange("CHEN");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("carol", text(row(rv, 0), R.id.uname));
        list.onQueryTextChange("bo");
        assertEquals("bob", text(row(rv, 0), R.id.uname));
        list.onQueryTextChange("");
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void storyItemsAndDownloadAll() {
        userlist list = signedInList();
        // The third account has no stories, so tapping it shows an AlertDialog with that message
        // instead of opening a grid.
        row(list.findViewById(R.id.userlist), 2).findViewById(R.id.card_view).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("This user has empty story.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));

        userData data = aliceStories(list);
        RecyclerView grid = data.findViewById(R.id.userdata);
        // Alice has two items. The picture in cell 0 hides the play icon and the video in cell 1
        // shows it.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.iconplayer).getVisibility());
        assertEquals(View.VISIBLE, row(grid, 1).findViewById(R.id.iconplayer).getVisibility());

        // Download-all queues one request per item and appends the ids in grid order, picture
        // first.
        data.findViewById(R.id.downloadall).performClick();
        assertEquals(2, userlist.downloadid.size());
        String folder = data.getSharedPreferences("instastory", 0).getString(data.getString(R.string.pref_dir), "");
        DownloadManager.Request picture = request(userlist.downloadid.get(0));
        assertEquals(base + "/media/sunrise.png", shadowOf(picture).getUri().toString());
        // The picture is saved directly in the folder stored under pref_dir, with a file name
        // ending in .png.
        assertTrue(shadowOf(picture).getDestination().getPath().matches(folder + "/[^/]+\\.png"));
        assertEquals(base + "/media/clip.mp4", shadowOf(request(userlist.downloadid.get(1))).getUri().toString());
    }

    @Test
    public void videoPlayerAndPictureViewer() {
        userData data = aliceStories(signedInList());
        RecyclerView grid = data.findViewById(R.id.userdata);
        // Tapping the video cell starts dplayer on the clip's URL, and the player's download
        // action queues that same URL.
        row(grid, 1).findViewById(R.id.framelayout).performClick();
        dplayer player = open(started(data));
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals(base + "/media/clip.mp4", shadowOf(video).getVideoURIString());
        pickDownload(player);
        assertEquals(base + "/media/clip.mp4", shadowOf(request(userlist.downloadid.get(0))).getUri().toString());

        row(grid, 0).findViewById(R.id.framelayout).performClick();
        dimageview viewer = open(started(data));
        ImageView image = viewer.findViewById(R.id.story_image);
        // The picture viewer loads the image asynchronously, so the test waits for a drawable and
        // then expects it 32 pixels wide.
        waitFor(() -> image.getDrawable() != null);
        assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void browserPlayerDownloadsBeforeTheStorySaverWasOpened() throws Exception {
        // Clearing getaway's static sharedPref by reflection runs the player as if the story saver
        // had never been opened. The download must still land in the folder named by
        // foldernameinsta.
        java.lang.reflect.Field prefs = getaway.class.getDeclaredField("sharedPref");
        prefs.setAccessible(true);
        prefs.set(null, null);
        dplayer player = open(new Intent(RuntimeEnvironment.getApplication(), dplayer.class).putExtra("vid", base + "/media/clip.mp4"));
        pickDownload(player);
        DownloadManager.Request download = request(userlist.downloadid.get(0));
        assertTrue(shadowOf(download).getDestination().getPath().contains("/" + player.getString(R.string.foldernameinsta) + "/"));
    }

    @Test
    public void storyFilesListSearchOpenShareRenameMoveDelete() throws Exception {
        userlist list = signedInList();
        File folder = new File(list.getSharedPreferences("instastory", 0).getString(list.getString(R.string.pref_dir), ""));
        File clip = new File(folder, "beach.mp4"), photo = new File(folder, "party.png"), other = new File(folder.getParentFile(), "Elsewhere");
        Files.write(clip.toPath(), new byte[]{1, 2});
        Files.write(photo.toPath(), new byte[]{3});
        assertTrue(clip.setLastModified(2000_000) && photo.setLastModified(1000_000));
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The share menu item on the account list opens the saved-files screen, which lists both
        // files.
        shadowOf(list).clickMenuItem(R.id.share);
        Activity files = open(started(list));
        RecyclerView grid = files.findViewById(R.id.my_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        ((androidx.appcompat.widget.SearchView.OnQueryTextListener) files).onQueryTextChange("PART");
        // Upper-case "PART" matches party.png, so the filter ignores case. Clearing the query
        // restores both rows.
        assertEquals(1, grid.getAdapter().getItemCount());
        ((androidx.appcompat.widget.SearchView.OnQueryTextListener) files).onQueryTextChange("");

        row(grid, 0).findViewById(R.id.card_view).performClick();
        Intent view = started(files);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("beach.mp4"));
        // Sharing from the row menu starts a chooser rather than a direct send.
        popup(row(grid, 0), R.id.menu_share);
        assertEquals(Intent.ACTION_CHOOSER, started(files).getAction());

        // The rename dialog is a DialogFragment tagged fragment_alert, and the fragment shows its
        // dialog after a looper pass. Typing "sea" without an extension yields sea.mp4, so the old
        // extension is kept.
        popup(row(grid, 0), R.id.menu_rename);
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) files).getSupportFragmentManager();
        waitFor(() -> fm.findFragmentByTag("fragment_alert") != null);
        Dialog rename = ((DialogFragment) fm.findFragmentByTag("fragment_alert")).getDialog();
        ((EditText) find(rename.getWindow().getDecorView(), EditText.class)).setText("sea");
        ((AlertDialog) rename).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File sea = new File(folder, "sea.mp4");
        waitFor(() -> sea.exists() && !clip.exists());

        // Moving starts a directory picker. Its result carries the target path under the key
        // String.valueOf(GET_DIRECTORY_FROM_RESULTS), and the file then appears in Elsewhere and
        // leaves the grid.
        popup(row(grid, 0), R.id.menu_movefile);
        Intent pick = started(files);
        shadowOf(files).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS), other.getPath()));
        assertTrue(new File(other, "sea.mp4").exists() && !sea.exists());
        assertEquals(1, grid.getAdapter().getItemCount());

        // After the move, row 0 is party.png, and deleting it removes the file and empties the
        // grid.
        popup(row(grid, 0), R.id.menu_delete);
        assertFalse(photo.exists());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    @Config(shadows = BrowserJobsTest.SizedDownloads.class)
    public void storyQueueDropsAFinishedDownloadAndRemoveCancelsOne() throws Exception {
        // HomeApp is used only as a context for queuing downloads.
        Activity app = Robolectric.buildActivity(HomeApp.class).setup().get();
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) {
            // Each download gets a total size of 100 and the running status, so the queue shows it
            // as in progress. The true flag is passed as it stands.
            ids[i] = downloaderFile_insta.notificationDownloader(app, base + "/media/clip.mp4", app.getCacheDir() + "/story" + i + ".mp4", true);
            shadowOf(request(ids[i])).setTotalSize(100);
            shadowOf(request(ids[i])).setStatus(DownloadManager.STATUS_RUNNING);
            userlist.downloadid.add(ids[i]);
        }
        Activity queue = fromHome(R.id.home_story_queue);
        RecyclerView rv = queue.findViewById(R.id.my_recycler_queue);
        // Lays out the queue so all three rows are bound before the first download finishes.
        row(rv, 2);
        // Marking the first download successful makes the queue drop its id. The remaining two
        // keep their order.
        shadowOf(request(ids[0])).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor(() -> userlist.downloadid.size() < 3);
        assertEquals(Arrays.asList(ids[1], ids[2]), userlist.downloadid);
        assertEquals(2, rv.getAdapter().getItemCount());
        Thread.sleep(100);   // the poller's last notify, then the next frame's layout
        // Forces a new layout so row 0 is rebound to ids[1] before its remove button is clicked.
        rv.requestLayout();
        // The remove button cancels the download, so the request is gone from DownloadManager, and
        // it drops the id and the row.
        row(rv, 0).findViewById(R.id.remover).performClick();
        assertNull(request(ids[1]));
        assertEquals(Arrays.asList(ids[2]), userlist.downloadid);
        assertEquals(1, rv.getAdapter().getItemCount());
        app.getSystemService(DownloadManager.class).remove(ids[2]);   // ends its polling
    }

    @Test
    @Config(shadows = BrowserJobsTest.SizedDownloads.class)
    public void storyQueueDropsDownloadsFinishedInTurnAndRowsShowOnlyTheirOwn() throws Exception {
        Activity app = Robolectric.buildActivity(HomeApp.class).setup().get();
        long[] ids = new long[4];
        for (int i = 0; i < 4; i++) {
            ids[i] = downloaderFile_insta.notificationDownloader(app, base + "/media/clip.mp4", app.getCacheDir() + "/story" + i + ".mp4", true);
            shadowOf(request(ids[i])).setTotalSize(100);
            shadowOf(request(ids[i])).setStatus(DownloadManager.STATUS_RUNNING);
            userlist.downloadid.add(ids[i]);
        }
        RecyclerView rv = ((Activity) fromHome(R.id.home_story_queue)).findViewById(R.id.my_recycler_queue);
        // Each row's title is its file name, so row 3 showing story3.mp4 means all four rows are
        // bound.
        waitFor(() -> text(row(rv, 3), R.id.title).equals("story3.mp4"));
        // The two downloads finish 700 ms apart, with no layout pass between them, so the list
        // shrinks twice while the rows stay bound.
        shadowOf(request(ids[0])).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Thread.sleep(700);   // its poller sees it before the second one finishes, with no frame between
        shadowOf(request(ids[1])).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Thread.sleep(700);
        waitFor(() -> userlist.downloadid.size() < 3);
        assertEquals(Arrays.asList(ids[2], ids[3]), userlist.downloadid);
        // the rebound rows: no poller of a row's former download writes into it any more
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // After both removals, row 1 belongs to ids[3], so its title must be story3.mp4.
        TextView second = row(rv, 1).findViewById(R.id.title);
        Thread.sleep(50);   // a stopped poller's last write lands first
        main.idle();
        waitFor(() -> second.getText().toString().equals("story3.mp4"));
        // For one second, main-looper tasks run one at a time and the title is checked after each.
        // A write from the poller of the row's earlier download would therefore be caught at once.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            while (!main.isIdle()) {
                main.runOneTask();
                assertEquals("story3.mp4", second.getText().toString());
            }
        }
        for (long id : new long[]{ids[2], ids[3]}) app.getSystemService(DownloadManager.class).remove(id);
    }

    @Test
    public void storyPermissionCheckAsksForEveryMissingPermission() {
        Activity home = Robolectric.buildActivity(HomeApp.class).setup().get();
        // Only storage is denied here, yet the helper must request both permissions in the given
        // order. It must also not run its callback while any permission is missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] both = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        boolean[] ran = {false};
        new Permission_insta(both, () -> ran[0] = true, 7).check(home);
        assertEquals(Arrays.asList(both), Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        assertFalse(ran[0]);
    }

    // ---- helpers ----

    static void waitFor(BooleanSupplier ok) {
        // Has a 15-second deadline. It runs one pending main-looper task at a time and otherwise
        // sleeps 5 ms, so background threads get time to post their results.
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!ok.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            if (!main.isIdle()) main.runOneTask();
            else try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static Intent started(Activity from) {
        // The array lets the lambda hand its value out. getNextStartedActivity consumes the
        // intent, so each call to started takes the next one.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T fromHome(int button) {
        // Unlike started, this does not wait, so the button must start its activity synchronously.
        HomeApp home = Robolectric.buildActivity(HomeApp.class).setup().get();
        home.findViewById(button).performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    /**
     * The user name is always tester, and only the password varies.
     */
    static void signIn(LogInFb form, String password) {
        ((EditText) form.findViewById(R.id.login_uname)).setText("tester");
        ((EditText) form.findViewById(R.id.login_passwd)).setText(password);
        form.findViewById(R.id.login_btn).performClick();
    }

    static userlist signedInList() {
        LogInFb form = open(started(fromHome(R.id.home_story)));
        signIn(form, "letmein");
        userlist list = open(started(form));
        RecyclerView rv = list.findViewById(R.id.userlist);
        // Waits until the list's adapter exists and holds the three accounts from the server.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        return list;
    }

    static userData aliceStories(userlist list) {
        // Row 0 is alice, whose two stories the grid then shows.
        row(list.findViewById(R.id.userlist), 0).findViewById(R.id.card_view).performClick();
        return open(started(list));
    }

    static View row(RecyclerView rv, int position) {
        // A 2000-pixel-tall layout binds many rows at once. A position that is still not laid out
        // returns a null holder, and the itemView access then throws NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth-first, checking the root before its children. It returns the first view of
     * the given type, or null if there is none.
     */
    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static DownloadManager.Request request(long id) {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class)).getRequest(id);
    }

    /** Opens a row's popup menu (its menu button) and picks the item. */
    static void popup(View row, int item) {
        row.findViewById(R.id.menu).performClick();
        // The popup's content is a ListView whose adapter items are MenuItems, so the wanted entry
        // is found by id rather than by position.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == item) {
                items.performItemClick(null, i, 0);
                return;
            }
        }
        fail("no item " + item);
    }

    /** The player's download action, through its speed dial. */
    static void pickDownload(dplayer player) {
        ViewGroup dial = player.findViewById(R.id.download_story_btn);
        // Child 1 opens the speed dial, and child 0 holds its labelled actions, which are matched
        // by the story_download text.
        dial.getChildAt(1).performClick();
        ViewGroup items = (ViewGroup) dial.getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(player.getString(R.string.story_download))) {
                items.getChildAt(i).performClick();
                // Expects exactly one id to be queued, which assumes the list was empty before the
                // click.
                assertEquals(1, userlist.downloadid.size());
                return;
            }
        }
        fail("no download action");
    }

    @Test
    public void storyFilesScrolledSoVideoViewsShowPictures() throws Exception {
        userlist list = signedInList();
        File folder = new File(list.getSharedPreferences("instastory", 0).getString(list.getString(R.string.pref_dir), ""));
        // The six videos get the larger time stamps, so with newest first they fill positions 0 to
        // 5 and the pictures fill 6 to 11.
        for (int i = 0; i < 12; i++) {   // six videos, newest, then six pictures
            File f = new File(folder, "s" + i + (i < 6 ? ".mp4" : ".png"));
            Files.write(f.toPath(), new byte[]{1});
            assertTrue(f.setLastModified((20 - i) * 1000_000L));
        }
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        shadowOf(list).clickMenuItem(R.id.share);
        Activity files = open(started(list));
        RecyclerView grid = files.findViewById(R.id.my_recycler_view);
        // A grid 240 pixels tall shows only a few rows. Scrolling by 1000 recycles the video rows'
        // views for pictures, and each one must then hide its play icon.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 240);
        grid.scrollBy(0, 1000);   // the videos' views now show pictures
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertTrue(grid.getChildAdapterPosition(grid.getChildAt(i)) >= 6);
            assertEquals(View.GONE, grid.getChildAt(i).findViewById(R.id.iconplayer).getVisibility());
        }
    }
}
