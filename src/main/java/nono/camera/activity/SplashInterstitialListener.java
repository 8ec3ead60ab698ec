/*
 * When the splash screen's interstitial ad closes, this opens the home screen first and then
 * finishes the splash activity.
 */
package nono.camera.activity;

import nono.camera.ads.InterstitialListener;

class SplashInterstitialListener implements InterstitialListener {

	final SplashActivity activity;

	SplashInterstitialListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		activity.openHome();
		activity.finishSplash();
	}
}
