/*
 * A full-screen popup that shows a spinner while an ad loads, then the ad with a close button.
 * state moves from DEFAULT to LOADING through startLoading, back through stopLoading, and to READY
 * through showContent. dismiss stops the spinner and, when READY, empties and hides the ad area.
 * Views are looked up inside contentContainer, so startLoading and showContent need show to have
 * inflated the layout first.
 */
package nono.camera.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import nono.camera.R;
import nono.camera.ads.MoPubAdController;

public final class LoadingPopup extends BasePopupWindow implements View.OnClickListener {

    private static final int STATE_DEFAULT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_READY = 2;
    /**
     * Only one state holds at a time. READY means an ad view was handed to the ad container and
     * the close button is visible.
     */
    private int state;

    public LoadingPopup(Context context) {
        super(context);

        state = STATE_DEFAULT;
    }

    @Override
    public final int getPopupWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public final int getPopupHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public final void show() {
        View view = anchorView.get();
        if (view == null) {
            return;
        }

        // A fresh layout is inflated on each show and the previous one removed, so no spinner or
        // ad carries over.
        View container = LayoutInflater.from(context).inflate(R.layout.loading_popup_layout, null);
        container.findViewById(R.id.loading_popup_close).setOnClickListener(this);

        contentContainer.removeAllViews();
        contentContainer.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.requestFocus();

        update();

        try {
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void dismiss() {
        // Stopping first halts the animation however the popup closes, including the back key and
        // outside touches handled in PopupContainer.
        stopLoading();

        // Hiding the ad area and close button returns the layout to its pre-ad look before state
        // goes back to DEFAULT.
        if (state == STATE_READY) {
            state = STATE_DEFAULT;

            FrameLayout adContainer = (FrameLayout)contentContainer.findViewById(R.id.loading_popup_ad_container);
            adContainer.setVisibility(View.GONE);

            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }

            View adBtn = contentContainer.findViewById(R.id.loading_popup_close);
            adBtn.setVisibility(View.GONE);
        }

        super.dismiss();
    }

    @Override
    public final void onClick(View v) {
        dismiss();
    }

    public final void startLoading() {
        if (state != STATE_LOADING) {
            state = STATE_LOADING;

            ImageView loading = (ImageView)contentContainer.findViewById(R.id.loading_popup_loading);
            loading.setVisibility(View.VISIBLE);

            // The cast needs the loading image's drawable in loading_popup_layout to be an
            // AnimationDrawable.
            AnimationDrawable ani = (AnimationDrawable)loading.getDrawable();
            ani.start();
        }
    }

    public final void stopLoading() {
        if (state == STATE_LOADING) {
            state = STATE_DEFAULT;

            ImageView loading = (ImageView)contentContainer.findViewById(R.id.loading_popup_loading);
            loading.setVisibility(View.GONE);

            AnimationDrawable ani = (AnimationDrawable)loading.getDrawable();
            ani.stop();
        }
    }

    public final void showContent(MoPubAdController controller) {
        if (controller == null) {
            return;
        }
        
        // An ad arriving while loading is ignored, so the caller must call stopLoading before
        // showContent.
        if (state == STATE_LOADING) {
            return;
        }

        state = STATE_READY;

        FrameLayout adContainer = (FrameLayout)contentContainer.findViewById(R.id.loading_popup_ad_container);
        adContainer.setVisibility(View.VISIBLE);

        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }

        // The controller fills the emptied container with its ad view.
        controller.showAd(adContainer);

        View adBtn = contentContainer.findViewById(R.id.loading_popup_close);
        adBtn.setVisibility(View.VISIBLE);
    }

    public final boolean isLoading() {
        return state == STATE_LOADING;
    }
}
