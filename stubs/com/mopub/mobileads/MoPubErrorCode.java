// Stand-in for com.mopub.mobileads.MoPubErrorCode of the MoPub SDK (not served by any registry).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
