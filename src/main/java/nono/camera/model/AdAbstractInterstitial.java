/*
 * Interstitial contract: request starts loading, isReady reports a loaded ad, and show displays
 * it.
 */
package nono.camera.model;

import android.content.Context;

public abstract class AdAbstractInterstitial extends AdAbstract {

    public abstract void request(Context context);

    public abstract boolean isReady();

    public abstract void show();

}
