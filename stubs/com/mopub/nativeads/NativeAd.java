// Stand-in for com.mopub.nativeads.NativeAd of the MoPub SDK (not served by any registry). The
// stand-in SDK never loads an ad, so no NativeAd is ever made.
package com.mopub.nativeads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class NativeAd {

    public abstract View createAdView(Activity activity, ViewGroup parent);

    public abstract void renderAdView(View view);

    public abstract void prepare(View view);

    public abstract void destroy();
}
