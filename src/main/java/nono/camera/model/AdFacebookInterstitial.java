/*
 * Wraps a com.facebook.ads InterstitialAd. request creates the ad with the unit id and an
 * anonymous listener, then loads it. isReady, show and destroy act on that instance. Of the
 * listener callbacks, only dismissal reaches the InterstitialListener held in AdAbstract.
 */
package nono.camera.model;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Locale;

public class AdFacebookInterstitial extends AdAbstractInterstitial {

    private static final String TAG = "AdsManager";
    private InterstitialAd mInterstitialAd;

    @Override
    public void request(Context context) {
        // The application context avoids holding an Activity. A repeated request replaces the
        // previous ad without destroying it.
        mInterstitialAd = new InterstitialAd(context.getApplicationContext(), id);
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (mListener != null) {
                    mListener.onAdClosed();
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                String.format(Locale.ENGLISH, "facebook interstitial: onError: %d, %s", error.getErrorCode(), error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Any exception from loadAd is printed and swallowed, so request does not throw from here.
        try {
            mInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }

    @Override
    public void show() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Here the ad itself is also destroyed, after its listener is removed, so no later
        // callback reaches this wrapper.
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(null);
            mInterstitialAd.destroy();
        }
        mInterstitialAd = null;
    }

}
