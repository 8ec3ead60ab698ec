/*
 * Sets a text-size effect and its colour using a 0–50 seek bar and the shared swatch grid. A
 * swatch click stores the colour and, if the size is 0, raises it to 10, then clears and resets
 * the effect. A drag stores the size and sets the effect again only when it is above 0. Each set
 * passes offset 0 and DisplayConfig.dimenXLarge along with the stored size and colour.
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
import nono.camera.application.DisplayConfig;
import nono.camera.model.EditorSettings;
import nono.camera.view.CustomEditText;

public final class TextSizePanel extends BasePanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public TextSizePanel(final EditTextActivity activity) {
        super(activity);
    }

    @Override
    public final void show(final FrameLayout layout) {
        final LinearLayout panel = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_panel_color_transparency, layout, false);
        ((TextView) panel.findViewById(R.id.TextView)).setText(R.string.size);

        final SeekBar seekBar = (SeekBar) panel.findViewById(R.id.SeekBar);
        seekBar.setMax(50);
        seekBar.setOnSeekBarChangeListener(this);
        // The bar starts from the stored size; because this is not a user change, the settings
        // stay as they are.
        seekBar.setProgress(activity.getTextSettings().textSize);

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
        // The seek bar is looked up through the activity; if none is found, the click is ignored.
        final SeekBar seekBar = (SeekBar) activity.findViewById(R.id.SeekBar);
        if (null != seekBar) {
            final Drawable drawable = v.getBackground();
            int color = Color.argb(0, 0, 0, 0);
            if (drawable instanceof ColorDrawable)
                color = ((ColorDrawable) drawable).getColor();

            final EditorSettings settings = activity.getTextSettings();
            final CustomEditText editText = activity.getEditText();
            // The colour is stored before the zero check, so it applies at any size.
            settings.textSizeColor = color;
            // A size of 0 is raised to 10 in both the bar and the settings, because a programmatic
            // setProgress does not update the settings.
            if (seekBar.getProgress() == 0) {
                seekBar.setProgress(10);
                settings.textSize = 10;
            }

            // Clearing first means every set starts from no effect.
            editText.clearTextSizeEffect();
            editText.setTextSizeEffect(settings.textSize, 0, DisplayConfig.dimenXLarge, settings.textSizeColor);
            editText.invalidate();
        }
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            final EditorSettings settings = activity.getTextSettings();
            final CustomEditText editText = activity.getEditText();
            settings.textSize = progress;
            editText.clearTextSizeEffect();
            // At 0 the effect stays cleared; a later swatch click raises the size back to 10.
            if (progress > 0)
                editText.setTextSizeEffect(settings.textSize, 0, DisplayConfig.dimenXLarge, settings.textSizeColor);
            editText.invalidate();
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {}
}
