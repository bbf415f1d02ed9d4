/*
 * Drives the browser, the video finders, the download dialog and the download queue end to end
 * under Robolectric, starting each flow from HomeApp as a user would. A local HTTP server on a
 * free port serves fixed pages and records each request's path and agent class, so tests can
 * assert which pages were fetched and in what order. Helpers run the main looper while polling for
 * fragments, views and toasts, because searches and dialogs finish later than the call that starts
 * them. Downloads go through the shadow DownloadManager and the static MainActivity.downloadid
 * list, which setUp clears, along with the request log, before each test.
 */
package videodownloader.free.social.all.video.downloader.app;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram.dplayer;

/** The browser, the video finders, the download dialog and the queue, from HomeApp, with pages served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {
    /**
     * One server serves every test in the class. It starts once in serve and stops once in stop.
     */
    static HttpServer server;
    static String base;
    /** "path agent" of each request the server got; agent is "desktop" or "mobile". */
    static final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    /**
     * The exact toast text the tests expect when a search finds no video.
     */
    static final String NONE = "Sorry to tell you that we are not able to find your Video. but you can try other URL. ";
    Application app;

    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 makes the system pick a free port, so runs never clash over a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The request counts as desktop when its User-Agent contains "Macintosh". Every other
            // agent is recorded as mobile.
            boolean desktop = ex.getRequestHeaders().getFirst("User-Agent").contains("Macintosh");
            hits.add(path + (desktop ? " desktop" : " mobile"));
            String body = "<html>nothing to see</html>";
            if (path.equals("/page.html") && !desktop) {   // the mobile agent gets a server error
                // A length of -1 sends the status with no body.
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
            // The body holds one.mp4 twice, once in the tag and once in the script, and two.mp4
            // once, with its slashes written as "\/". mp4SearcherListsThePageVideos still expects
            // exactly two rows from this page, with the second row reading base +
            // "/v/two.mp4?q=1".
            if (path.equals("/page.html") && desktop)   // videos only for the desktop agent
                body = "<video src=\"" + base + "/v/one.mp4\"></video><script>var a=\"" + base
                        + "/v/one.mp4\", b=\"" + base.replace("/", "\\/") + "\\/v\\/two.mp4?q=1\";</script>";
            // A master playlist with one entry relative to /hls/ and one relative to the host
            // root. streamListEntriesMadeAbsolute expects them as base/hls/low/index.m3u8 and
            // base/hi.m3u8.
            if (path.equals("/hls/live.m3u8"))
                body = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nlow/index.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=2\n/hi.m3u8\n";
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, not its character count.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // downloadid is static and outlives each test. Clearing it lets get(0) and size checks see
        // only this test's downloads, and clearing hits lets the request-order assertions see only
        // this test's requests.
        MainActivity.downloadid.clear();
        hits.clear();
    }

    /**
     * Fails the test after 10 seconds. Each round first runs the main looper's pending tasks, so
     * work posted from background threads reaches the UI, then checks done. The 20 ms sleep gives
     * those threads time to progress. An exception thrown by done ends the wait and fails the
     * test.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    /** Types the address in HomeApp, presses go and opens the browser it starts. */
    MainActivity openBrowser(String typed) {
        // setup takes the activity through create, start and resume before the address is typed.
        HomeApp home = Robolectric.buildActivity(HomeApp.class).setup().get();
        ((EditText) home.findViewById(R.id.home_url)).setText(typed);
        home.findViewById(R.id.home_go).performClick();
        // The browser is built from the intent HomeApp started, so it gets the same extras it
        // would get on a device.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the last fragment of the given type in the manager's list, or null when there is
     * none. Tests use it to find the newest dialog after an older one was replaced.
     */
    static <T extends Fragment> T last(MainActivity b, Class<T> kind) {
        T found = null;
        for (Fragment f : b.getSupportFragmentManager().getFragments())
            if (kind.isInstance(f)) found = kind.cast(f);
        return found;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The address in the newest download dialog, once it is shown. */
    static String dialogAddress(MainActivity b) throws Exception {
        // Waits until the fragment exists and has a view, because the dialog is shown through a
        // fragment transaction that runs later.
        waitFor(() -> last(b, down_mp4downloader.class) != null && last(b, down_mp4downloader.class).getView() != null);
        return text(last(b, down_mp4downloader.class).getView(), R.id.editwebadress);
    }

    /**
     * Lays out the list at a fixed 480 by 2000 pixels so that rows get view holders. pos must fall
     * within the laid-out rows, or findViewHolderForAdapterPosition returns null and itemView
     * throws.
     */
    static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** A tapped link, as phones from Android 7 on hand it to the page's client. */
    static WebResourceRequest tapped(String url) {
        // hasGesture true and isForMainFrame true describe a user's tap on a link in the top-level
        // page.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    static ShadowDownloadManager downloads(Context c) {
        return shadowOf((DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** A running download of the given title and size, put in the browser's queue. */
    static long queued(Context c, String title, long total) {
        // The destination is in the app's files directory. The shadow request then gets a total
        // size and a running status, the state in which the queue shows progress.
        long id = ((DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse(base + "/v/" + title))
                .setTitle(title).setDestinationUri(Uri.fromFile(new File(c.getFilesDir(), title))));
        shadowOf(downloads(c).getRequest(id)).setTotalSize(total);
        shadowOf(downloads(c).getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);
        // Adding the id is what puts the download on the queue screen.
        MainActivity.downloadid.add(id);
        return id;
    }

    @Test
    public void browseAddressesWordsAndButtons() {
        MainActivity b = openBrowser("127.0.0.1:8/page.html");
        WebView web = b.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:8/page.html", shadowOf(web).getLastLoadedUrl());

        EditText field = b.findViewById(R.id.myEditText);
        field.setText("cute cats");
        // Text with a space is expected to become a Google search, with the space encoded as %20.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://www.google.com/search?q=cute%20cats", shadowOf(web).getLastLoadedUrl());

        field.setText("example.org/a");
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) b.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.searchButton, 0);
        assertEquals("http://example.org/a", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).pushEntryToHistory("http://127.0.0.1:8/page.html");   // two pages visited
        shadowOf(web).pushEntryToHistory("http://example.org/a");
        b.findViewById(R.id.browserback).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        b.findViewById(R.id.browsernext).performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        assertFalse(b.isFinishing());
        b.findViewById(R.id.barexit).performClick();
        assertTrue(b.isFinishing());

        // Opening with an empty address should leave only the invalid-address toast.
        openBrowser("");
        assertEquals("Your URL is invalid. please try to put correct URL to begin Search.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarkTogglesTheAddress() {
        MainActivity b = openBrowser(base + "/page.html");
        WebView web = b.findViewById(R.id.webView);
        // The page start is reported by hand because the shadow WebView loads nothing. This gives
        // the bookmark button the current address.
        shadowOf(web).getWebViewClient().onPageStarted(web, base + "/page.html", null);
        ImageButton mark = b.findViewById(R.id.browserhome);

        // Each press toggles the bookmark. The stored state, the icon and the toast follow each
        // press.
        mark.performClick();
        assertTrue(iUtils.isBookmarked(b, base + "/page.html"));
        assertEquals(R.drawable.ic_bookmark_black_24dp, shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());

        mark.performClick();
        assertFalse(iUtils.isBookmarked(b, base + "/page.html"));
        assertEquals(R.drawable.ic_bookmark_border_black_24dp, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void catchesLinkedPlayedAndDownloadedVideos() throws Exception {
        // The download at the end of this test needs the storage permission. Robolectric's
        // MimeTypeMap starts empty, so the mp4 mapping is added for the dialog to find the type.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        MainActivity b = openBrowser(base + "/page.html");
        WebView web = b.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // true means the browser takes over the tap and opens the download dialog instead of
        // loading the link.
        assertTrue(client.shouldOverrideUrlLoading(web, tapped(base + "/v/a.mp4")));
        assertEquals(base + "/v/a.mp4", dialogAddress(b));
        assertEquals(1, b.info.size());   // caught once, one dialog
        client.onPageFinished(web, base + "/v/b.mp4");   // the newest video, not the first one
        waitFor(() -> dialogAddress(b).equals(base + "/v/b.mp4"));
        // The page finish is also expected to run a javascript: address and register the activity
        // as the page's "set" interface.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals(b, shadowOf(web).getJavascriptInterface("set"));

        // 5,000,000 bytes over 1,048,576 comes to about 4.768, so the dialog's format field is
        // expected to read "4.77 MB".
        shadowOf(web).getDownloadListener().onDownloadStart(base + "/get?id=3", "agent", "", "video/mp4", 5_000_000L);
        waitFor(() -> last(b, down_mp4downloader.class).getView() != null
                && text(last(b, down_mp4downloader.class).getView(), R.id.format).equals("4.77 MB"));
        View d = last(b, down_mp4downloader.class).getView();
        ((EditText) d.findViewById(R.id.editsaveas)).setText("film");
        d.findViewById(R.id.btndownload).performClick();
        DownloadManager.Request r = downloads(b).getRequest(MainActivity.downloadid.get(0));
        File inDownloads = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "film.mp4");
        assertEquals(Uri.fromFile(inDownloads), shadowOf(r).getDestination());

        b.onVSSI("no link", "Clip", base + "/page.html");   // the bridge's report is handled on the UI thread
        // "no link" is not a list of addresses, and the test expects the "Excep" toast for it.
        waitFor(() -> "Excep".equals(ShadowToast.getTextOfLatestToast()));
        // none.html has no video for either agent, so the search ends with the not-found toast.
        b.onVSSI("[\"" + base + "/player\"]", "Clip", base + "/none.html");
        waitFor(() -> NONE.equals(ShadowToast.getTextOfLatestToast()));
        b.onVSSI("[\"" + base + "/player\"]", "Clip", base + "/page.html");   // the desktop retry again
        waitFor(() -> last(b, down_mp4Searcher.class) != null && last(b, down_mp4Searcher.class).getView() != null);
        RecyclerView found = last(b, down_mp4Searcher.class).getView().findViewById(R.id.my_recycler_Searcher);
        assertEquals(2, found.getAdapter().getItemCount());
        // Each page is asked for as mobile first, then as desktop. The "/player" address in the
        // first argument is never requested; only the page in the third argument is fetched.
        assertEquals(Arrays.asList("/none.html mobile", "/none.html desktop", "/page.html mobile", "/page.html desktop"), hits);
    }

    @Test
    public void mp4SearcherListsThePageVideos() throws Exception {
        MainActivity b = openBrowser(base + "/page.html");
        ((Toolbar) b.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.findvideo, 0);
        waitFor(() -> last(b, down_mp4Searcher.class) != null);
        View s = last(b, down_mp4Searcher.class).getView();
        EditText field = s.findViewById(R.id.editurltagret);
        field.setText("no address");
        s.findViewById(R.id.btnsearch).performClick();
        assertEquals("Your URL is invalid. please try to put correct URL to begin Search.", ShadowToast.getTextOfLatestToast());
        field.setText(base + "/none.html");
        s.findViewById(R.id.btnsearch).performClick();
        waitFor(() -> NONE.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("/none.html mobile", "/none.html desktop"), hits);

        field.setText(base.substring(7) + "/page.html");   // a second page in the same form, an error for mobile
        int toasts = ShadowToast.shownToastCount();
        s.findViewById(R.id.btnsearch).performClick();
        RecyclerView list = s.findViewById(R.id.my_recycler_Searcher);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(toasts, ShadowToast.shownToastCount());   // no "not found" while the desktop retry runs
        assertEquals(2, list.getAdapter().getItemCount());
        // The escaped "\/" slashes from the script are expected back as plain slashes, along with
        // the query.
        assertEquals(base + "/v/two.mp4?q=1", text(row(list, 1), android.R.id.text1));
        // Tapping a found row is expected to open the download dialog with that row's address.
        row(list, 1).performClick();
        assertEquals(base + "/v/two.mp4?q=1", dialogAddress(b));
    }

    @Test
    public void streamListEntriesMadeAbsolute() throws Exception {
        MainActivity b = openBrowser(base + "/page.html");
        // The playlist's entries are expected to be listed in a dialog tagged "fragment_info",
        // each resolved against the playlist's own address.
        b.onVSI(base + "/hls/live.m3u8", "Live", base + "/none.html");
        waitFor(() -> b.getSupportFragmentManager().findFragmentByTag("fragment_info") != null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) b.getSupportFragmentManager().findFragmentByTag("fragment_info");
        ListView list = ((AlertDialog) f.getDialog()).getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(base + "/hls/low/index.m3u8", list.getAdapter().getItem(0));
        assertEquals(base + "/hi.m3u8", list.getAdapter().getItem(1));
        // Position 1 is the root-relative entry, so its absolute address should reach the download
        // dialog.
        list.performItemClick(null, 1, 1);
        assertEquals(base + "/hi.m3u8", dialogAddress(b));
    }

    @Test
    public void downloadDialogFolderNameStreamAndClipboard() throws Exception {
        MainActivity b = openBrowser(base + "/page.html");
        WebView web = b.findViewById(R.id.webView);
        String video = base + "/v/clip.mp4";
        // This older overload with a plain string address is handled like a tapped link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, video);
        dialogAddress(b);
        View d = last(b, down_mp4downloader.class).getView();
        EditText address = d.findViewById(R.id.editwebadress);
        // A dialog opened from a link shows the extension here; one opened by the download
        // listener shows the size instead.
        assertEquals(".mp4", text(d, R.id.format));

        // Copy, clear, then paste must restore the address, a round trip through the clipboard.
        d.findViewById(R.id.btncopy).performClick();
        address.setText("");
        d.findViewById(R.id.btnpast).performClick();
        assertEquals(video, address.getText().toString());

        // the folder button asks for storage first; the answer reaches the dialog through the activity
        ShadowActivity sb = shadowOf(b);
        d.findViewById(R.id.btndir).performClick();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Robolectric never answers permission requests, so the grant is handed to the activity
        // with the request code the folder button used.
        b.onRequestPermissionsResult(sb.getLastRequestedPermission().requestCode,
                new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = sb.getNextStartedActivityForResult().intent;
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());
        File folder = new File(app.getFilesDir(), "chosen");
        // The chooser's answer carries the folder path; the folder never has to exist on disk for
        // this test.
        sb.receiveResult(chooser, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, folder.getPath()));
        assertEquals(folder.getPath(), text(d, R.id.btndir));

        // The stream button is expected to start dplayer with the dialog's address in the "vid"
        // extra.
        d.findViewById(R.id.btnstream).performClick();
        Intent player = sb.getNextStartedActivity();
        assertEquals(dplayer.class.getName(), player.getComponent().getClassName());
        assertEquals(video, player.getStringExtra("vid"));

        // An address that is not a URL shows the add-URL toast and queues nothing, which the count
        // of 1 below also confirms.
        address.setText("no address");
        d.findViewById(R.id.btndownload).performClick();
        assertEquals("Please Add URL to Start Download!", ShadowToast.getTextOfLatestToast());
        address.setText(video);

        ((EditText) d.findViewById(R.id.editsaveas)).setText("my.clip");
        d.findViewById(R.id.btndownload).performClick();
        assertEquals(1, MainActivity.downloadid.size());
        DownloadManager.Request r = downloads(b).getRequest(MainActivity.downloadid.get(0));
        assertEquals(Uri.fromFile(new File(folder, "my_clip.mp4")), shadowOf(r).getDestination());
        assertEquals("my_clip.mp4", shadowOf(r).getTitle().toString());
        assertEquals(Uri.parse(video), shadowOf(r).getUri());

        // DownloadManager.Request rejects schemes other than http and https, so this address shows
        // the could-not-start toast and the queue keeps its single id.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ftp://127.0.0.1/clip.mp4");   // can't be queued
        waitFor(() -> last(b, down_mp4downloader.class) != null
                && last(b, down_mp4downloader.class).getView() != null && last(b, down_mp4downloader.class).getView() != d);
        last(b, down_mp4downloader.class).getView().findViewById(R.id.btndownload).performClick();
        assertEquals("Sorry, the download could not start. Try another URL.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainActivity.downloadid.size());
    }

    /** Robolectric's download cursor gives sizes through getLong only; a device gives them through getInt too. */
    @Implements(DownloadManager.class)
    public static class SizedDownloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query q) {
            // Only non-status columns pass through getLong cast to int. The sizes used here, 10
            // MiB and 100 bytes, fit in an int.
            return new CursorWrapper(super.query(q)) {
                @Override
                public int getInt(int i) {
                    return i == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(i) : (int) getLong(i);
                }
            };
        }
    }

    @Test
    @Config(shadows = SizedDownloads.class)
    public void queueShowsProgressAndRemoves() throws Exception {
        ShadowDownloadManager dm = downloads(app);
        DownloadManager real = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The total is 10 × 1024 × 1024 = 10,485,760 bytes and a quarter of it, 2,621,440, is
        // done. That gives "25%" and "2.50 MB / 10.00 MB".
        for (String title : new String[]{"a_rather_long_holiday_video.mp4", "short.mp4"})
            shadowOf(dm.getRequest(queued(app, title, 10 * 1024 * 1024))).setBytesSoFar(10 * 1024 * 1024 / 4);
        // The second download, short.mp4, is the one that should remain after row 0 is removed.
        long kept = MainActivity.downloadid.get(1);
        HomeApp home = Robolectric.buildActivity(HomeApp.class).setup().get();
        home.findViewById(R.id.home_queue).performClick();
        queue q = Robolectric.buildActivity(queue.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rv = q.findViewById(R.id.my_recycler_queue);
        try {
            waitFor(() -> text(row(rv, 1), R.id.percentage).equals("25%"));
            // The long name is shown as 19 characters, and the first 18 of them are the start of
            // the name.
            assertEquals("a_rather_long_holi", text(row(rv, 0), R.id.title).substring(0, 18));
            assertEquals(19, text(row(rv, 0), R.id.title).length());
            assertEquals("short.mp4", text(row(rv, 1), R.id.title));
            assertEquals("2.50 MB / 10.00 MB", text(row(rv, 1), R.id.megabyte));

            // Removing the first row must drop its request, its row and its id, and leave the
            // other download intact.
            row(rv, 0).findViewById(R.id.remover).performClick();
            assertEquals(1, dm.getRequestCount());
            assertEquals(1, rv.getAdapter().getItemCount());
            assertEquals(Collections.singletonList(kept), MainActivity.downloadid);
        } finally {
            real.remove(kept);   // ends the row's polling
        }
    }

    @Test
    @Config(shadows = SizedDownloads.class)
    public void aFinishedDownloadLeavesTheQueueByItsIdOnce() throws Exception {
        DownloadManager real = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Three 100-byte downloads, so every row is bound on a single screen.
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) ids[i] = queued(app, i + ".mp4", 100);
        HomeApp home = Robolectric.buildActivity(HomeApp.class).setup().get();
        home.findViewById(R.id.home_queue).performClick();
        var earlier = Robolectric.buildActivity(queue.class, shadowOf(home).getNextStartedActivity()).setup();
        // Laying out up to position 2 binds all three rows of the earlier screen, so their polling
        // starts before that screen is destroyed.
        row(earlier.get().findViewById(R.id.my_recycler_queue), 2);
        earlier.pause().stop().destroy();   // a queue screen left earlier; its rows still poll
        home.findViewById(R.id.home_queue).performClick();
        RecyclerView rv = Robolectric.buildActivity(queue.class, shadowOf(home).getNextStartedActivity()).setup().get().findViewById(R.id.my_recycler_queue);
        row(rv, 2);
        try {
            row(rv, 0).findViewById(R.id.remover).performClick();   // the later rows keep their bind-time positions
            shadowOf(downloads(app).getRequest(ids[1])).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // After row 0 is removed and ids[1] finishes, only ids[2] may remain. A row acting on
            // its stale position instead of its id would drop the wrong entry or drop one twice.
            waitFor(() -> rv.getAdapter().getItemCount() == 1);
            Thread.sleep(700);   // every poll of the finished download has ended
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.singletonList(ids[2]), MainActivity.downloadid);
            assertEquals(1, rv.getAdapter().getItemCount());
        } finally {
            real.remove(ids[2]);   // ends its polling
        }
    }

    @Test
    @Config(shadows = SizedDownloads.class)
    public void scrolledQueueRowsShowOnlyTheirOwnDownload() throws Exception {
        DownloadManager real = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Twelve downloads named 0.mp4 to 11.mp4 in queue order, so each row's expected title is
        // its position plus ".mp4".
        for (int i = 0; i < 12; i++) queued(app, i + ".mp4", 100);
        HomeApp home = Robolectric.buildActivity(HomeApp.class).setup().get();
        home.findViewById(R.id.home_queue).performClick();
        RecyclerView rv = Robolectric.buildActivity(queue.class, shadowOf(home).getNextStartedActivity()).setup().get().findViewById(R.id.my_recycler_queue);
        try {
            // At 300 pixels high only a few rows fit, so scrolling makes the list reuse the first
            // rows' views for later downloads.
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 300);
            Thread.sleep(400);
            rv.scrollBy(0, 5000);   // the first rows' views now show the last downloads
            Callable<Boolean> ownTitles = () -> {
                for (int i = 0; i < rv.getChildCount(); i++)
                    if (!text(rv.getChildAt(i), R.id.title).equals(rv.getChildAdapterPosition(rv.getChildAt(i)) + ".mp4")) return false;
                return true;
            };
            waitFor(ownTitles);
            // For 1.5 seconds every visible row must keep its own title on each looper pass. The
            // polling started for a view's earlier download must not write into it after the view
            // is reused.
            for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(5)) {
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(ownTitles.call());
            }
        } finally {
            // A copy is iterated, so any change to downloadid during the loop cannot disturb it.
            // Removing every download ends all rows' polling.
            for (long id : new ArrayList<>(MainActivity.downloadid)) real.remove(id);
        }
    }
}
