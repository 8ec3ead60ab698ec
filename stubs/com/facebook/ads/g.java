// Stand-in for com.facebook.ads.g (InterstitialAd) of the Facebook Audience Network SDK (not
// served by any registry): it never loads an ad; each load reports a no-fill error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class g implements d {

    private i listener;

    public g(Context context, String placementId) {
    }

    /** setAdListener */
    public void a(i adListener) {
        listener = adListener;
    }

    /** loadAd */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError$36e75b13(g.this, new b(1001, "No fill"));
                }
            }
        });
    }

    /** isAdLoaded */
    public boolean f() {
        return false;
    }

    /** show */
    public void g() {
    }

    /** destroy */
    public void e() {
        listener = null;
    }
}
