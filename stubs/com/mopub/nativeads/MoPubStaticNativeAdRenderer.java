// Stand-in for com.mopub.nativeads.MoPubStaticNativeAdRenderer of the MoPub SDK (not served by
// any registry). The stand-in SDK loads no ad, so there is nothing to render.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
