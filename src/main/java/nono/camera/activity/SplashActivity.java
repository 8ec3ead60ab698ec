/*
 * Shows a splash screen while an interstitial ad for the "splash" placement loads, then either
 * shows that ad or opens HomeActivity. onCreate requests the ad and starts a chain of delayed
 * SplashHandler messages. The first message animates the splash image, and up to three more check
 * whether the ad is ready, spaced by a third of the configured splash wait. The chain stops once
 * an ad is shown and SplashInterstitialListener takes over; if the third check still finds
 * nothing, the activity opens home and finishes.
 */
package nono.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import carbon.BitmapScaleUtils;

import nono.camera.R;
import com.daimajia.androidanimations.library.YoYo;

import java.lang.ref.WeakReference;

import nono.camera.ads.InterstitialAdManager;
import nono.camera.effect.ImageSource;
import nono.camera.manager.OnlineConfigManager;

public class SplashActivity extends BaseActivity {

	private SplashHandler handler;
	/**
	 * Guards openHome so HomeActivity is started at most once.
	 */
	private boolean navigated;
	/**
	 * The gap between handler messages. For example, a wait of 3000 ms gives 1000 ms, so message 1
	 * runs at 500 ms and the checks at about 1500, 2500 and 3500 ms. Integer division turns a 1000
	 * ms wait into a gap of 333.
	 */
	private int delayMillis;

	@Override
	protected final int getContentView() {
		return R.layout.a_splash;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BitmapScaleUtils.trackEvent(this, "splash_enter", "enter", null);

		InterstitialAdManager.getInstance().requestInterstitial(this,
				"splash");

		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.splash_layout_header);
		if (headerLayout != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) headerLayout
					.getLayoutParams();
			if (params != null) {
				params.topMargin = 0;

				headerLayout.setLayoutParams(params);
			}

			// The message chain starts only when the header is found; without it, nothing moves
			// the flow off the splash.
			handler = new SplashHandler(this);
			navigated = false;
			delayMillis = OnlineConfigManager.getInstance().getSplashWaitDuration() / 3;
			handler.sendEmptyMessageDelayed(1, 500);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// With this field null, any queued message finds no handler and the chain stops.
		handler = null;

		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.splash_layout_header);
		if (headerLayout != null) {
			headerLayout.removeAllViews();
		}
	}

	/**
	 * Back is ignored, so the splash can only end through the message chain.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected final void onAdsRemoved() {

	}

	final void finishSplash() {
		// Removes the "splash" placement from the ad manager before finishing.
		InterstitialAdManager.getInstance().removePlacement(
				"splash");
		finish();
	}

	final void openHome() {
		if (!navigated) {
			navigated = true;

			Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
			startActivity(intent);
		}
	}

	static final class SplashHandler extends Handler {
		private WeakReference<SplashActivity> activityRef;

		private SplashHandler(SplashActivity activity) {
			activityRef = new WeakReference<SplashActivity>(activity);
		}

		@Override
		public final void handleMessage(final Message msg) {
			SplashActivity activity = activityRef.get();
			if (activity == null) {
				super.handleMessage(msg);
				return;
			}

			// Each step reads the activity's current handler, so messages that arrive after
			// onDestroy do nothing.
			final SplashHandler handler = activity.handler;
			if (handler == null) {
				super.handleMessage(msg);
				return;
			}

			final int delayMillis = activity.delayMillis;

			// message 1 shows the splash image, 2 to 4 check up to three
			// times for a ready interstitial before going home
			switch (msg.what) {
			case 1:
				ImageView splashImageView = (ImageView) activity
						.findViewById(R.id.splash_image_view);

				OnlineConfigManager config = OnlineConfigManager.getInstance();
				try {
					// The animation runs for the full configured wait. A failure is only printed,
					// and the chain still continues.
					YoYo.with(new ImageSource())
							.duration(config.getSplashWaitDuration())
							.playOn(splashImageView);
				} catch (Exception e) {
					e.printStackTrace();
				}

				handler.sendEmptyMessageDelayed(
						2,
						delayMillis);
				break;

			case 2:
				boolean ready_1 = InterstitialAdManager.getInstance()
						.isPlacementReady("splash");
				if (ready_1) {
					// When the ad is ready, the listener takes over and no further message is
					// sent.
					InterstitialAdManager.getInstance().showInterstitial(
							"splash",
							new SplashInterstitialListener(activity));
				}

				if (!ready_1) {
					handler.sendEmptyMessageDelayed(
							3,
							delayMillis);
				}
				break;

			case 3:
				boolean ready_2 = InterstitialAdManager.getInstance()
						.isPlacementReady("splash");
				if (ready_2) {
					InterstitialAdManager.getInstance().showInterstitial(
							"splash",
							new SplashInterstitialListener(activity));
				}

				if (!ready_2) {
					handler.sendEmptyMessageDelayed(
							4,
							delayMillis);
				}
				break;

			case 4:
				boolean ready_3 = InterstitialAdManager.getInstance()
						.isPlacementReady("splash");
				if (ready_3) {
					InterstitialAdManager.getInstance().showInterstitial(
							"splash",
							new SplashInterstitialListener(activity));
				} else {
					// The last check found no ad, so the activity goes home and then finishes.
					activity.openHome();
					activity.finishSplash();
				}
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

}
