/*
 * Adds three colour effects to an EditText and draws them around the normal TextView drawing. The
 * drop shadow is the TextView's own shadow layer. The outline is the layout drawn with a stroke
 * before super.onDraw, so it lies under the text. The inner shadow is drawn afterwards on an
 * offscreen layer. Outline and inner shadow live only in fields and show on the next draw, since
 * their setters do not invalidate.
 */
package nono.camera.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text editor's EditText with three colour effects: a drop shadow (the size panel), an inner
 * shadow (the line space panel) and an outline (the letter space panel).
 */
public class CustomEditText extends EditText {

    /**
     * A width of 0 turns the outline off.
     */
    private int strokeWidth;
    private int strokeColor;

    /**
     * A radius of 0 turns the inner shadow off.
     */
    private int innerShadowRadius;
    private int innerShadowDx;
    private int innerShadowDy;
    private int innerShadowColor;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drop shadow of the given blur radius, offset and colour.
     */
    public void setTextSizeEffect(int amount, int dx, int dy, int color) {
        setShadowLayer(amount, dx, dy, color);
    }

    public void clearTextSizeEffect() {
        // A zero radius removes the shadow layer.
        setShadowLayer(0, 0, 0, 0);
    }

    /**
     * Inner shadow: the colour shows inside the letters along the edges facing away from the
     * offset, blurred by amount.
     */
    public void setLineSpaceEffect(int amount, int dx, int dy, int color) {
        innerShadowRadius = amount;
        innerShadowDx = dx;
        innerShadowDy = dy;
        innerShadowColor = color;
    }

    public void clearLineSpaceEffect() {
        // Only the radius is reset; the offset and colour are kept for the next call.
        innerShadowRadius = 0;
    }

    /**
     * Outline of the given width (0 for none) and colour, drawn under the text.
     */
    public void setLetterSpace(int amount, int color) {
        strokeWidth = amount;
        strokeColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        TextPaint paint = getPaint();
        if (layout != null && strokeWidth > 0) {
            canvas.save();
            // Layout coordinates start at the text area, so the canvas is shifted by the padding
            // as TextView does.
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            // This mutates the view's own TextPaint; style and stroke width are put back so
            // super.onDraw fills the text.
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            layout.draw(canvas);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            canvas.restore();
        }

        super.onDraw(canvas);

        if (layout != null && innerShadowRadius > 0) {
            // An offscreen layer, so DST_OUT erases only what this block draws and not the text
            // already on the canvas.
            int saved = canvas.saveLayer(null, null);
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            paint.setColor(innerShadowColor);
            // Stops the drop shadow from being drawn into the layer too.
            paint.clearShadowLayer();
            layout.draw(canvas);
            // Cutting away the blurred, shifted letters leaves the shadow along the inner edges.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setMaskFilter(new BlurMaskFilter(innerShadowRadius, BlurMaskFilter.Blur.NORMAL));
            canvas.translate(innerShadowDx, innerShadowDy);
            layout.draw(canvas);
            paint.setXfermode(null);
            paint.setMaskFilter(null);
            // Gives the paint back the drop shadow that clearShadowLayer removed, taken from the
            // view's shadow getters.
            paint.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());
            // Composites the layer onto the canvas.
            canvas.restoreToCount(saved);
        }
    }
}
