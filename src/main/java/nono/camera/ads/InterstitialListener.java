/*
 * Listener that showInterstitial attaches to the interstitial unit it shows.
 */
package nono.camera.ads;

public interface InterstitialListener {
    void onAdClosed();
}
