// Stand-in for the ads SDK (not served here): ad events; the stand-in never loads an ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
