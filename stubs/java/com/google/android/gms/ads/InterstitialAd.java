// Stand-in for Google Mobile Ads' InterstitialAd: loadAd marks it loaded, and show()
// closes it at once, as if the user had closed it, so the listener's onAdClosed() runs.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        // Without a listener this throws; the SDK's show() does not.
        adListener.onAdClosed();
    }
}
