package nono.camera.model;

import android.content.Context;

import com.google.android.gms.ads.c;
import com.google.android.gms.ads.g;

import java.util.Locale;

public class AdAdmobInterstitial extends AdAbstractInterstitial {

    private static final String TAG = "AdsManager";
    private g mInterstitialAd;

    @Override
    public void request(Context context) {
        // Each call replaces mInterstitialAd with a new object built from the application context,
        // so it holds no Activity.
        mInterstitialAd = new g(context.getApplicationContext());
        mInterstitialAd.a(id);
        mInterstitialAd.a(new AdmobListener());
        com.google.android.gms.ads.c.a_2 builder = new c.a_2();
        com.google.android.gms.ads.c adRequest = builder.a();
        mInterstitialAd.a(adRequest);
    }

    @Override
    public boolean isReady() {
        // False before request and after destroy.
        return mInterstitialAd != null && mInterstitialAd.a();
    }

    @Override
    public void show() {
        // Does nothing before request or after destroy.
        if (mInterstitialAd != null) {
            mInterstitialAd.b();
        }
    }

    @Override
    public void destroy() {
        // super clears mListener first. The ad object's listener is then reset to null before the
        // reference is dropped.
        super.destroy();
        if (mInterstitialAd != null) {
            mInterstitialAd.a((com.google.android.gms.ads.a_2) null);
        }
        mInterstitialAd = null;
    }

    /**
     * Only onAdClosed reaches mListener. The other callbacks only call super.
     */
    final class AdmobListener extends com.google.android.gms.ads.a_2 {

        private AdAdmobInterstitial outer;

        private AdmobListener() {
            super();
            outer = AdAdmobInterstitial.this;
        }

        @Override
        public final void onAdClosed() {
            super.onAdClosed();
            // mListener is read when the event arrives, so a close after destroy is ignored.
            if (outer.mListener != null) {
                outer.mListener.onAdClosed();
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
