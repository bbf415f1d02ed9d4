/*
 * Checks the static instagram client against a local HttpServer from StandInServer. Before each
 * test the server starts on a free port, the client is pointed at it through the story.base.url
 * system property, and the static session and user IDs are reset, so no test inherits another
 * test's login. The tests cover refused sign-in, session checks, parsing of the account tray and
 * parsing of one account's story items.
 */
package videodownloader.free.social.all.video.downloader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.StandInServer;
import videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram.instagram;

/** The story client's rules against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class InstagramClientTest {
    /**
     * The tests pass this public URL but expect the local server's answers, so they rely on the
     * client sending requests to story.base.url.
     */
    static final String LOGIN = "https://www.instagram.com/accounts/login/ajax/";
    HttpServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from the server
        // address to build the property.
        server = StandInServer.start(0);
        System.setProperty("story.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
        // The session and user IDs are static, so without this reset a login from an earlier test
        // would carry over.
        instagram.setSessionID("");
        instagram.setUserID("");
    }

    @After
    public void stop() {
        server.stop(0);
        // Clearing the property keeps later test classes from using the address of a stopped
        // server.
        System.clearProperty("story.base.url");
    }

    @Test
    public void wrongPasswordOrUnknownUserIsRefusedAndLeavesNoSession() {
        assertFalse(instagram.getLoginInstagram(LOGIN, instagram.getCookiesManagers(), "tester", "wrong"));
        assertFalse(instagram.getLoginInstagram(LOGIN, instagram.getCookiesManagers(), "nobody", "letmein"));
        // Neither refusal stores a session, so the session check and the tray fetch both fail
        // afterwards.
        assertFalse(instagram.checkLoginUserSessionID());
        assertFalse(instagram.getUserList("https://i.instagram.com/api/v1/feed/reels_tray/"));
    }

    @Test
    public void signInGivesASessionThatIsCheckedUntilItIsReplaced() {
        assertTrue(instagram.getLoginInstagram(LOGIN, instagram.getCookiesManagers(), "tester", "letmein"));
        assertTrue(instagram.checkLoginUserSessionID());

        // Replacing the stored ID makes the check fail, which shows that it tests the current ID
        // on each call and does not remember the earlier successful login.
        instagram.setSessionID("expired");
        assertFalse(instagram.checkLoginUserSessionID());
        instagram.setSessionID("");
        assertFalse(instagram.checkLoginUserSessionID());
    }

    @Test
    public void accountListAndStoryItemsAreParsed() {
        assertTrue(instagram.getLoginInstagram(LOGIN, instagram.getCookiesManagers(), "tester", "letmein"));
        assertTrue(instagram.getUserList("https://i.instagram.com/api/v1/feed/reels_tray/"));
        ArrayList<instagram.usermap> users = instagram.userList;
        assertEquals(3, users.size());
        instagram.usermap alice = users.get(0);
        assertEquals("alice", alice.getUsername());
        assertEquals("Alice Andrews", alice.getFullname());
        assertEquals("1002", alice.getId());
        assertTrue(alice.getVerify());
        // The avatar URL must point at the local server on whatever port it got, so the regex
        // accepts any digits there.
        assertTrue(alice.getProfile_pic().matches("http://127\\.0\\.0\\.1:\\d+/media/avatar\\.png"));
        assertFalse(users.get(1).getVerify());

        // Account 1002 yields its items in reel order: a picture, then a video whose getPicture
        // gives the cover image.
        assertTrue(instagram.getUserData("1002"));
        assertEquals(2, instagram.userResults.size());
        instagram.usermapdata picture = instagram.userResults.get(0), video = instagram.userResults.get(1);
        assertEquals("alice", picture.getUsername());
        assertFalse(picture.getIsVideo());
        assertTrue(picture.getPicture().endsWith("/media/sunrise.png"));
        assertTrue(video.getIsVideo());
        assertTrue(video.getVideo().endsWith("/media/clip.mp4"));
        assertTrue(video.getPicture().endsWith("/media/clip_cover.png"));

        // an empty reel is a reel with no items; an unknown account gives none
        assertTrue(instagram.getUserData("1004"));
        // The earlier two items are gone, so each getUserData call starts userResults afresh.
        assertEquals(0, instagram.userResults.size());
        assertFalse(instagram.getUserData("9999"));
    }
}
