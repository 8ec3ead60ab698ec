/*
 * Controls the edit text's background colour using a 0–100 opacity seek bar and the shared swatch
 * grid from TextColorPanel.addSwatches. A swatch click keeps the swatch's RGB and applies the seek
 * bar's opacity. Dragging the seek bar keeps the RGB of the stored background and replaces only
 * its alpha. Both paths write settings.backgroundColor and then apply that value to the edit text.
 */
package nono.camera.editor.panel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import nono.camera.R;
import nono.camera.activity.EditTextActivity;
import nono.camera.model.EditorSettings;
import nono.camera.view.CustomEditText;

public final class BackgroundColorPanel extends BasePanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public BackgroundColorPanel(final EditTextActivity activity) {
        super(activity);
    }

    @Override
    public final void show(final FrameLayout layout) {
        final LinearLayout panel = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_panel_color_transparency, layout, false);
        ((TextView) panel.findViewById(R.id.TextView)).setText(R.string.transparency);

        final SeekBar seekBar = (SeekBar) panel.findViewById(R.id.SeekBar);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        // Converts the stored alpha (0–255) to a percentage; for example, 128 × 100 / 255 = 50.2,
        // which truncates to 50. Because this change is not made by the user, onProgressChanged
        // ignores it and the settings are left untouched.
        seekBar.setProgress((int) (Color.alpha(activity.getTextSettings().backgroundColor) * 100f / 0xff));

        TextColorPanel.addSwatches(panel, this); 

        final int height = activity.getResources().getDimensionPixelSize(R.dimen.panelHeightSmall);
        layout.addView(panel, FrameLayout.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public final void hide(final FrameLayout layout) {
        layout.removeAllViews();
    }

    @Override
    public final void onClick(final View v) {
        // The seek bar is found by id through the activity rather than from the inflated panel; if
        // no view with that id is found, the click does nothing.
        final SeekBar seekBar = (SeekBar) activity.findViewById(R.id.SeekBar);
        if (null != seekBar) {
            final Drawable drawable = v.getBackground();
            // If the swatch background is not a ColorDrawable, the colour falls back to fully
            // transparent black.
            int color = Color.argb(0, 0, 0, 0);
            if (drawable instanceof ColorDrawable)
                color = ((ColorDrawable) drawable).getColor();

            int alpha = seekBar.getProgress();
            int newColor;
            // At 0% opacity the chosen colour would be invisible, so the bar jumps to 50, which
            // gives an alpha of 127. This programmatic setProgress does not trigger the fromUser
            // path, so the colour is written only below.
            if (0 == alpha) {
                alpha = 50;
                seekBar.setProgress(50);
                newColor = Color.argb(toAlpha(alpha), Color.red(color), Color.green(color), Color.blue(color));
            } else {
                newColor = Color.argb(toAlpha(alpha), Color.red(color), Color.green(color), Color.blue(color));
            }

            final EditorSettings settings = activity.getTextSettings();
            final CustomEditText editText = activity.getEditText();
            editText.setBackgroundColor(settings.backgroundColor = newColor);
            editText.invalidate();
        }
    }

    /**
     * Converts a percentage to an alpha value from 0 to 255, truncating; for example, 50 gives
     * 127.5, which becomes 127, and 100 gives 255.
     */
    private static int toAlpha(int alpha) {
        return (int) (0xff * (alpha / 100f));
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Only the user's own drags are acted on; the setProgress calls in show and onClick pass
        // through here without changing the settings.
        if (fromUser) {
            final EditorSettings settings = activity.getTextSettings();
            final CustomEditText editText = activity.getEditText();

            int color = settings.backgroundColor;
            int newColor = Color.argb(toAlpha(progress), Color.red(color), Color.green(color), Color.blue(color));
            editText.setBackgroundColor(settings.backgroundColor = newColor);
            editText.invalidate();
        }
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }
}
