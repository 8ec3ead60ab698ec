/*
 * Draws a square gallery cell whose side is a third of the screen width minus the horizontal
 * padding, and can paint a large centered number over a tinted overlay on top of the image.
 * setNumber and clearNumber only change the state that onDraw reads, so the number appears or
 * disappears on the cell's next draw.
 */
package nono.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import carbon.DisplayUtils;
import nono.camera.R;
import nono.camera.application.DisplayConfig;

public class GalleryPhotoRowImage extends ImageView {

    private int cellWidth;
    private int cellHeight;

    private boolean numberVisible;
    private int backgroundColor;
    private Paint textPaint;
    private String numberText;
    private Rect textBounds;

    public GalleryPhotoRowImage(Context context) {
        this(context, null);
    }

    public GalleryPhotoRowImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryPhotoRowImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Width is (screen width minus both side paddings) / 3, truncated; for example, a 1080 px
        // screen with 12 px padding gives (1080 - 24) / 3 = 352.
        cellWidth = (int) ((DisplayConfig.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.uil_app_h_paddings) * 2) / 3.0f);
        cellHeight = cellWidth;
        backgroundColor = context.getResources().getColor(R.color.cell_number_overlay);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtils.dpToPx(context, 48));
        textBounds = new Rect();
        numberVisible = false;
        numberText = "";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so every cell is exactly cellWidth by cellHeight.
        setMeasuredDimension(cellWidth, cellHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (numberVisible) {
            canvas.drawColor(backgroundColor);
            textPaint.getTextBounds(numberText, 0, numberText.length(), textBounds);
            // Centers the text's bounding box; subtracting left and top (top is negative, above
            // the baseline) turns the box origin into the baseline point drawText expects.
            float x = (getWidth() - textBounds.width()) / 2.0f;
            float y = (getHeight() - textBounds.height()) / 2.0f;
            canvas.drawText(numberText, x - textBounds.left, y - textBounds.top, textPaint);
        }
    }

    public final void setNumber(int index) {
        numberVisible = true;
        numberText = String.valueOf(index);
    }

    public final void clearNumber() {
        numberVisible = false;
        numberText = "";
    }
}
