/*
 * Robolectric tests that pin down the Utils helpers the browser and download code relies on: how
 * addresses are completed or refused, how regexes extract links, how names, extensions and media
 * kinds are read from URLs, how sizes are formatted, and how M3U8 playlists are split. They also
 * cover moving files, clipboard copy and paste, permission requests and an asynchronous POST. Most
 * tests call static helpers of allinone and webtools and compare the results directly. The
 * permission test needs a Robolectric Activity. The POST test starts a local HTTP server, receives
 * the answer through a main-looper Handler and polls with BrowserJobsTest.waitFor.
 */
package videodownloader.free.social.all.video.downloader.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import videodownloader.free.social.all.video.downloader.app.Utils.Permission;
import videodownloader.free.social.all.video.downloader.app.Utils.TaskAsyncRequest;
import videodownloader.free.social.all.video.downloader.app.Utils.allinone;
import videodownloader.free.social.all.video.downloader.app.Utils.webtools;

/** The allinone / webtools / Utils rules the browser and download jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
    /**
     * The whole match is group 1: an optional scheme, an optional leading part ending in a dot, a
     * run of non-space characters, then a dot and 1 to 7 letters, and an optional slash; "cute
     * cats" has no dot, so it cannot match.
     */
    static final String ADDRESS = "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)";

    @Test
    public void addressesAreCompletedOrRefused() {
        assertEquals("http://example.org/a", webtools.builderURL(" example.org/a "));
        assertEquals("https://example.org", webtools.builderURL("https://example.org"));
        // localhost with a port and a path is accepted although it has no dot, while the bare
        // "word" two lines down is refused, so builderURL does not decide by the dot alone.
        assertEquals("http://localhost:8080/p", webtools.builderURL("localhost:8080/p"));
        assertEquals("", webtools.builderURL("two words"));
        assertEquals("", webtools.builderURL("word"));
        assertEquals("", webtools.builderURL(""));
        // the browser's own test for "is this an address or search words"
        assertEquals("example.org", allinone.getRegexBack("example.org", ADDRESS));
        // No match gives the empty string, not null, which is what lets the browser treat the
        // input as search words.
        assertEquals("", allinone.getRegexBack("cute cats", ADDRESS));
    }

    @Test
    public void regexesGiveTheFirstGroup() {
        assertEquals("http://a.org/v.mp4", allinone.getRegexBack("[\"http://a.org/v.mp4\"]", "(http[^\"]+)"));
        // The lookahead pattern matches from after the last slash to the end, so the query string
        // stays in the result.
        assertEquals("12345?x=1", allinone.getRegexBack("https://vimeo.com/12345?x=1", "(((?!/).)+)$"));
        assertEquals("", allinone.getRegexBack("no link", "(http[^\"]+)"));
        // The page holds 1.mp4 twice, 2.mp4 with escaped slashes, 3.mp4 inside &quot; entities,
        // and a .webm link.
        String page = "<video src=\"http://a.org/1.mp4\"></video> x=\"http:\\/\\/a.org\\/2.mp4?t=1\""
                + " data-v=&quot;http://a.org/3.mp4&quot; again \"http://a.org/1.mp4\" \"http://a.org/4.webm\"";
        // The expected list holds three links in order of first appearance: the repeated 1.mp4
        // appears once, the webm is left out, and 2.mp4 and 3.mp4 are found, so the converter has
        // to turn \/ into / and &quot; into a quote before the quoted pattern can match them.
        assertEquals(Arrays.asList("http://a.org/1.mp4", "http://a.org/2.mp4?t=1", "http://a.org/3.mp4"),
                allinone.getRegexBackArray(allinone.xmlCharacterConverter(page), "\"(http([^\"]+)?\\.mp4([^\"]+)?)\""));
    }

    @Test
    public void fileNamesExtensionsAndKinds() {
        // Only the path is used, so the dots in the query and fragment do not count; the file name
        // on the next line drops both the query and the extension.
        assertEquals(".mp4", webtools.getExtensionFromUrl("http://a.org/v/clip.mp4?x=1.y#z.q"));
        assertEquals("clip", webtools.getFileNameFromUrl("http://a.org/v/clip.mp4?x=1"));
        // A path without a dot, or one ending in a slash, gives an empty extension, while the name
        // still falls back to the last path segment.
        assertEquals("", webtools.getExtensionFromUrl("http://a.org/watch"));
        assertEquals("watch", webtools.getFileNameFromUrl("http://a.org/watch"));
        assertEquals("", webtools.getExtensionFromUrl("http://a.org/"));
        // The case of the extension does not matter and the query is ignored, but an .m3u8
        // playlist, or .mp4 in the middle of the path, is not treated as a real video.
        assertTrue(allinone.isRealVideo("http://a.org/v/clip.MP4?s=1"));
        assertFalse(allinone.isRealVideo("http://a.org/live.m3u8"));
        assertFalse(allinone.isRealVideo("http://a.org/v.mp4/page"));
        assertTrue(allinone.isVideo("/s/a.3gp") && allinone.isAudio("/s/b.MP3") && allinone.isImage("/s/c.gif") && allinone.isPDF("/s/d.pdf"));
        assertFalse(allinone.isVideo("/s/notes.txt") || allinone.isImage("/s/mp4"));
        // An unknown MIME type gives null rather than an empty string.
        assertNull(webtools.getExtensionFromMimeTypes("application/x-unknown"));
        // 1536 / 1024 = 1.5, shown with one decimal.
        assertEquals("1.5 KB", allinone.getFileSize(1536));
        // The first argument acts as a percent of the total: 25 of 10485760 bytes is 2621440
        // bytes, shown as 2.50 MB, with two decimals for both sides.
        assertEquals("2.50 MB / 10.00 MB", allinone.getBytesDownloaded(25, 10 * 1024 * 1024));
    }

    @Test
    public void m3u8EntriesSkipTagsAndBlanks() {
        // Comment lines starting with # and blank lines are skipped, CRLF and LF endings both
        // split lines, entries are trimmed, and relative entries are kept as written.
        assertEquals(Arrays.asList("low/index.m3u8", "http://b.org/hi.m3u8"), webtools.getUrlFromM3U8(
                "#EXTM3U\r\n#EXT-X-STREAM-INF:BANDWIDTH=1\r\nlow/index.m3u8\r\n\r\n  http://b.org/hi.m3u8  \n#END\n"));
    }

    @Test
    public void moveFileMovesIntoTheFolderAndClipboardRoundTrips() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File f = new File(dir, "a.mp4");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        // The missing nested target folders are expected to be created, and the source has to be
        // gone afterwards.
        allinone.moveFile(f, new File(dir, "moved/deeper"), true);
        assertFalse(f.exists());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "moved/deeper/a.mp4").toPath()));

        allinone.CopyText(RuntimeEnvironment.getApplication(), "http://a.org/x.mp4");
        assertEquals("http://a.org/x.mp4", allinone.pasteText(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void everyMissingPermissionIsAskedFor() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        String[] both = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // None of the permissions has been granted, so the action must not run; the check has to
        // ask for them instead.
        new Permission(both, () -> fail("ran without the permissions"), 5).check(a);
        // Both missing permissions go out in a single request, in the order given.
        assertArrayEquals(both, shadowOf(a).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void asyncPostSendsItsBodyToTheAddress() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the address is built.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            // The echo answer is the request method plus the body, so one string shows both what
            // was sent and how it was sent.
            byte[] got = (ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, got.length);
            ex.getResponseBody().write(got);
            ex.close();
        });
        echo.start();
        List<Object> answers = new ArrayList<>();
        try {
            // The Handler runs on the main looper and collects each message's obj, so the answer
            // arrives off the request thread.
            new TaskAsyncRequest(new Handler(Looper.getMainLooper(), m -> answers.add(m.obj)), 3)
                    .runAsync("q=1", "http://127.0.0.1:" + echo.getAddress().getPort() + "/form", "post");
            BrowserJobsTest.waitFor(() -> !answers.isEmpty());
            // The lower-case "post" passed to runAsync has to reach the server as the POST method,
            // carrying the form body unchanged.
            assertEquals(Collections.singletonList("POST q=1"), answers);
        } finally {
            // Stopping in finally shuts the server down even when the wait or the assertion fails.
            echo.stop(0);
        }
    }
}
