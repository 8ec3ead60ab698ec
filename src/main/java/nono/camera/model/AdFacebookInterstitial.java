package nono.camera.model;

import android.content.Context;

import com.facebook.ads.d;
import com.facebook.ads.b;
import com.facebook.ads.g;
import com.facebook.ads.i;

import java.util.Locale;

public class AdFacebookInterstitial extends AdAbstractInterstitial {

    private static final String TAG = "AdsManager";
    private g mInterstitialAd;

    @Override
    public void request(Context context) {
        // Built from the application context so the ad object holds no Activity. The anonymous
        // listener reads mListener at callback time.
        mInterstitialAd = new g(context.getApplicationContext(), id);
        mInterstitialAd.a(new i() {
            @Override
            public void onInterstitialDisplayed$340ed11(d ad) {

            }

            @Override
            public void onInterstitialDismissed$340ed11(d ad) {
                // Only dismissal is forwarded. After destroy mListener is null and nothing reaches
                // the old listener.
                if (mListener != null) {
                    mListener.onAdClosed();
                }
            }

            @Override
            public void onError$36e75b13(d ad, b error) {
                String.format(Locale.ENGLISH, "facebook interstitial: onError: %d, %s", error.a(), error.b());
            }

            @Override
            public void onAdLoaded$340ed11(d ad) {

            }

            @Override
            public void onAdClicked$340ed11(d ad) {

            }

            @Override
            public void onLoggingImpression$340ed11(d ad) {

            }
        });

        // Any exception from this call is printed and not rethrown, so request returns normally.
        try {
            mInterstitialAd.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        return mInterstitialAd != null && mInterstitialAd.f();
    }

    @Override
    public void show() {
        if (mInterstitialAd != null) {
            mInterstitialAd.g();
        }
    }

    @Override
    public void destroy() {
        // The listener is reset to null and e() is called before the reference is dropped, and
        // isReady then returns false.
        super.destroy();
        if (mInterstitialAd != null) {
            mInterstitialAd.a(null);
            mInterstitialAd.e();
        }
        mInterstitialAd = null;
    }

}
