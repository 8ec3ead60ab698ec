package com.google.android.gms.ads;

/**
 * Stand-in for an ad type of Google Mobile Ads (AdMob), which no registry serves; the app only
 * names it as the element type of AdHelper's ad list.
 */
public class h {
}
