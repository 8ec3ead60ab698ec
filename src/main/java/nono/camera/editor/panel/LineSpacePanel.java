/*
 * Sets a line-spacing effect and its colour using a 0–25 seek bar and the shared swatch grid. A
 * swatch click stores the colour, raises the spacing from 0 to 5 if needed, and reapplies the
 * effect. A drag stores the spacing and reapplies the effect only when it is above 0. Each apply
 * first clears the effect and then sets it again with offset 0 and DisplayConfig.dimenXLarge.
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

public final class LineSpacePanel extends BasePanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public LineSpacePanel(final EditTextActivity activity) {
        super(activity);
    }

    @Override
    public final void show(final FrameLayout layout) {
        final LinearLayout panel = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_panel_color_transparency, layout, false);
        ((TextView) panel.findViewById(R.id.TextView)).setText(R.string.line_spacing);

        final SeekBar seekBar = (SeekBar) panel.findViewById(R.id.SeekBar);
        seekBar.setMax(25);
        seekBar.setOnSeekBarChangeListener(this);
        // The bar starts from the stored line spacing; because this is not a user change, the
        // settings are not rewritten.
        seekBar.setProgress(activity.getTextSettings().lineSpace);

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
        // The seek bar is found by id through the activity; if it is missing, the click is
        // ignored.
        final SeekBar seekBar = (SeekBar) activity.findViewById(R.id.SeekBar);
        if (null != seekBar) {
            final Drawable drawable = v.getBackground();
            int color = Color.argb(0, 0, 0, 0);
            if (drawable instanceof ColorDrawable)
                color = ((ColorDrawable) drawable).getColor();

            final EditorSettings settings = activity.getTextSettings();
            final CustomEditText editText = activity.getEditText();
            // The colour is stored whether or not the spacing needs raising.
            settings.lineSpaceColor = color;
            // A spacing of 0 is raised to 5 in both the bar and the settings, because the
            // programmatic setProgress does not update the settings itself.
            if (seekBar.getProgress() == 0) {
                seekBar.setProgress(5);
                settings.lineSpace = 5;
            }

            // The effect is cleared before every set, so each call starts from no effect.
            editText.clearLineSpaceEffect();
            editText.setLineSpaceEffect(settings.lineSpace, 0, DisplayConfig.dimenXLarge, settings.lineSpaceColor);
            editText.invalidate();
        }
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            final EditorSettings settings = activity.getTextSettings();
            final CustomEditText editText = activity.getEditText();
            settings.lineSpace = progress;
            editText.clearLineSpaceEffect();
            // A progress of 0 leaves the effect cleared while settings.lineSpace stays 0, so the
            // next swatch click brings it back to 5.
            if (progress > 0)
                editText.setLineSpaceEffect(settings.lineSpace, 0, DisplayConfig.dimenXLarge, settings.lineSpaceColor);
            editText.invalidate();
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {}
}
