/*
 * Groups static drawing and UI helpers with an instance that holds an initially empty list
 * returned by getAds. setTypeface swaps a static Typeface field for an asset font through
 * reflection. fitTextSize and getCharPositions size and spread text drawn with a Paint. showDialog
 * shows a rating dialog whose positive button gets only a weak reference to the activity. The
 * static helpers share no state with the list.
 */
package nono.camera.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import nono.camera.R;

public class AdHelper {

    private List<com.google.android.gms.ads.h> ads;

    /**
     * Replaces a static Typeface field (looked up by name) with a font loaded from assets.
     */
    public static void setTypeface(Context context, String fieldName, String assetName) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetName);
        try {
            Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            // The target is null because the field is static, so every later reader of that
            // Typeface field in the process gets the asset font.
            field.set(null, typeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void fitTextSize(Paint paint, String text, float x, float y, float width) {
        // Measuring at a fixed 10px works because text width scales linearly with size. For
        // example, text 50px wide at 10px with width 200 gives 200 / 50 * 10 = 40. Zero-width
        // bounds with a positive width give infinity, which the clamp caps at Float.MAX_VALUE, and
        // a negative width clamps to 0.
        paint.setTextSize(10.0F);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // scale the size measured at 10px so that the text spans the given width
        paint.setTextSize(Math.max(Math.min(width / bounds.width() * 10.0F, Float.MAX_VALUE), 0.0F));
    }

    /**
     * Returns x/y pairs for each character, spreading the characters evenly over the given width.
     */
    public static float[] getCharPositions(Paint paint, String text, int width, float x, float y) {
        int index = 1;
        float[] widths = new float[text.length()];
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The leftover width is split per character. For example, width 100, bounds 70 and 3
        // characters give 10 per gap. Spacing turns negative when the text is wider than width.
        float spacing = (float) (width - bounds.width()) / text.length();
        // Positions are interleaved x,y pairs, so character i sits at index 2i and 2i+1.
        float[] positions = new float[text.length() << 1];
        // Text must not be empty. An empty string gives a zero-length array, and this store throws
        // ArrayIndexOutOfBoundsException.
        positions[0] = x;
        positions[1] = y;
        paint.getTextWidths(text, widths);
        for (; index < text.length(); index++) {
            // Each x advances by the previous character's width plus spacing, and every pair uses
            // the same y.
            x = widths[index - 1] + x + spacing;
            positions[index << 1] = x;
            positions[(index << 1) + 1] = y;
        }
        return positions;
    }

    public AdHelper(Context context) {
        ads = new ArrayList<>();
    }

    public List<com.google.android.gms.ads.h> getAds() {
        return ads;
    }

    public static void showDialog(Activity activity) {
        if (activity == null) return;

        WeakReference<Activity> weakActivity = new WeakReference<>(activity);
        Resources resources = activity.getResources();

        // cancelable(true) lets back dismiss the dialog. setCanceledOnTouchOutside(false), applied
        // to the dialog returned by show, keeps taps outside it from dismissing it.
        new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                .customView(R.layout.rating_dialog, false)
                .positiveText(R.string.dialog_rating_rate_text)
                .positiveColor(resources.getColor(R.color.rate_now_dialog_bg))
                .onPositive(new DialogCallback(weakActivity))
                .negativeText(R.string.dialog_later_button_text)
                .negativeColor(resources.getColor(R.color.rate_now_dialog_btn_later_color))
                .buttonsGravity(com.afollestad.materialdialogs.GravityEnum.END)
                .cancelable(true)
                .show()
                .setCanceledOnTouchOutside(false);
    }

}
