// Stand-in for com.google.android.gms.ads.AdRequest and its builder of Google Mobile Ads
// (not served by any registry).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
