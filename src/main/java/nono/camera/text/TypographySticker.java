/*
 * A sticker that wraps a StickerView text object and forwards size, position, scale, content,
 * color and alpha calls to it. setup must run first: until then text is null, and every method
 * either does nothing or returns 0, -1, null or 255. When the sticker is selected, drawing adds a
 * frame and a corner handle around the text. That frame and both hit tests use the text's center
 * and size, widened by padding on each side. setRotation does nothing and the touch callbacks
 * return false, so only translate and scale move the text.
 */
package nono.camera.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;

import carbon.BitmapScaleUtils;
import carbon.animation.ViewAnimations;

import nono.camera.text2.StickerView;
import nono.camera.text.typography.template.TextTemplate;

public final class TypographySticker extends Sticker {

    private StickerView text = null;
    /**
     * Set to 8 dp in setup and added on every side of the frame, so the frame is 2 × padding wider
     * and taller than the text.
     */
    private float padding = 0.0F;

    @Override
    public final void draw(Canvas canvas, boolean selected) {
        if (text == null) {
            return;
        }
        
        text.draw(canvas);
        if (selected) {
            // frame around the text, with the handle at the bottom-right corner
            float width = this.text.getWidth() + 2.0F * this.padding;
            float height = this.text.getHeight() + 2.0F * this.padding;
            float centerX = this.text.getCenterX();
            float centerY = this.text.getCenterY();
            // Example: text 100 × 40 centered at (200, 100) with padding 8 gives a frame 116 × 56
            // with left 142, right 258, top 72 and bottom 128.
            float left = centerX - width / 2.0F;
            float right = centerX + width / 2.0F;
            float top = centerY - height / 2.0F;
            float bottom = centerY + height / 2.0F;
            canvas.drawLine(left, top, right, top, paint);
            canvas.drawLine(right, top, right, bottom, paint);
            canvas.drawLine(right, bottom, left, bottom, paint);
            canvas.drawLine(left, bottom, left, top, paint);
            // The handle bitmap is centered on the bottom-right corner, the same point
            // containsPoint tests.
            canvas.drawBitmap(handleBitmap, right - handleWidth / 2, bottom - handleHeight / 2, paint);
        }
    }

    @Override
    public final void saveInstanceState(Bundle bundle, int id) {
        int templateIndex;
        String content;
        int color;

        if (bundle == null)
            return;
        if (text == null)
            return;

        // The id suffix lets several stickers share one bundle; with id 3 the content key is
        // "sticker_typography_content_3".
        String templateKey = "sticker_typography_template_index_" + id;
        String contentKey = "sticker_typography_content_" + id;
        String colorKey = "sticker_typography_color_" + id;
        templateIndex = BitmapScaleUtils.getTemplateIndex(text);
        content = text.getContent();
        color = text.getColor();
        bundle.putInt(templateKey, templateIndex);
        bundle.putString(contentKey, content);
        bundle.putInt(colorKey, color);
    }

    @Override
    public final float getWidth() {
        return text != null ? text.getWidth() : 0.0f;
    }

    @Override
    public final float getHeight() {
        return text != null ? text.getHeight() : 0.0f;
    }

    @Override
    public final float getX() {
        return text != null ? text.getCenterX() : 0.0f;
    }

    @Override
    public final float getY() {
        return text != null ? text.getCenterY() : 0.0f;
    }

    @Override
    public final void translate(float contentWidth, float contentHeight, float dx,
            float dy) {
        // Only dx and dy go to the text; the content size is not used here.
        if (this.text != null)
            this.text.translate(dx, dy);
    }

    @Override
    public final void setRotation(float degrees) {
    }

    /**
     * The factor multiplies the current scale, so two calls with 2 leave the text at four times
     * its earlier size.
     */
    @Override
    public final void scale(float factor) {
        if (this.text != null) {
            float currentScale = this.text.getScale();
            this.text.setScale(currentScale * factor);
        }
    }

    @Override
    public final boolean onTouchDown(float originX, float originY, float x,
            float y) {
        return false;
    }

    @Override
    public final boolean onTouchMove(float originX, float originY, float x,
            float y) {
        return false;
    }

    @Override
    public final void onTouchUp() {
    }

    public final void refresh() {
        if (this.text != null) {
            this.text.reset();
            this.text.update();
        }
    }

    public final void setup(Context context, TextTemplate template, String content, float containerWidth,
            float containerHeight) {
        // A null context or template leaves the sticker without text, so later calls stay no-ops.
        if (context == null || template == null) {
            return;
        } else {
            initResources(context);
            padding = ViewAnimations.dpToPixels(context, 8);
            // A new StickerView replaces any previous one, so calling setup again drops its offset
            // and scale.
            text = BitmapScaleUtils.createText(context, template);
            // Content and container size are set before initialize and update, so the first layout
            // already uses them.
            text.setContent(content);
            text.setContainerWidth(containerWidth);
            text.setContainerHeight(containerHeight);
            text.initialize();
            text.update();
        }
    }

    // hit test for the handle at the bottom-right corner of the frame
    @Override
    public final boolean containsPoint(float originX, float originY, float x,
            float y) {

        float centerX;
        float centerY;
        float width;
        float height;
        float handleX;
        float handleY;

        if (this.text == null) {
            return false;
        }

        // Using the example in draw, the handle center is (258, 128), and the box tested is
        // handleWidth × handleHeight around it.
        width = this.text.getWidth() + 2.0F * this.padding;
        height = this.text.getHeight() + 2.0F * this.padding;
        centerX = this.text.getCenterX();
        centerY = this.text.getCenterY();
        handleX = (width / 2.0F) + centerX;
        handleY = (height / 2.0F) + centerY;
        RectF localRect = new RectF(handleX - handleWidth / 2, handleY - handleHeight / 2,
                handleX + handleWidth / 2, handleY + handleHeight / 2);
        // The touch point is made relative to the origin before testing, because the text's
        // coordinates are relative to it.
        return localRect.contains(x - originX, y - originY);
    }
    
    @Override
    public final boolean containsBounds(float originX, float originY, float x,
            float y) {
        float width;
        float height;
        float centerX;
        float centerY;

        if (this.text == null) {
            return false;
        }
        
        width = text.getWidth() + 2.0F * padding;
        height = text.getHeight() + 2.0F * padding;
        centerX = text.getCenterX();
        centerY = text.getCenterY();

        // Tests the whole padded frame, not only the handle.
        RectF localRect = new RectF(centerX - width / 2.0F, centerY - height / 2.0F, centerX + width / 2.0F, centerY +  height / 2.0F);
        
        return localRect.contains(x - originX, y - originY);
    }

    @Override
    public final boolean onLongPress(float originX, float originY, float x,
            float y) {
        return false;
    }
    
    public final int getTemplateIndex() {
        // -1 means no text has been set up.
        return text == null ? -1 : BitmapScaleUtils.getTemplateIndex(text);
    }

    public final String getContent() {
        return text != null ? text.getContent() : null;
    }

    public final void setContent(String content) {
        if (text != null) {
            text.setContent(content);
            // The new content is laid out at once; setColor and the alpha setters do not call
            // update.
            text.update();
        }
    }

    public final void setColor(int color) {
        if (text != null) {
            text.setTextColor(color);
        }
    }

    public final int getAlpha() {
        // 255, fully opaque, is returned when there is no text.
        return text != null ? text.getAlpha() : 255;
    }

    public final void setAlpha(int alpha) {
        if (text != null) {
            text.setAlpha(alpha);
        }
    }

    public final void setBackgroundAlpha(int alpha) {
        if (text != null) {
            text.setBackgroundAlpha(alpha);
        }
    }

    public final void setStrokeAlpha(int alpha) {
        if (text != null) {
            text.setStrokeAlpha(alpha);
        }
    }

    public final float getContainerWidth() {
        return text != null ? text.getContainerWidth() : 0.0f;
    }

    public final float getContainerHeight() {
        return text != null ? text.getContainerHeight() : 0.0f;
    }
    
    /**
     * Unlike setup, this keeps the offset and scale; it lays the text out again in the new
     * container.
     */
    public final void setContainerSize(float width, float height) {
        if (text != null) {
            text.setContainerWidth(width);
            text.setContainerHeight(height);
            text.update();
        }
    }

}
