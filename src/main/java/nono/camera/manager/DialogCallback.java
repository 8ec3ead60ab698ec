package nono.camera.manager;

import android.app.Activity;

import carbon.BitmapScaleUtils;

import java.lang.ref.WeakReference;

import nono.camera.prefs.PrefsManager;

/**
 * Holds the activity weakly, so it works only while the activity is still reachable.
 */
final class DialogCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {

    private WeakReference<Activity> activityRef;

    DialogCallback(WeakReference<Activity> reference) {
        activityRef = reference;
    }

    @Override
    public final void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        // Once the activity has been collected this does nothing, and the rated flag is set only
        // after BitmapScaleUtils.rateApp has run.
        Activity activity = activityRef.get();
        if (activity != null) {
            BitmapScaleUtils.rateApp(activity);
            PrefsManager.getInstance().setRated(true);
        }
    }

}
