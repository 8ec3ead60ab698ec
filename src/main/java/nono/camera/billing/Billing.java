/*
 * Checks the remove-ads purchase. BillingManager holds an activity; setUp asks InAppStore whether
 * SKU_REMOVE_ADS is owned. When it is, setUp stores the flag through PrefsManager and sends the
 * RemoveAds broadcast from that activity. After dispose clears the activity, setUp does nothing.
 */
package nono.camera.billing;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppStore;

import nono.camera.prefs.PrefsManager;

/**
 * In-app billing: the "remove ads" product. When the store says it is owned, the pref is set and
 * the open activities are told through the RemoveAds broadcast.
 */
public final class Billing {

    /**
     * The product id passed to InAppStore.isOwned.
     */
    public static final String SKU_REMOVE_ADS = "remove_ads";

    private Billing() {
    }

    public interface BillingListener {
        void onBillingResult(BillingResult result);
    }

    public interface PurchaseListener {
    }

    public static final class BillingManager {

        private Activity activity;

        public BillingManager(Activity activity) {
            this.activity = activity;
        }

        /**
         * Asks the store whether the remove-ads product is owned.
         */
        public void setUp() {
            if (activity != null && InAppStore.isOwned(SKU_REMOVE_ADS)) {
                PrefsManager.getInstance().setIabRemoveAds(true);
                activity.sendBroadcast(new Intent("com.calnodor.on.photoeditor.billing.RemoveAds"));
            }
        }

        public void dispose() {
            activity = null;
        }
    }
}
