/*
 * Checks three paths reached from HomeApp buttons. The first is the more-apps list, loaded from a
 * local server that MoreAppsService registers. The second is the remove-ads subscription screen on
 * a device with no billing service. The third is the browser screen's ad slot with the purchase
 * flag in Global preferences off and then on. setUp starts a fresh server for each test and points
 * moreapps.base.url at it, and tearDown stops the server and clears the property. open follows a
 * button to the activity it starts, and await pumps the main looper until asynchronous results
 * arrive.
 */
package videodownloader.free.social.all.video.downloader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.MoreAppsService;
import videodownloader.free.social.all.video.downloader.app.Admob.Constants;
import videodownloader.free.social.all.video.downloader.app.Subscription.InApp_Subscription_A;

/** More apps, the remove-ads subscription, and ads with the purchase flag, from HomeApp. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    private Application app;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // This has to run before any screen loads thumbnails through Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class); // a device creates it at start
        // Port 0 picks a free port, and a backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        MoreAppsService.register(server);
        server.start();
        System.setProperty("moreapps.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("moreapps.base.url");
    }

    /**
     * Builds a new HomeApp on every call, so nothing carries over from an earlier open. If the
     * click starts no activity, the null intent fails inside activityClass.
     */
    private Activity open(int button) {
        HomeApp home = Robolectric.buildActivity(HomeApp.class).setup().get();
        home.findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Tries at most 200 rounds of 25 ms, about five seconds, and the final assert reports a
     * timeout. The real sleep gives the HTTP threads time to finish, and idleFor then runs what
     * they posted to the main looper.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void moreAppsListsTheServersAppsAndOpensTheTappedOnesLink() throws Exception {
        Activity more = open(R.id.home_more_apps);
        RecyclerView list = more.findViewById(R.id.recycler_view_all_category);
        // Three apps are expected from the server, and the list fills in asynchronously, so the
        // count is polled.
        await(() -> list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // findViewHolderForAdapterPosition returns a holder only after a layout pass, which is why
        // the list is measured and laid out first. Position 1 is the second app in the server's
        // order.
        View item = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Pocket Radio", ((TextView) item.findViewById(R.id.text_view_item_category)).getText().toString());
        assertEquals("5.8 MB", ((TextView) item.findViewById(R.id.text_view_size)).getText().toString());
        ImageView thumb = item.findViewById(R.id.image_view_item_category);
        // The thumbnail is decoded off the main thread, so the test waits until the drawable is a
        // bitmap 40 pixels wide.
        await(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 40);

        // The install button and the tapped title each start a VIEW intent for the same store
        // link.
        item.findViewById(R.id.btn_install).performClick();
        Intent view = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=example.pocketradio", view.getDataString());
        item.findViewById(R.id.text_view_item_category).performClick();
        assertEquals("market://details?id=example.pocketradio", shadowOf(more).getNextStartedActivity().getDataString());

        // a phone with no app for the link offers its chooser
        shadowOf(app).checkActivities(true);
        // With activity checking on, an intent that no activity resolves cannot start. Registering
        // only a chooser makes the screen fall back to ACTION_CHOOSER, with the store intent
        // carried in EXTRA_INTENT.
        ComponentName chooser = new ComponentName("android", "Chooser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter choosing = new IntentFilter(Intent.ACTION_CHOOSER);
        choosing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, choosing);
        item.findViewById(R.id.btn_install).performClick();
        Intent offered = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, offered.getAction());
        assertEquals("market://details?id=example.pocketradio", ((Intent) offered.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void moreAppsHidesTheListWhenTheServerFails() throws Exception {
        // Stopping the server before the screen opens makes its fetch fail, and the list must then
        // be gone and empty.
        server.stop(0);
        RecyclerView list = open(R.id.home_more_apps).findViewById(R.id.recycler_view_all_category);
        await(() -> list.getVisibility() == View.GONE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void removeAdsGoesToTheBillingServiceAndStaysUnpaidWithoutOne() {
        Activity store = open(R.id.home_remove_ads);
        // Opening the store screen binds to a service even when no billing app is installed.
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        store.findViewById(R.id.purchase_btn).performClick();
        // Runs the tasks the click posted before the outcome is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(BillingProcessor.isIabServiceAvailable(app));
        // Without a billing service, the click starts no purchase activity and the purchase flag
        // stays false.
        assertNull(shadowOf(store).getNextStartedActivity());
        assertFalse(new Global(app).getPrefBoolean(Constants.ispuduct_puchase, false));

        // purchase data that no licence key signed is refused
        ((InApp_Subscription_A) store).onActivityResult(32459, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"remove_ads\",\"purchaseToken\":\"t\"}").putExtra("INAPP_DATA_SIGNATURE", "forged"));
        // The result uses response code 0 and otherwise well-formed purchase JSON. Only the
        // signature is wrong, and the flag is still expected to stay false.
        assertFalse(new Global(app).getPrefBoolean(Constants.ispuduct_puchase, false));
    }

    private ViewGroup browserAds() {
        // Clearing the log first means logged only sees messages from this opening of the screen.
        ShadowLog.clear();
        return open(R.id.home_go).findViewById(R.id.unitads);
    }

    /**
     * Compares whole messages under the "Ads" tag, so the unit id must match exactly.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) if (item.msg.equals(message)) return true;
        return false;
    }

    @Test
    public void unpaidScreensGetABannerAndRequestAnInterstitialAndThePurchaseFlagHidesThem() {
        ViewGroup ads = browserAds();
        // When unpaid, the slot holds exactly one AdView, and an interstitial request for the
        // resource's unit id is logged.
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertTrue(logged("interstitial requested: " + app.getString(R.string.ADS_Inter_ID_App)));

        // The flag is set before the screen is reopened, so the new screen reads it at start. It
        // then shows no banner, logs no banner request and shows no interstitial.
        new Global(app).setPrefBoolean(Constants.ispuduct_puchase, true);
        ads = browserAds();
        assertEquals(0, ads.getChildCount());
        assertFalse(logged("banner requested: " + app.getString(R.string.ADS_BANNER_ID_App)));
        assertFalse(logged("interstitial shown: " + app.getString(R.string.ADS_Inter_ID_App)));
    }
}
