// Stand-in for com.google.android.gms.ads.c (AdRequest) and its builder c.a_2 of Google Mobile Ads
// (not served by any registry).
package com.google.android.gms.ads;

public class c {

    private c() {
    }

    public static final class a_2 {

        /** build */
        public c a() {
            return new c();
        }
    }
}
