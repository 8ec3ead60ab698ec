// Stand-in for com.mopub.nativeads.MoPubStreamAdPlacer of the MoPub SDK (not served by any
// registry): it never places an ad, so every position is an item at its own place.
package com.mopub.nativeads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class MoPubStreamAdPlacer {

    public MoPubStreamAdPlacer(Activity activity) {
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
    }

    public void setAdLoadedListener(MoPubNativeAdLoadedListener listener) {
    }

    public void loadAds(String adUnitId) {
    }

    public void clearAds() {
    }

    public void destroy() {
    }

    public void setItemCount(int originalCount) {
    }

    public void placeAdsInRange(int startPosition, int endPosition) {
    }

    public boolean isAd(int position) {
        return false;
    }

    public int getOriginalPosition(int position) {
        return position;
    }

    public int getAdjustedCount(int originalCount) {
        return originalCount;
    }

    public View getAdView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
