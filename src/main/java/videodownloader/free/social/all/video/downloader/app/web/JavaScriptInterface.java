/*
 * Takes media links reported by page script through two JavaScript-exposed methods and passes each
 * one, after a random pause, to the Handler given at construction. Each call starts its own worker
 * thread. That thread wraps the link extracted from the url argument, the page title and the page
 * address in a downloadinfo, puts it in a one-item list and posts it as message code 1. The
 * Handler's thread then handles the message rather than the thread that called the bridge.
 */
package videodownloader.free.social.all.video.downloader.app.web;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.Random;

import videodownloader.free.social.all.video.downloader.app.Utils.allinone;
import videodownloader.free.social.all.video.downloader.app.downloadinfo;

public class JavaScriptInterface {
    private Activity activity;
    private Handler mHandler;
    public static String title="";

    public JavaScriptInterface(Activity activity, Handler mHandler) {
        this.activity = activity;
        this.mHandler=mHandler;
    }



    @JavascriptInterface
    public void onVideoSourcesItercept(final String url, final String c_title, final String originalurl)
    {
        // A fresh thread keeps the sleep off the caller's thread. Because each call sleeps a
        // different time, two quick calls can reach the Handler in either order.
        new Thread() {
                public void run() {
                    try {
                        // Random delay between 500 and 3000 ms before reporting the link
                        Random r = new Random();
                        // nextDouble lies in [0, 1), so a draw of 0.4 gives 500 + 1000 = 1500 ms;
                        // the cast below drops any fraction.
                        double randomValue = 500 + 2500 * r.nextDouble();

                        Thread.sleep((long) randomValue);
                        ArrayList<downloadinfo> links = new ArrayList<>();
                        // The pattern captures a run starting at http up to a double quote, which
                        // lets the same call take a bare link or a quoted one.
                        links.add(new downloadinfo(allinone.getRegexBack(url, "(http[^\"]+)"), c_title, originalurl));
                        mHandler.obtainMessage(1, links).sendToTarget();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

    }

    /**
     * Same steps as the method above, written with a Runnable instead of a Thread subclass.
     */
    @JavascriptInterface
    public void onVideoSrcItercept(final String url, final String c_title, final String originalurl) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Random delay between 500 and 3000 ms before reporting the link
                    Random r = new Random();
                    double randomValue = 500 + 2500 * r.nextDouble();
                    Thread.sleep((long) randomValue);
                    ArrayList<downloadinfo> links = new ArrayList<>();
                    links.add(new downloadinfo(allinone.getRegexBack(url, "(http[^\"]+)"), c_title, originalurl));
                    mHandler.obtainMessage(1, links).sendToTarget();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

}
