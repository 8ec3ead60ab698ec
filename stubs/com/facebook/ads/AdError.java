// Stand-in for com.facebook.ads.AdError of the Facebook Audience Network SDK (not served by
// any registry): an error code and its message.
package com.facebook.ads;

public class AdError {

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
