/*
 * Base for ad units that carry a type, platform, priority and id, plus a listener that subclasses
 * notify.
 */
package nono.camera.model;

import android.support.annotation.NonNull;

import nono.camera.ads.InterstitialListener;

public abstract class AdAbstract implements Comparable<AdAbstract> {

    public String type;

    public String platform;

    public int priority;

    public String id;

    protected InterstitialListener mListener;

    public void setListener(InterstitialListener listener) {
        this.mListener = listener;
    }

    public void destroy() {
        mListener = null;
    }

    @Override
    public int compareTo(@NonNull AdAbstract o) {
        // This gives reverse order, so sorting puts higher priority first, for example 5 before 2.
        return o.priority - this.priority;
    }

}
