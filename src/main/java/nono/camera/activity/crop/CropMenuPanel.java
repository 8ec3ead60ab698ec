package nono.camera.activity.crop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import carbon.BitmapScaleUtils;

import com.balysv.materialripple.MaterialRippleLayout;

import nono.camera.activity.EditCropActivity;
import nono.camera.view.CropImageView;

/**
 * Builds the crop menu inside the activity and keeps the chosen mode and aspect ratio, which are
 * read back through getMode and getRatio.
 */
public final class CropMenuPanel
{

    EditCropActivity activity;
    // 1: ratio panel is shown, 2: rotate panel is shown
    int mode;
    CropImageView.AspectRatio ratio;

    public CropMenuPanel(EditCropActivity context)
    {
        super();
        activity = context;
        // Mode starts at 0, so neither mode button matches until show() sets it to 1; if show()
        // finds no container it stays 0 and no ratio button can act.
        mode = 0;
        // The ratio stays 1:1 until a ratio button is tapped in mode 1.
        ratio = CropImageView.AspectRatio.RATIO_1_1;
    }

    public final void show()
    {
        // If the menu container is missing, nothing is inflated, no listener is attached and mode
        // is left unchanged.
        LinearLayout l1 = (LinearLayout)activity.findViewById(2131558629);
        if(l1 != null)
        {
            // Inflated without attaching, then added with explicit params: full width, wrapped
            // height.
            View view = LayoutInflater.from(activity).inflate(2130968607, l1, false);
            ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(-1, -2);
            l1.addView(view, layoutparams);
            // Order matters: mode must be 1 before updateModeButtons and updateRatioButtons read
            // it, and updateRatioButtons finds nothing until showRatioPanel has inflated the ratio
            // panel.
            mode = 1;
            updateModeButtons();
            showRatioPanel();
            updateRatioButtons();
            view.findViewById(2131558632).setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view2)
                {
                    // Every handler here does nothing while activity.isReady() returns true.
                    if(activity.isReady())
                        return;
                    // Tapping the active mode button again is a no-op, so onModeChanged fires only
                    // on a real switch.
                    if(mode == 1)
                    {
                        return;
                    } else
                    {
                        mode = 1;
                        // The activity is notified before the ratio panel replaces the rotate
                        // panel and before the highlights refresh.
                        activity.onModeChanged();
                        updateModeButtons();
                        showRatioPanel();
                        updateRatioButtons();
                        return;
                    }
                }
            });
            view.findViewById(2131558633).setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view2)
                {
                    if(activity.isReady())
                        return;
                    if(mode == 2)
                        return;
                    mode = 2;
                    activity.onModeChanged();
                    updateModeButtons();
                    // The rotate panel is rebuilt only when the container does not already hold
                    // it, detected by one of its child ids. If it is already there, the existing
                    // views and listeners are kept. removeAllViews drops the ratio panel.
                    FrameLayout framelayout = (FrameLayout)activity.findViewById(2131558630);
                    if(framelayout != null && framelayout.findViewById(2131558645) == null)
                    {
                        framelayout.removeAllViews();
                        View view3 = LayoutInflater.from(activity).inflate(2130968609, framelayout, false);
                        ViewGroup.LayoutParams layoutparams1 = new ViewGroup.LayoutParams(-1, -1);
                        framelayout.addView(view3, layoutparams1);
                        View view4 = view3.findViewById(2131558646);
                        if(view4 != null)
                            view4.setOnClickListener(new android.view.View.OnClickListener() {

                                @Override
                                public final void onClick(View view8)
                                {
                                    if(activity.isReady())
                                        return;
                                    // Rotate and flip taps also check mode == 2, so they act only
                                    // while rotate mode is active.
                                    if(mode == 2)
                                        activity.rotateLeft();
                                }
                            });
                        View view5 = view3.findViewById(2131558647);
                        if(view5 != null)
                            view5.setOnClickListener(new android.view.View.OnClickListener() {

                                @Override
                                public final void onClick(View view8)
                                {
                                    if(activity.isReady())
                                        return;
                                    if(mode == 2)
                                        activity.rotateRight();
                                }
                            });
                        View view6 = view3.findViewById(2131558648);
                        if(view6 != null)
                            view6.setOnClickListener(new android.view.View.OnClickListener() {

                                @Override
                                public final void onClick(View view8)
                                {
                                    if(activity.isReady())
                                        return;
                                    if(mode == 2)
                                        activity.flipHorizontal();
                                }
                            });
                        View view7 = view3.findViewById(2131558649);
                        if(view7 != null)
                            view7.setOnClickListener(new android.view.View.OnClickListener() {

                                @Override
                                public final void onClick(View view8)
                                {
                                    if(activity.isReady())
                                        return;
                                    if(mode == 2)
                                        activity.flipVertical();
                                }
                            });
                    }
                }
            });
            view.findViewById(2131558631).setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view2)
                {
                    // Close has no isReady guard, so it finishes the activity in any state.
                    activity.finish();
                }
            });
            view.findViewById(2131558634).setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view2)
                {
                    // Save runs only when isReady() is false, the same condition under which the
                    // other buttons act.
                    if(!activity.isReady())
                        activity.saveCroppedBitmap();
                }
            });
        }
    }

    public final int getMode()
    {
        return mode;
    }

    public final CropImageView.AspectRatio getRatio()
    {
        return ratio;
    }

    /**
     * Swaps the ratio panel into the shared container in place of the rotate panel. If the ratio
     * scroll view is already present, nothing is rebuilt, so listeners are attached once per
     * inflation.
     */
    final void showRatioPanel()
    {
        FrameLayout framelayout = (FrameLayout)activity.findViewById(2131558630);
        if(framelayout != null && framelayout.findViewById(2131558635) == null)
        {
            framelayout.removeAllViews();
            View view = LayoutInflater.from(activity).inflate(2130968608, framelayout, false);
            ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(-1, -1);
            framelayout.addView(view, layoutparams);
            View view1 = view.findViewById(2131558636);
            if(view1 != null)
                view1.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public final void onClick(View _view)
                    {
                        if(activity.isReady())
                            return;
                        // Ratio buttons act only in mode 1. Each one stores the ratio first, then
                        // notifies the activity, then refreshes the buttons.
                        if(mode != 1)
                            return;
                        ratio = CropImageView.AspectRatio.RATIO_1_1;
                        activity.onRatioChanged();
                        updateRatioButtons();
                    }
                });
            View view2 = view.findViewById(2131558637);
            if(view2 != null)
                view2.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public final void onClick(View _view)
                    {
                        if(activity.isReady())
                            return;
                        if(mode != 1)
                            return;
                        ratio = CropImageView.AspectRatio.RATIO_4_3;
                        activity.onRatioChanged();
                        updateRatioButtons();
                    }
                });
            View view3 = view.findViewById(2131558638);
            if(view3 != null)
                view3.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public final void onClick(View _view)
                    {
                        if(activity.isReady())
                            return;
                        if(mode != 1)
                            return;
                        ratio = CropImageView.AspectRatio.RATIO_3_4;
                        activity.onRatioChanged();
                        updateRatioButtons();
                    }
                });
            View view4 = view.findViewById(2131558639);
            if(view4 != null)
                view4.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public final void onClick(View _view)
                    {
                        if(activity.isReady())
                            return;
                        if(mode != 1)
                            return;
                        ratio = CropImageView.AspectRatio.RATIO_16_9;
                        activity.onRatioChanged();
                        updateRatioButtons();
                    }
                });
            View view5 = view.findViewById(2131558640);
            if(view5 != null)
                view5.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public final void onClick(View _view)
                    {
                        if(activity.isReady())
                            return;
                        if(mode != 1)
                            return;
                        ratio = CropImageView.AspectRatio.RATIO_9_16;
                        activity.onRatioChanged();
                        updateRatioButtons();
                    }
                });
            View view6 = view.findViewById(2131558641);
            if(view6 != null)
                view6.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public final void onClick(View _view)
                    {
                        if(activity.isReady())
                            return;
                        if(mode != 1)
                            return;
                        ratio = CropImageView.AspectRatio.RATIO_FIT_IMAGE;
                        activity.onRatioChanged();
                        updateRatioButtons();
                    }
                });
            View view7 = view.findViewById(2131558643);
            if(view7 != null)
                view7.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public final void onClick(View _view)
                    {
                        if(activity.isReady())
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
     * Passes each mode button, a drawable id and whether it matches the current mode; with mode 0
     * both flags are false.
     */
    final void updateModeButtons()
    {
        BitmapScaleUtils.setToolIcon((MaterialRippleLayout)activity.findViewById(2131558632), 2130837672, mode == 1);
        BitmapScaleUtils.setToolIcon((MaterialRippleLayout)activity.findViewById(2131558633), 2130837739, mode == 2);
    }

    final void updateRatioButtons()
    {
        // Acts only in mode 1 and only when the ratio scroll view is present. Since ratio holds
        // one value, exactly one button gets true.
        if(mode == 1)
        {
            HorizontalScrollView horizontalscrollview = (HorizontalScrollView)activity.findViewById(2131558635);
            if(horizontalscrollview != null)
            {
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout)horizontalscrollview.findViewById(2131558636), 2130837674, ratio == CropImageView.AspectRatio.RATIO_1_1);
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout)horizontalscrollview.findViewById(2131558637), 2130837676, ratio == CropImageView.AspectRatio.RATIO_4_3);
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout)horizontalscrollview.findViewById(2131558638), 2130837675, ratio == CropImageView.AspectRatio.RATIO_3_4);
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout)horizontalscrollview.findViewById(2131558639), 2130837673, ratio == CropImageView.AspectRatio.RATIO_16_9);
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout)horizontalscrollview.findViewById(2131558640), 2130837677, ratio == CropImageView.AspectRatio.RATIO_9_16);
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout)horizontalscrollview.findViewById(2131558641), 2130837679, ratio == CropImageView.AspectRatio.RATIO_FIT_IMAGE);
                MaterialRippleLayout materialripplelayout = (MaterialRippleLayout)horizontalscrollview.findViewById(2131558643);
                int i = 2130837678;
                boolean flag;
                if(ratio == CropImageView.AspectRatio.RATIO_FREE)
                    flag = true;
                else
                    flag = false;
                BitmapScaleUtils.setToolIcon(materialripplelayout, i, flag);
            }
        }
    }
}
