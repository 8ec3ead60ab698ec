package nono.camera.activity;

import nono.camera.ads.InterstitialListener;

class BaseActivity$1 implements InterstitialListener {

	final SplashActivity activity;

	BaseActivity$1(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		activity.openHome();
		activity.finishSplash();
	}
}
