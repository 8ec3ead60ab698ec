/*
 * Callback for MoPubAdController: it receives the controller on load and no detail on failure.
 */
package nono.camera.ads;

public interface AdStatusListener {
    void onAdLoaded(MoPubAdController adController);

    void onAdFailed();
}
