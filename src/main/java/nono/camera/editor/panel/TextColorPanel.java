/*
 * Controls text colour and opacity, and provides the swatch grid that the other panels reuse. show
 * sets the 0–100 seek bar from the alpha of the current text colour and adds the swatches. A
 * swatch click combines the swatch's RGB with the seek bar's opacity, while a drag changes only
 * the alpha of the stored text colour. Both paths write settings.textColor and pass it to
 * setTextColor.
 */
package nono.camera.editor.panel;

import android.content.Context;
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

public final class TextColorPanel extends BasePanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Adds the palette to host, after any existing children, as rows of up to 10 swatches. Every
     * swatch uses listener, which reads the colour back from the swatch's background. The 50
     * palette entries fill 5 full rows.
     */
    public static void addSwatches(final LinearLayout host, final View.OnClickListener listener) {
        int index = 0;
        final Context context = host.getContext();
        while (index < palette.length) {
            final LinearLayout line = new LinearLayout(context);
            int counter = 0;
            // If the palette length were not a multiple of 10, the last row would be shorter, and
            // its swatches would share that row's width.
            while (counter < 10 && index < palette.length) {
                final View swatch = new View(context);
                swatch.setBackgroundColor(palette[index++]);
                swatch.setOnClickListener(listener);

                // A width of 0 with weight 1 splits the row evenly among its swatches; likewise,
                // each row gets an equal share of the host's leftover height.
                final LinearLayout.LayoutParams lpSwatch = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                lpSwatch.weight = 1f;
                line.addView(swatch, lpSwatch);
                ++counter;
            }
            final LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            lpLine.weight = 1f;
            host.addView(line, lpLine);
        }
    }

    public TextColorPanel(final EditTextActivity activity) {
        super(activity);
    }

    @Override
    public final void show(final FrameLayout layout) {
        final LinearLayout panel = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_panel_color_transparency, layout, false);
        ((TextView) panel.findViewById(R.id.TextView)).setText(R.string.transparency);

        final SeekBar seekBar = (SeekBar) panel.findViewById(R.id.SeekBar);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        // Converts the text alpha (0–255) to a percentage; for example, 255 gives 100 and 64 gives
        // 25.
        seekBar.setProgress((int) (Color.alpha(activity.getTextSettings().textColor) * 100f / 0xff));

        addSwatches(panel, this); 

        final int height = activity.getResources().getDimensionPixelSize(R.dimen.panelHeightSmall);
        layout.addView(panel, FrameLayout.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public final void hide(final FrameLayout layout) {
        layout.removeAllViews();
    }

    @Override
    public final void onClick(final View v) {
        // The seek bar is found by id through the activity; if it is not found, the click does
        // nothing.
        final SeekBar bar = (SeekBar) activity.findViewById(R.id.SeekBar);
        if (null != bar) {
            final Drawable drawable = v.getBackground();
            int color = Color.argb(0, 0, 0, 0);
            if (drawable instanceof ColorDrawable)
                color = ((ColorDrawable) drawable).getColor();
            // The alpha comes straight from the bar, with no minimum; for example, a progress of
            // 40 gives 0xff × 0.4 = 102.
            int newColor = Color.argb(toAlpha(bar.getProgress()), Color.red(color), Color.green(color), Color.blue(color));

            final EditorSettings settings = activity.getTextSettings();
            final CustomEditText editText = activity.getEditText();
            editText.setTextColor(settings.textColor = newColor);
            editText.invalidate();
        }
    }

    /**
     * Converts a percentage to an alpha value with truncation; for example, 50 gives 127.
     */
    private static int toAlpha(final int alpha) {
        return (int) (0xff * (alpha / 100f));
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Programmatic progress changes, such as the one in show, are ignored, so only user drags
        // rewrite the colour.
        if (fromUser) {
            final EditorSettings settings = activity.getTextSettings();
            final CustomEditText editText = activity.getEditText();

            int color = settings.textColor;
            int newColor = Color.argb(toAlpha(progress), Color.red(color), Color.green(color), Color.blue(color));
            editText.setTextColor(settings.textColor = newColor);
            editText.invalidate();
        }
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    /**
     * The 50 colours used by addSwatches, stored as packed ARGB ints of the kind Color.red, green
     * and blue read.
     */
    private static int[] palette = {
        -1, -4473925, -11645362, -14606047, -16579837, -11061, -23400, -180907, -2424778,
        -2228224, -2872, -71576, -283316, -36576, -65536, -3855, -8477, -26698, -49510, -65424, -1322265, -2253608,
        -3649361, -5046131, -9371507, -7417092, -8606995, -14328916, -14869621, -14221180, -6952200, -10754305,
        -16731181, -16741437, -16760960, -2428695, -5450810, -16534113, -16740738, -16749745, -3347804, -6367866,
        -6506961, -10188762, -14522831, -1713473, -2636401, -5799850, -8895958, -12570584
    };
}
