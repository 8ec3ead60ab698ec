/*
 * Drives a six-item adjustment menu and one shared seek bar for EditAdjustActivity. addMenu
 * inflates the menu into R.id.srll, wires each item to a selection index from 1 to 6, wires cancel
 * and accept, and opens on item 1. menuIndex is the shared state: syncSeekBar uses it to read the
 * chosen adjustment's value from the activity into the bar, and applyAdjustment uses it to pick
 * the activity setter a drag writes to. Styling works in two steps: initMenuIcons resets every
 * item and highlightMenuItem tints the chosen one, while a Boolean tag on each item's text view
 * records its style. From KitKat on, drags are written back live; on older releases they are
 * written only on release.
 */
package nono.camera.activity.adjust;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import carbon.BitmapScaleUtils;

import com.balysv.materialripple.MaterialRippleLayout;

import nono.camera.R;
import nono.camera.activity.EditAdjustActivity;

public final class AdjustMenuController implements SeekBar.OnSeekBarChangeListener {
    /**
     * Supplies the views, the loading flag, the per-adjustment getters and setters, the value
     * label and the progress dialog this controller drives.
     */
    EditAdjustActivity activity;
    /**
     * Selected menu item, 1 to 6 once addMenu has run. It starts at 0, which matches no case in
     * applyAdjustment or syncSeekBar, so a drag before addMenu finishes changes nothing.
     */
    int menuIndex;
    public AdjustMenuController(EditAdjustActivity activity) {
        this.activity = activity;
        menuIndex = 0;
    }

    /**
     * Expects R.id.srll in the activity's layout; when it is missing nothing is inflated or wired
     * and menuIndex stays 0. The menu is inflated without attaching, then added full width at its
     * content height.
     */
    public final void addMenu() {
        LinearLayout controlView = (LinearLayout) activity.findViewById(R.id.srll);
        if(controlView != null) {
            View mainMenu = LayoutInflater.from(activity).inflate(R.layout.main_menu, controlView, false);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            controlView.addView(mainMenu, params);
            // Must follow addView: initMenuIcons looks the menu up through the activity, so it
            // only finds it once attached. It gives every item the inactive style and a false tag,
            // and highlightMenuItem only acts on items tagged false, so without this step the
            // initial highlight below would do nothing.
            initMenuIcons();

            final SeekBar seekBar = (SeekBar) mainMenu.findViewById(R.id.seekbar1);
            // A max of 200 gives a 0..200 scale with 100 as neutral, the scale that
            // PhotoAdjuster's progressToValue and valueToProgress convert from and to.
            seekBar.setMax(200);
            seekBar.setOnSeekBarChangeListener(this);

            View contrastBtn = mainMenu.findViewById(R.id.btn1);
            contrastBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Menu taps are ignored while isLoading() reports true. Tapping the
                    // item already selected skips the restyle and the seek bar sync, but it still
                    // sends the click event.
                    if(!activity.isLoading()) {
                        if(menuIndex != 1) {
                            menuIndex = 1;

                            // Clear every item first, then tint the chosen one, so only the chosen
                            // item keeps the red style.
                            initMenuIcons();
                            highlightMenuItem(1);
                            // Loads the stored value of the newly chosen adjustment into the
                            // shared bar and label, so the next drag starts from it rather than
                            // from the previous item's position.
                            syncSeekBar(1);
                        }
                        BitmapScaleUtils.trackEvent(activity, "edit_adjust_click", "click", "contrast");
                    }
                }
            });

            // Items 2 to 6 repeat the contrast handler with their own index and event label. The
            // index must agree with the case numbers in highlightMenuItem, syncSeekBar and
            // applyAdjustment, which map it to the same button, getter and setter.
            View exposureBtn = mainMenu.findViewById(R.id.btn2);
            exposureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if(!activity.isLoading()) {
                        if(menuIndex != 2) {
                            menuIndex = 2;

                            initMenuIcons();
                            highlightMenuItem(2);
                            syncSeekBar(2);
                        }
                        BitmapScaleUtils.trackEvent(activity, "edit_adjust_click", "click", "exposure");
                    }
                }
            });

            View saturationBtn = mainMenu.findViewById(R.id.btn3);
            saturationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if(!activity.isLoading()) {
                        if(menuIndex != 3) {
                            menuIndex = 3;

                            initMenuIcons();
                            highlightMenuItem(3);
                            syncSeekBar(3);
                        }
                        BitmapScaleUtils.trackEvent(activity, "edit_adjust_click", "click", "saturation");
                    }
                }
            });

            View sharpnessBtn = mainMenu.findViewById(R.id.btn4);
            sharpnessBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if(!activity.isLoading()) {
                        if(menuIndex != 4) {
                            menuIndex = 4;

                            initMenuIcons();
                            highlightMenuItem(4);
                            syncSeekBar(4);
                        }
                        BitmapScaleUtils.trackEvent(activity, "edit_adjust_click", "click", "sharpness");
                    }
                }
            });

            View brightnessBtn = mainMenu.findViewById(R.id.btn5);
            brightnessBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if(!activity.isLoading()) {
                        if(menuIndex != 5) {
                            menuIndex = 5;

                            initMenuIcons();
                            highlightMenuItem(5);
                            syncSeekBar(5);
                        }
                        BitmapScaleUtils.trackEvent(activity, "edit_adjust_click", "click", "brightness");
                    }
                }
            });

            View hueBtn = mainMenu.findViewById(R.id.btn6);
            hueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if(!activity.isLoading()) {
                        if(menuIndex != 6) {
                            menuIndex = 6;

                            initMenuIcons();
                            highlightMenuItem(6);
                            syncSeekBar(6);
                        }
                        BitmapScaleUtils.trackEvent(activity, "edit_adjust_click", "click", "hue");
                    }
                }
            });

            View cancelBtn = mainMenu.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Cancel finishes the activity without checking isLoading().
                    activity.finish();
                }
            });

            View acceptBtn = mainMenu.findViewById(R.id.accept_btn);
            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Accept starts the progress dialog only while isLoading() reports
                    // false.
                    if(!activity.isLoading()) {
                        activity.showProgressDialog();
                    }
                }
            });

            // Item 1 is selected directly, without a click event, so the bar opens on contrast;
            // menuIndex is set first so early drags reach setContrast.
            menuIndex = 1;
            highlightMenuItem(1);
            syncSeekBar(1);
        }
    }

    /**
     * Only user drags write back. setProgress calls from syncSeekBar arrive with fromUser false,
     * so they never reapply a value that was just read. showValueLabel runs even when the
     * adjustment is already applied.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser) {
            // The label follows the thumb even while loading; only the write-back is held off.
            activity.showValueLabel(progress);
            if(!activity.isLoading()) {
                // The two version checks split API levels so each drag is applied by one path:
                // from KitKat (19) every step is applied live, while up to API 18
                // onStopTrackingTouch applies the final position once.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    applyAdjustment(menuIndex, progress);
                }
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if(!activity.isLoading()) {
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // getProgress gives the release position, so a single write covers the whole drag
                // on these older releases.
                applyAdjustment(menuIndex, seekBar.getProgress());
            }
        }
    }

    /**
     * Returns every menu item to the inactive style; does nothing when R.id.main_menu cannot be
     * found, such as before addMenu has attached it.
     */
    final void initMenuIcons() {
        LinearLayout mainMenu = (LinearLayout) activity.findViewById(R.id.main_menu);
        if(mainMenu != null) {
            initItemIcon((MaterialRippleLayout) mainMenu.findViewById(R.id
                                                                               .btn1), R.drawable.ic_1);
            initItemIcon((MaterialRippleLayout) mainMenu.findViewById(R.id
                                                                               .btn2), R.drawable.ic_2);
            initItemIcon((MaterialRippleLayout) mainMenu.findViewById(R.id
                                                                               .btn3), R.drawable.ic_3);
            initItemIcon((MaterialRippleLayout) mainMenu.findViewById(R.id
                                                                               .btn4), R.drawable.ic_4);
            initItemIcon((MaterialRippleLayout) mainMenu.findViewById(R.id
                                                                               .btn5), R.drawable.ic_5);
            initItemIcon((MaterialRippleLayout) mainMenu.findViewById(R.id
                                                                               .btn6), R.drawable.ic_6);
        }
    }

    /**
     * Only a layout with exactly one child is touched, and that child must be a TextView. An item
     * tagged true, or one with no Boolean tag yet as on first run, gets the inactive style; an
     * item already tagged false is left alone, which avoids reloading its drawable on every
     * selection.
     */
    private void initItemIcon(MaterialRippleLayout layout, int resId) {
        if(layout != null) {
            if(layout.getChildCount() == 1) {
                TextView frontView = (TextView) layout.getChildAt(0);
                if(frontView != null) {
                    Object tag = frontView.getTag();
                    if(tag != null && (tag instanceof Boolean)) {
                        boolean isActive = (Boolean) tag;
                        if(isActive) {
                            applyInactiveStyle(frontView, resId);
                        }
                    } else {
                        applyInactiveStyle(frontView, resId);
                    }
                }
            }
        }
    }

    /**
     * Gives item index (1 to 6) the red icon and text and tags it true. Any other index leaves
     * layout null and nothing happens; an item whose tag is missing or already true is also
     * skipped, so initMenuIcons must run before this.
     */
    final void highlightMenuItem(int index) {
        LinearLayout mainMenu = (LinearLayout) activity.findViewById(R.id.main_menu);
        if(mainMenu != null) {
            MaterialRippleLayout layout = null;
            int resId = 0;
            switch(index) {
                case 1:
                    layout = (MaterialRippleLayout) mainMenu.findViewById(R.id
                                                                                    .btn1);
                    resId = R.drawable.ic_1;
                    break;
                case 2:
                    layout = (MaterialRippleLayout) mainMenu.findViewById(R.id
                                                                                    .btn2);
                    resId = R.drawable.ic_2;
                    break;
                case 3:
                    layout = (MaterialRippleLayout) mainMenu.findViewById(R.id
                                                                                    .btn3);
                    resId = R.drawable.ic_3;
                    break;
                case 4:
                    layout = (MaterialRippleLayout) mainMenu.findViewById(R.id
                                                                                    .btn4);
                    resId = R.drawable.ic_4;
                    break;
                case 5:
                    layout = (MaterialRippleLayout) mainMenu.findViewById(R.id
                                                                                    .btn5);
                    resId = R.drawable.ic_5;
                    break;
                case 6:
                    layout = (MaterialRippleLayout) mainMenu.findViewById(R.id
                                                                                    .btn6);
                    resId = R.drawable.ic_6;
                    break;
            }

            if(layout != null) {
                if(layout.getChildCount() == 1) {
                    TextView frontView = (TextView) layout.getChildAt(0);
                    if(frontView != null) {
                        Object tag = frontView.getTag();
                        if(tag != null && (tag instanceof Boolean)) {
                            boolean isActive = (Boolean) tag;
                            if(!isActive) {
                                if(frontView != null) {
                                    Resources res = activity.getResources();
                                    // Wrapping makes the drawable tintable on older releases, and
                                    // mutate() keeps the red tint from reaching other drawables
                                    // loaded from the same resource, such as the inactive icons.
                                    Drawable topIcon = DrawableCompat.wrap(res.getDrawable(resId));
                                    int color = res.getColor(R.color.red);
                                    DrawableCompat.setTint(topIcon.mutate(), color);
                                    frontView.setCompoundDrawablesWithIntrinsicBounds(null, topIcon, null, null);
                                    // The text takes the same red as the icon tint.
                                    frontView.setTextColor(color);
                                    frontView.setTag(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores the untinted resource icon and the R.color.melon text color, and tags the item
     * false, the state highlightMenuItem looks for before tinting.
     */
    private void applyInactiveStyle(TextView frontView, int resId) {
        if(frontView != null) {
            frontView.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(resId), null, null);
            frontView.setTextColor(activity.getResources().getColor(R.color.melon));
            frontView.setTag(false);
        }
    }

    /**
     * Copies the stored value of adjustment index from the activity into the bar and the label. An
     * index outside 1 to 6 changes nothing, so the 100 default is never applied; a missing
     * R.id.seekbar1 also makes it a no-op.
     */
    final void syncSeekBar(int index) {
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar1);
        if(seekBar != null) {
            int progress = 100;
            switch(index) {
                case 1:
                    progress = activity.getContrast();
                    seekBar.setProgress(progress);
                    activity.showValueLabel(progress);
                    break;
                case 2:
                    progress = activity.getExposure();
                    seekBar.setProgress(progress);
                    activity.showValueLabel(progress);
                    break;
                case 3:
                    progress = activity.getSaturation();
                    seekBar.setProgress(progress);
                    activity.showValueLabel(progress);
                    break;
                case 4:
                    progress = activity.getSharpness();
                    seekBar.setProgress(progress);
                    activity.showValueLabel(progress);
                    break;
                case 5:
                    progress = activity.getBrightness();
                    seekBar.setProgress(progress);
                    activity.showValueLabel(progress);
                    break;
                case 6:
                    progress = activity.getHue();
                    seekBar.setProgress(progress);
                    activity.showValueLabel(progress);
                    break;
            }
        }
    }

    /**
     * Sends progress to the activity setter chosen by index, 1 for contrast through 6 for hue in
     * menu order; 0 or any other value is ignored.
     */
    private void applyAdjustment(int index, int progress) {
        switch (index) {
            case 1:
                activity.setContrast(progress);
                break;
            case 2:
                activity.setExposure(progress);
                break;
            case 3:
                activity.setSaturation(progress);
                break;
            case 4:
                activity.setSharpness(progress);
                break;
            case 5:
                activity.setBrightness(progress);
                break;
            case 6:
                activity.setHue(progress);
                break;
        }
    }
}
