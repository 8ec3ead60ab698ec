// Stand-in for com.google.android.gms.analytics.Tracker (not served by any registry): it sends
// nothing.
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(java.util.Map<String, String> params) {
    }
}
