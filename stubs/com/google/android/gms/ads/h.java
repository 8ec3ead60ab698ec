// Stand-in for com.google.android.gms.ads.h, a Google Mobile Ads type (not served by any registry)
// that the app only names as the element type of a list.
package com.google.android.gms.ads;

public class h {
}
