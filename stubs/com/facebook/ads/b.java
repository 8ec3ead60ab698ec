// Stand-in for com.facebook.ads.b (AdError) of the Facebook Audience Network SDK (not served by
// any registry): an error code and its message.
package com.facebook.ads;

public class b {

    private final int code;
    private final String message;

    b(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
