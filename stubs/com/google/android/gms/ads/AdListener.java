// Stand-in for Google Mobile Ads (the ad network can't be had here): AdListener.
package com.google.android.gms.ads;

/**
 * Only two callbacks, unlike the library, which has more, such as onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
