// Stand-in for Google Mobile Ads (the ad network can't be had here): MediaContent.
package com.google.android.gms.ads;

public interface MediaContent {
}
