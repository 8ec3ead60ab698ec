// Stand-in for com.facebook.ads.d of the Facebook Audience Network SDK (not served by any
// registry): the ad type its listener callbacks receive, and d.a(), the advertising id, which
// the stand-in does not have.
package com.facebook.ads;

public interface d {

    static String a() {
        return null;
    }
}
