// Stand-in for Google Mobile Ads (the ad network can't be had here): MobileAds.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing, unlike the library, which starts the SDK.
     */
    public static void initialize(Context context) {
    }
}
