// Stand-in for com.facebook.ads.i (InterstitialAdListener) of the Facebook Audience Network SDK
// (not served by any registry), with the callback names the app overrides.
package com.facebook.ads;

public interface i {
    void onInterstitialDisplayed$340ed11(d ad);

    void onInterstitialDismissed$340ed11(d ad);

    void onError$36e75b13(d ad, b error);

    void onAdLoaded$340ed11(d ad);

    void onAdClicked$340ed11(d ad);

    void onLoggingImpression$340ed11(d ad);
}
