/*
 * Wraps an AdMob InterstitialAd. request builds a new ad with the unit id and an AdmobListener,
 * then starts loading. isReady and show act on that instance, and destroy detaches the listener
 * and drops it. The inner listener forwards only ad-closed events to the InterstitialListener held
 * in AdAbstract; its other overrides only call through to the base class.
 */
package nono.camera.model;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class AdAdmobInterstitial extends AdAbstractInterstitial {

    private static final String TAG = "AdsManager";
    private InterstitialAd mInterstitialAd;

    @Override
    public void request(Context context) {
        // The application context keeps the ad from holding an Activity. Each call replaces any
        // previous ad without destroying it.
        mInterstitialAd = new InterstitialAd(context.getApplicationContext());
        mInterstitialAd.setAdUnitId(id);
        mInterstitialAd.setAdListener(new AdmobListener());
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean isReady() {
        // Returns false before request, after destroy, and until loading finishes.
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    @Override
    public void show() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        // super.destroy clears mListener, so no close event is forwarded after this call.
        super.destroy();
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(null);
        }
        mInterstitialAd = null;
    }

    final class AdmobListener extends AdListener {

        private AdmobListener() {
            super();
        }

        @Override
        public final void onAdClosed() {
            super.onAdClosed();
            // mListener is null after destroy or when no listener was set.
            if (mListener != null) {
                mListener.onAdClosed();
            }
        }

        @Override
        public final void onAdFailedToLoad(int i) {
            String.format(Locale.ENGLISH, "admob interstitial: onAdFailedToLoad, i: %d", i);
            super.onAdFailedToLoad(i);
        }

        @Override
        public final void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public final void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public final void onAdLoaded() {
            super.onAdLoaded();
        }

        @Override
        public final void onAdClicked() {
            super.onAdClicked();
        }

        @Override
        public final void onAdImpression() {
            super.onAdImpression();
        }

    }
}
