// Stand-in for com.facebook.ads.Ad of the Facebook Audience Network SDK (not served by any
// registry): the ad type its listener callbacks receive, and the advertising id, which the
// stand-in does not have.
package com.facebook.ads;

public interface Ad {

    static String getAdvertisingId() {
        return null;
    }
}
