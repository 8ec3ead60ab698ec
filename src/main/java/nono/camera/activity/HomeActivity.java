/*
 * Runs the app's home screen. onCreate counts home visits in PrefsManager and records the install
 * version code once. It then builds four helpers: ads, pages, rate dialog and billing. Setup of
 * handler, ads, pager, rate scheduling and billing happens only when the root layout is found.
 * Lifecycle calls go to the ads controller, state save and restore go to the page controller, and
 * activity results go to the pages first. A weak-referencing handler delivers the delayed rate
 * dialog; onDestroy clears every helper field, so later calls through this activity become no-ops.
 */
package nono.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import carbon.BitmapScaleUtils;

import java.lang.ref.WeakReference;

import nono.camera.R;
import nono.camera.activity.home.HomeAdHelper;
import nono.camera.activity.home.HomeAdsController;
import nono.camera.activity.home.HomePageController;
import nono.camera.billing.Billing;
import nono.camera.prefs.PrefsManager;

public class HomeActivity extends BaseActivity {
    private HomeAdsController adsController;
    private HomePageController pageController;
    private HomeAdHelper rateHelper;
    private Billing.BillingManager billing;
    private HomeHandler handler;

    // lifecycle base methods
    @Override protected final int getContentView() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapScaleUtils.trackEvent(this, "home_enter", "enter", null);
        final PrefsManager prefs = PrefsManager.getInstance();
        // Counts each creation of this activity, including ones caused by rotation or recreation.
        prefs.setEnterHomeCount(prefs.getEnterHomeCount() + 1);

        // install version code entry
        if (!prefs.hasInstallVersionCode()) {
            // Records the version code only on the first run that has none stored; later upgrades
            // keep the first value.
            int currentVersion = BitmapScaleUtils.getVersionCode(this);
            prefs.setInstallVersionCode(currentVersion);
        }

        // managers
        adsController = new HomeAdsController(this);
        pageController = new HomePageController(this);
        rateHelper = new HomeAdHelper(this);
        billing = new Billing.BillingManager(this);

        // hide action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.home_root);
        // handler is created only here. Without home_root it stays null, and scheduleRateDialog
        // then does nothing.
        if (layout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            if (params != null) {
                params.topMargin = 0;
                layout.setLayoutParams(params);
            }

            // UI thread handler
            handler = new HomeHandler(this);

            // listener
            adsController.setUp();

            // pager adapter
            pageController.addPager();

            // This runs after the handler exists, so a rate dialog scheduled from here can be
            // posted.
            rateHelper.maybeScheduleRateDialog();

            // billing client
            billing.setUp();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ads controller follows the activity lifecycle: resume here, pause in onPause,
        // destroy in onDestroy.
        adsController.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adsController.pause();
    }

    /**
     * Fields are nulled last, so a delayed message that arrives after destroy finds rateHelper
     * null and is skipped.
     */
    @Override
    protected void onDestroy() {
        // adsController.destroy runs before the superclass teardown; removeViews and removePager
        // run after it.
        adsController.destroy();
        super.onDestroy();

        adsController.removeViews();
        pageController.removePager();

        // billing client
        billing.dispose();

        // views, managers and handler
        adsController = null;
        pageController = null;
        rateHelper = null;
        billing = null;
        handler = null;
    }

    // state save methods
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The page controller restores its own state from the same bundle that saveState wrote.
        pageController.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pageController.saveState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;

        // callbacks from pages
        if (pageController != null) {
            // The pages get the result first. The superclass sees it only if the pages return
            // false or the controller is already cleared.
            handled = pageController.onActivityResult(requestCode, resultCode, data);
        }

        // not handled, super callback
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override protected final void onAdsRemoved() {
        // no operation
    }

    // handler subclass
    static final class HomeHandler extends Handler {
        /**
         * A weak reference lets a pending delayed message run without keeping a destroyed activity
         * alive.
         */
        private WeakReference<HomeActivity> activityRef;

        // messages
        private static final int MSG_SHOW_RATE_DIALOG = 1;

        private HomeHandler(HomeActivity activity) {
            activityRef = new WeakReference<HomeActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            // After the activity has been collected, the message is passed to the base Handler and
            // not processed further.
            HomeActivity activity = activityRef.get();
            if (activity == null) {
                super.handleMessage(msg);
                return;
            }

            // handle messages
            switch (msg.what) {

                case MSG_SHOW_RATE_DIALOG:
                    // rateHelper is null after onDestroy, so a message that arrives late does
                    // nothing.
                    if (activity.rateHelper != null) {
                        activity.rateHelper.showRateDialog();
                    }
                    break;

                // default processing
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Forwards the path to pageController.setCapturePath; does nothing after onDestroy.
     */
    public final void setCapturePath(String path) {
        if (pageController != null) {
            pageController.setCapturePath(path);
        }
    }

    /**
     * Posts MSG_SHOW_RATE_DIALOG after 500 ms, which calls showRateDialog if the activity and
     * rateHelper still exist.
     */
    public final void scheduleRateDialog(final int requestId, final long delayMillis) {
        // The handler is null after onDestroy, or when the root layout was missing, and then no
        // message is posted.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(
                    HomeHandler.MSG_SHOW_RATE_DIALOG, 500L
            );
        }
    }
}
