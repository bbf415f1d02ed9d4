// Stand-in for Crashlytics (not served here): logs the caught exception to the device log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "caught", throwable);
    }
}
