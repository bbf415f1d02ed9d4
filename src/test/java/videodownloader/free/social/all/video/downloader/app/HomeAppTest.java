/*
 * Drives the launch screen under Robolectric. One test types an address without a scheme and
 * follows the started intent into MainActivity to see which URL its WebView loads. The other test
 * builds the screen with no active network, then checks that the content is hidden and that the
 * retry button restarts the screen.
 */
package videodownloader.free.social.all.video.downloader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeAppTest {

    @Test
    public void typedAddressOpensTheBrowserOnIt() {
        // setup() runs create, start and resume, so the views and their click listeners exist
        // before text is entered.
        HomeApp home = Robolectric.buildActivity(HomeApp.class).setup().get();
        ((EditText) home.findViewById(R.id.home_url)).setText("example.org/page");
        home.findViewById(R.id.home_go).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity browser = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        WebView web = browser.findViewById(R.id.webView);
        assertEquals("http://example.org/page", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsTheRetryScreenWhichStartsHomeAgain() {
        Context app = RuntimeEnvironment.getApplication();
        // The network is removed before the activity is built, because the offline layout is
        // expected right after setup.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeApp home = Robolectric.buildActivity(HomeApp.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.home_content).getVisibility());
        View retry = home.findViewById(R.id.try_btn);
        assertNotNull(retry);

        retry.performClick();
        assertEquals(HomeApp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The retry button starts a new HomeApp and finishes this one, so both conditions are
        // asserted.
        assertTrue(home.isFinishing());
    }
}
