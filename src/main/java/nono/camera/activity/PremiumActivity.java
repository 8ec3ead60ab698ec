/*
 * Shows the premium purchase screen. It displays a price from a string resource on the buy view,
 * wires the buy and return views to onClick, and hides the action bar. A failed BillingResult
 * replaces any open dialog with an error dialog; priceDialog holds at most one dialog, and it is
 * dismissed on destroy. After ads are removed, showPrice runs again.
 */
package nono.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import carbon.BitmapScaleUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import nono.camera.R;
import nono.camera.billing.Billing;
import nono.camera.billing.BillingResult;

public class PremiumActivity extends BaseActivity implements View.OnClickListener,
        Billing.BillingListener, Billing.PurchaseListener {
    private MaterialDialog priceDialog;

    // lifecycle base methods
    @Override protected final int getContentView() {
        return R.layout.activity_premium;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapScaleUtils.trackEvent(this, "premium_enter", "enter", null);

        // buy section
        FrameLayout flPrice = (FrameLayout) findViewById(R.id.layout_price_container);
        if (flPrice != null) {
            // The price text is filled in before the click listeners are attached; showPrice looks
            // the container up again by itself.
            showPrice();

            // buy action
            View action = flPrice.findViewById(R.id.action_buy_fullversion);
            if (action != null) {
                action.setOnClickListener(this);
            }

            // return action
            action = flPrice.findViewById(R.id.action_return);
            if (action != null) {
                action.setOnClickListener(this);
            }
        }

        // hide action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // This is the same container found above, looked up again to clear its top margin after
        // the action bar is hidden.
        FrameLayout layout = (FrameLayout) findViewById(R.id.layout_price_container);
        if (layout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            if (params != null) {
                params.topMargin = 0;
                layout.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any error dialog that is still showing, so it is not left attached to a
        // finished activity.
        dismissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // BillingListener
    @Override
    public final void onBillingResult(BillingResult result) {
        // Only failures show anything here; a successful result leaves the screen unchanged.
        if (!result.isSuccess()) {
            dismissDialog();
            // The new dialog is stored in priceDialog so the next failure or onDestroy can dismiss
            // it.
            priceDialog = new MaterialDialog.Builder(this)
                    .content(R.string.premium_bill_error)
                    .positiveText(R.string.prefs_ok)
                    .show();
        }
    }

    @Override protected final void onAdsRemoved() {
        showPrice();
    }

    // View.OnClickListener
    @Override
    public void onClick(final View view) {
        final int viewId = view.getId();
        // Only the return action has a case here; a click on any other id, including the buy view,
        // has no effect in this method.
        switch (viewId) {
            case R.id.action_return: {
                finish();
            } break;
        }
    }

    private void showPrice() {
        // price display
        FrameLayout flPrice = (FrameLayout) findViewById(R.id.layout_price_container);
        if (flPrice != null) {
            TextView tv = (TextView) flPrice.findViewById(R.id.action_buy_fullversion);
            if (tv != null) {
                String price = getString(R.string.app_premium_price);
                tv.setText(price);
            }
        }
    }

    private void dismissDialog() {
        // Dismisses only a dialog that is showing, but always clears the field, so calling this
        // twice is harmless.
        if (priceDialog != null && priceDialog.isShowing()) {
            priceDialog.dismiss();
        }
        priceDialog = null;
    }
}
