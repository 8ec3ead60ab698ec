/*
 * Builds and drives the bottom menu of the crop screen. show() inflates the menu into
 * edit_crop_root, and its handlers switch between two modes, each with its own sub-panel in
 * edit_crop_menu_container. The mode and ratio fields are the shared state: handlers change them
 * first, then notify the activity through onModeChanged or onRatioChanged, then refresh the button
 * icons from the new values. The activity reads that state back through getMode and getRatio, and
 * other taps become calls on the activity such as rotateLeft, flipVertical, saveCroppedBitmap or
 * finish.
 */
package nono.camera.activity.crop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import carbon.BitmapScaleUtils;

import com.balysv.materialripple.MaterialRippleLayout;

import nono.camera.R;
import nono.camera.activity.EditCropActivity;
import nono.camera.view.CropImageView;

public final class CropMenuPanel
{

    EditCropActivity activity;
    // 1: ratio panel is shown, 2: rotate panel is shown
    int mode;
    /**
     * Last ratio picked, RATIO_1_1 at start. It is kept while rotate mode is active, so when crop
     * mode returns, the re-inflated ratio panel highlights the same choice again.
     */
    CropImageView.AspectRatio ratio;

    public CropMenuPanel(EditCropActivity activity)
    {
        super();
        this.activity = activity;
        // Mode 0 means show() has not run yet. While it holds, no mode icon is flagged and
        // updateRatioButtons does nothing.
        mode = 0;
        ratio = CropImageView.AspectRatio.RATIO_1_1;
    }

    /**
     * Needs the activity's layout to contain edit_crop_root. If that view is missing, nothing is
     * inflated, mode stays 0 and no listener is attached.
     */
    public final void show()
    {
        LinearLayout root = (LinearLayout)activity.findViewById(R.id.edit_crop_root);
        if(root != null)
        {
            View menu = LayoutInflater.from(activity).inflate(R.layout.edit_crop_menu, root, false);
            root.addView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Set before the updates below because updateModeButtons and updateRatioButtons both
            // read mode. Unlike the tap handlers, show() does not call activity.onModeChanged()
            // for this first mode.
            mode = 1;
            updateModeButtons();
            // Must come before updateRatioButtons, which looks up the ratio scroll view that this
            // inflation adds. In the other order, no ratio icon would be highlighted.
            showRatioPanel();
            updateRatioButtons();
            menu.findViewById(R.id.edit_crop_menu_crop_ripple).setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View v)
                {
                    // Every handler here does nothing while activity.isLoading() returns true.
                    if(activity.isLoading())
                        return;
                    // Tapping the mode that is already active does nothing, so the ratio panel and
                    // its listeners are not rebuilt.
                    if(mode == 1)
                    {
                        return;
                    } else
                    {
                        // mode is written before onModeChanged so that getMode() already returns 1
                        // while the activity's callback runs.
                        mode = 1;
                        activity.onModeChanged();
                        updateModeButtons();
                        // Replaces the rotate panel with a freshly inflated ratio panel. The next
                        // call then re-highlights the stored ratio, which was not reset by the
                        // trip through rotate mode.
                        showRatioPanel();
                        updateRatioButtons();
                        return;
                    }
                }
            });
            menu.findViewById(R.id.edit_crop_menu_rotate_ripple).setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View v)
                {
                    if(activity.isLoading())
                        return;
                    if(mode == 2)
                        return;
                    // As with crop mode, the field changes before the activity is notified, so
                    // getMode() returns 2 inside onModeChanged.
                    mode = 2;
                    activity.onModeChanged();
                    updateModeButtons();
                    FrameLayout container = (FrameLayout)activity.findViewById(R.id.edit_crop_menu_container);
                    // The id check skips rebuilding when the rotate panel is already shown.
                    // Otherwise the ratio panel is removed from the container, and its buttons and
                    // listeners go with it.
                    if(container != null && container.findViewById(R.id.edit_crop_menu_second_rotate) == null)
                    {
                        container.removeAllViews();
                        View rotatePanel = LayoutInflater.from(activity).inflate(R.layout.edit_crop_menu_rotate, container, false);
                        container.addView(rotatePanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        View rotateLeftButton = rotatePanel.findViewById(R.id.edit_crop_rotate_270);
                        if(rotateLeftButton != null)
                            rotateLeftButton.setOnClickListener(new android.view.View.OnClickListener() {

                                @Override
                                public final void onClick(View v)
                                {
                                    if(activity.isLoading())
                                        return;
                                    // Repeats the mode check so a tap reaches the activity only in
                                    // rotate mode, even though this panel is replaced when crop
                                    // mode returns. The same pattern holds for all four rotate and
                                    // flip buttons.
                                    if(mode == 2)
                                        activity.rotateLeft();
                                }
                            });
                        View rotateRightButton = rotatePanel.findViewById(R.id.edit_crop_rotate_90);
                        if(rotateRightButton != null)
                            rotateRightButton.setOnClickListener(new android.view.View.OnClickListener() {

                                @Override
                                public final void onClick(View v)
                                {
                                    if(activity.isLoading())
                                        return;
                                    if(mode == 2)
                                        activity.rotateRight();
                                }
                            });
                        View flipHorizontalButton = rotatePanel.findViewById(R.id.edit_crop_flip_left_right);
                        if(flipHorizontalButton != null)
                            flipHorizontalButton.setOnClickListener(new android.view.View.OnClickListener() {

                                @Override
                                public final void onClick(View v)
                                {
                                    if(activity.isLoading())
                                        return;
                                    if(mode == 2)
                                        activity.flipHorizontal();
                                }
                            });
                        View flipVerticalButton = rotatePanel.findViewById(R.id.edit_crop_flip_up_down);
                        if(flipVerticalButton != null)
                            flipVerticalButton.setOnClickListener(new android.view.View.OnClickListener() {

                                @Override
                                public final void onClick(View v)
                                {
                                    if(activity.isLoading())
                                        return;
                                    if(mode == 2)
                                        activity.flipVertical();
                                }
                            });
                    }
                }
            });
            menu.findViewById(R.id.edit_crop_menu_cancel).setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View v)
                {
                    // Close has no isLoading guard, so it finishes the activity in any state.
                    activity.finish();
                }
            });
            menu.findViewById(R.id.edit_crop_menu_done).setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View v)
                {
                    // Save runs only when isLoading() is false, the same condition under which the
                    // other buttons act.
                    if(!activity.isLoading())
                        activity.saveCroppedBitmap();
                }
            });
        }
    }

    /**
     * Returns 0 before show(), then 1 or 2 depending on which mode button was last acted on.
     */
    public final int getMode()
    {
        return mode;
    }

    /**
     * Holds one of the seven values the ratio buttons set, and RATIO_1_1 until a ratio button is
     * tapped in crop mode.
     */
    public final CropImageView.AspectRatio getRatio()
    {
        return ratio;
    }

    /**
     * Does nothing if the container is missing or already holds the ratio panel, which is detected
     * through its edit_crop_menu_second_crop view. Repeated calls therefore keep the existing
     * buttons and listeners. Each button that is found gets a listener; a button absent from the
     * layout is skipped.
     */
    final void showRatioPanel()
    {
        FrameLayout container = (FrameLayout)activity.findViewById(R.id.edit_crop_menu_container);
        if(container != null && container.findViewById(R.id.edit_crop_menu_second_crop) == null)
        {
            container.removeAllViews();
            View ratioPanel = LayoutInflater.from(activity).inflate(R.layout.edit_crop_menu_ratio, container, false);
            container.addView(ratioPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View ratio1x1Button = ratioPanel.findViewById(R.id.edit_crop_mode_ripple_1x1);
            if(ratio1x1Button != null)
                ratio1x1Button.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public final void onClick(View v)
                    {
                        if(activity.isLoading())
                            return;
                        // Ratio taps are ignored outside crop mode. When accepted, they follow the
                        // same order as the mode handlers: update the field, notify the activity,
                        // then refresh the icons.
                        if(mode != 1)
                            return;
                        ratio = CropImageView.AspectRatio.RATIO_1_1;
                        activity.onRatioChanged();
                        updateRatioButtons();
                    }
                });
            View ratio4x3Button = ratioPanel.findViewById(R.id.edit_crop_mode_ripple_4x3);
            if(ratio4x3Button != null)
                ratio4x3Button.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public final void onClick(View v)
                    {
                        if(activity.isLoading())
                            return;
                        if(mode != 1)
                            return;
                        ratio = CropImageView.AspectRatio.RATIO_4_3;
                        activity.onRatioChanged();
                        updateRatioButtons();
                    }
                });
            View ratio3x4Button = ratioPanel.findViewById(R.id.edit_crop_mode_ripple_3x4);
            if(ratio3x4Button != null)
                ratio3x4Button.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public final void onClick(View v)
                    {
                        if(activity.isLoading())
                            return;
                        if(mode != 1)
                            return;
                        ratio = CropImageView.AspectRatio.RATIO_3_4;
                        activity.onRatioChanged();
                        updateRatioButtons();
                    }
                });
            View ratio16x9Button = ratioPanel.findViewById(R.id.edit_crop_mode_ripple_16x9);
            if(ratio16x9Button != null)
                ratio16x9Button.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public final void onClick(View v)
                    {
                        if(activity.isLoading())
                            return;
                        if(mode != 1)
                            return;
                        ratio = CropImageView.AspectRatio.RATIO_16_9;
                        activity.onRatioChanged();
                        updateRatioButtons();
                    }
                });
            View ratio9x16Button = ratioPanel.findViewById(R.id.edit_crop_mode_ripple_9x16);
            if(ratio9x16Button != null)
                ratio9x16Button.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public final void onClick(View v)
                    {
                        if(activity.isLoading())
                            return;
                        if(mode != 1)
                            return;
                        ratio = CropImageView.AspectRatio.RATIO_9_16;
                        activity.onRatioChanged();
                        updateRatioButtons();
                    }
                });
            View ratioOriginalButton = ratioPanel.findViewById(R.id.edit_crop_mode_ripple_original);
            if(ratioOriginalButton != null)
                ratioOriginalButton.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public final void onClick(View v)
                    {
                        if(activity.isLoading())
                            return;
                        if(mode != 1)
                            return;
                        ratio = CropImageView.AspectRatio.RATIO_FIT_IMAGE;
                        activity.onRatioChanged();
                        updateRatioButtons();
                    }
                });
            View ratioFreeButton = ratioPanel.findViewById(R.id.edit_crop_mode_ripple_custom);
            if(ratioFreeButton != null)
                ratioFreeButton.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public final void onClick(View v)
                    {
                        if(activity.isLoading())
                            return;
                        if(mode != 1)
                            return;
                        ratio = CropImageView.AspectRatio.RATIO_FREE;
                        activity.onRatioChanged();
                        updateRatioButtons();
                    }
                });
        }
    }

    /**
     * The third argument is true only for the button of the current mode. With mode 1 only the
     * crop icon is flagged, with mode 2 only the rotate icon, and with mode 0 neither.
     */
    final void updateModeButtons()
    {
        BitmapScaleUtils.setToolIcon((MaterialRippleLayout)activity.findViewById(R.id.edit_crop_menu_crop_ripple), R.drawable.crop_mode_crop, mode == 1);
        BitmapScaleUtils.setToolIcon((MaterialRippleLayout)activity.findViewById(R.id.edit_crop_menu_rotate_ripple), R.drawable.rotate_mode, mode == 2);
    }

    /**
     * Acts only in crop mode, because the ratio scroll view exists only while the ratio panel is
     * inflated. Exactly one comparison below is true, since ratio only ever holds one of these
     * seven values. For example, after a 16x9 tap, only the 16x9 button gets true.
     */
    final void updateRatioButtons()
    {
        if(mode == 1)
        {
            // This is the same id that showRatioPanel uses to detect the ratio panel, cast here to
            // HorizontalScrollView.
            HorizontalScrollView ratioScroll = (HorizontalScrollView)activity.findViewById(R.id.edit_crop_menu_second_crop);
            if(ratioScroll != null)
            {
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout)ratioScroll.findViewById(R.id.edit_crop_mode_ripple_1x1), R.drawable.crop_ratio_1x1, ratio == CropImageView.AspectRatio.RATIO_1_1);
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout)ratioScroll.findViewById(R.id.edit_crop_mode_ripple_4x3), R.drawable.crop_ratio_4x3, ratio == CropImageView.AspectRatio.RATIO_4_3);
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout)ratioScroll.findViewById(R.id.edit_crop_mode_ripple_3x4), R.drawable.crop_ratio_3x4, ratio == CropImageView.AspectRatio.RATIO_3_4);
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout)ratioScroll.findViewById(R.id.edit_crop_mode_ripple_16x9), R.drawable.crop_ratio_16x9, ratio == CropImageView.AspectRatio.RATIO_16_9);
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout)ratioScroll.findViewById(R.id.edit_crop_mode_ripple_9x16), R.drawable.crop_ratio_9x16, ratio == CropImageView.AspectRatio.RATIO_9_16);
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout)ratioScroll.findViewById(R.id.edit_crop_mode_ripple_original), R.drawable.crop_ratio_original, ratio == CropImageView.AspectRatio.RATIO_FIT_IMAGE);
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout)ratioScroll.findViewById(R.id.edit_crop_mode_ripple_custom), R.drawable.crop_ratio_free, ratio == CropImageView.AspectRatio.RATIO_FREE);
            }
        }
    }
}
