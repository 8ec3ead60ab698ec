/*
 * Owns the ordered list of stickers, index 0 at the bottom and the last drawn on top, plus the one
 * selected sticker and the View they are drawn on. Touch handlers pass points in the parent's
 * coordinates; the layer subtracts the view's left and top before asking a sticker, and passes the
 * view's size to translate. saveState writes each sticker under keys ending in its index, and
 * loadStickers turns them into PendingSticker entries so the stickers can be built again.
 * Selecting reorders the list, so indexes change on every selection.
 */
package nono.camera.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nono.camera.editor.layer.QuoteSticker;
import nono.camera.model.EditorSettings;
import nono.camera.text.typography.template.TextTemplate;

/**
 * The stickers of an editor, bottom to top, drawn on its view. Touch points come in the
 * coordinates of the view's parent, so they are taken relative to the view's origin. Selecting a
 * sticker brings it to the top.
 */
public final class StickerLayer {

    /**
     * Each per-sticker key gets the sticker's index appended, so sticker 2's matrix is stored
     * under KEY_MATRIX plus 2.
     */
    public static final String KEY_COUNT = "sticker_count";
    public static final String KEY_TYPE = "sticker_type_";
    public static final String KEY_URI = "sticker_uri_";
    public static final String KEY_MATRIX = "sticker_matrix_";
    public static final String KEY_FLIPPED = "sticker_flipped_";
    public static final String KEY_USE_COLOR = "sticker_use_color_";
    public static final String KEY_COLOR = "sticker_color_";
    public static final String KEY_SETTINGS = "sticker_settings_";

    /**
     * Drawing order is index 0 first, so later entries cover earlier ones; hit tests walk it
     * backwards.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Null when nothing is selected; only selectSticker sets it, and removeSticker, clearSelection
     * and endEditing drop it.
     */
    private Sticker selected;
    /**
     * Null until setView; the origin and size helpers then return 0.
     */
    private View view;

    /**
     * Makes the shared handle bitmaps and paints.
     */
    public static void initialize(Context context) {
        Sticker.loadResources(context);
    }

    /**
     * Reads what saveState wrote into entries to create again once the content is loaded.
     */
    public static void loadStickers(Bundle bundle, List<PendingSticker> out) {
        // A null bundle adds nothing.
        if (bundle == null) {
            return;
        }
        // A missing count reads as 0, so a bundle without sticker state adds no entries.
        int count = bundle.getInt(KEY_COUNT, 0);
        for (int i = 0; i < count; i++) {
            PendingSticker entry = new PendingSticker();
            entry.type = bundle.getInt(KEY_TYPE + i);
            String uri = bundle.getString(KEY_URI + i);
            // Types that wrote no Uri leave uri null.
            entry.uri = uri == null ? null : Uri.parse(uri);
            float[] values = bundle.getFloatArray(KEY_MATRIX + i);
            if (values != null) {
                entry.matrix = new Matrix();
                entry.matrix.setValues(values);
            }
            entry.flipped = bundle.getBoolean(KEY_FLIPPED + i);
            entry.useColor = bundle.getBoolean(KEY_USE_COLOR + i);
            entry.colorValue = bundle.getInt(KEY_COLOR + i);
            entry.settings = bundle.getBundle(KEY_SETTINGS + i);
            // The typography text and template keys are plain strings here, not KEY_ constants;
            // missing keys give null text and template 0.
            entry.text = bundle.getString("sticker_typography_content_" + i);
            entry.templateIndex = bundle.getInt("sticker_typography_template_index_" + i);
            // The saved index is the sticker's position from the bottom, which setLayerIndex can
            // put back.
            entry.layerIndex = i;
            out.add(entry);
        }
    }

    public final void setView(View view) {
        this.view = view;
    }

    public final void draw(Canvas canvas) {
        draw(canvas, true);
    }

    /**
     * showSelection draws the frame and handles of the selected sticker.
     */
    public final void draw(Canvas canvas, boolean showSelection) {
        for (Sticker sticker : stickers) {
            // Only the selected sticker gets true, and only when showSelection is set, so passing
            // false draws every sticker plain.
            sticker.draw(canvas, showSelection && sticker == selected);
        }
    }

    public final void saveState(Bundle bundle) {
        // The count is written first; loadStickers reads exactly that many indexes.
        bundle.putInt(KEY_COUNT, stickers.size());
        for (int i = 0; i < stickers.size(); i++) {
            Sticker sticker = stickers.get(i);
            // The types are tested in this order and the first match wins: QuoteSticker 4,
            // PhotoSticker 1, ImageSticker 2, and any other sticker 3.
            bundle.putInt(KEY_TYPE + i, sticker instanceof QuoteSticker ? 4 : sticker instanceof PhotoSticker ? 1
                    : sticker instanceof ImageSticker ? 2 : 3);
            sticker.saveInstanceState(bundle, i);
        }
    }

    public final void refresh() {
        // Before setView there is nothing to invalidate, so this does nothing.
        if (view != null) {
            view.invalidate();
        }
    }

    public final boolean needsSoftwareLayer() {
        for (Sticker sticker : stickers) {
            // One shadowed ImageSticker is enough to return true; an empty list gives false.
            if (sticker instanceof ImageSticker && ((ImageSticker) sticker).hasShadow()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the sticker file cannot be read.
     */
    public final PhotoSticker createPhotoSticker(Context context, Uri uri) {
        try {
            // add runs only after the constructor returns, so a failed read leaves the list
            // unchanged.
            return add(new PhotoSticker(context, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final ImageSticker createImageSticker(Context context, EditorSettings settings) {
        return add(new ImageSticker(context, settings));
    }

    /**
     * Returns null when the quote file cannot be read.
     */
    public final QuoteSticker createQuoteSticker(Context context, Uri uri) {
        try {
            return add(new QuoteSticker(context, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The text is laid out in a box of the container's size.
     */
    public final TypographySticker addTypography(Context context, TextTemplate template, String text,
            float containerWidth, float containerHeight) {
        TypographySticker sticker = new TypographySticker();
        // setup runs before add, so the sticker is laid out before it can be drawn or hit.
        sticker.setup(context, template, text, containerWidth, containerHeight);
        return add(sticker);
    }

    private <T extends Sticker> T add(T sticker) {
        // New stickers go on top but are not selected.
        stickers.add(sticker);
        return sticker;
    }

    public final TypographySticker getTypographySticker() {
        // Walks bottom to top, so with several typography stickers the lowest one is returned and
        // every typography method below acts on it.
        for (Sticker sticker : stickers) {
            if (sticker instanceof TypographySticker) {
                return (TypographySticker) sticker;
            }
        }
        return null;
    }

    /** The selected sticker, or null. */
    public final Sticker getSticker() {
        return selected;
    }

    public final Sticker getTopSticker() {
        return stickers.isEmpty() ? null : stickers.get(stickers.size() - 1);
    }

    /**
     * The top-most sticker under the point, or null.
     */
    public final Sticker findStickerAt(float x, float y) {
        // Walks top down so the sticker drawn last, the one visible, wins where stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.containsBounds(originX(), originY(), x, y)) {
                return sticker;
            }
        }
        return null;
    }

    public final void selectSticker(Sticker sticker) {
        // Only a sticker in the list is selected; re-adding it at the end moves it to the top, and
        // a sticker not in the list leaves the selection as it was.
        if (stickers.remove(sticker)) {
            stickers.add(sticker);
            selected = sticker;
        }
    }

    public final void clearSelection() {
        selected = null;
    }

    /**
     * Ends any touch a sticker still follows, before a new gesture starts.
     */
    public final void clearFocus() {
        // Every sticker is told, not only the selected one, since any may still be following a
        // touch.
        for (Sticker sticker : stickers) {
            sticker.onTouchUp();
        }
    }

    /** Whether the point is on the sticker or on its handle. */
    public final boolean hitSticker(Sticker sticker, float x, float y) {
        // The outline is tested first; the handle test catches points on a handle that reach past
        // the outline.
        return sticker.containsBounds(originX(), originY(), x, y) || sticker.containsPoint(originX(), originY(), x, y);
    }

    public final boolean isDeleteHandle(Sticker sticker, float x, float y) {
        return handleAt(sticker, x, y) == Sticker.HANDLE_DELETE;
    }

    public final boolean isFlipHandle(Sticker sticker, float x, float y) {
        return handleAt(sticker, x, y) == Sticker.HANDLE_FLIP;
    }

    public final boolean isRotateHandle(Sticker sticker, float x, float y) {
        return handleAt(sticker, x, y) == Sticker.HANDLE_ROTATE;
    }

    public final boolean isEditHandle(Sticker sticker, float x, float y) {
        return handleAt(sticker, x, y) == Sticker.HANDLE_EDIT;
    }

    /**
     * A typography sticker has only its rotate/scale handle.
     */
    private int handleAt(Sticker sticker, float x, float y) {
        if (sticker instanceof MatrixSticker) {
            // The point is made relative to the view before MatrixSticker.handleAt, which works in
            // layer coordinates.
            return ((MatrixSticker) sticker).handleAt(x - originX(), y - originY());
        }
        // Other stickers answer only through containsPoint, so they report the rotate handle or
        // -1.
        return sticker.containsPoint(originX(), originY(), x, y) ? Sticker.HANDLE_ROTATE : -1;
    }

    public final void removeSticker(Sticker sticker) {
        // Removing a sticker not in the list does nothing; the selection is dropped only if it was
        // this sticker.
        stickers.remove(sticker);
        if (selected == sticker) {
            selected = null;
        }
    }

    public final void flipSticker(Sticker sticker) {
        // Other sticker types ignore the flip.
        if (sticker instanceof PhotoSticker) {
            ((PhotoSticker) sticker).flip();
        }
    }

    public final void moveSticker(Sticker sticker, float dx, float dy) {
        // The view's size is passed as the content size; it is 0 before setView.
        sticker.translate(viewWidth(), viewHeight(), dx, dy);
    }

    public final void rotateSticker(Sticker sticker, float degrees) {
        sticker.setRotation(degrees);
    }

    /**
     * Scales the sticker and keeps its centre where it was.
     */
    public final void scaleSticker(Sticker sticker, float factor) {
        // The centre before scaling; since MatrixSticker.scale pivots on its own origin the centre
        // drifts, and the translate below moves it back by the difference.
        float x = sticker.getX();
        float y = sticker.getY();
        sticker.scale(factor);
        sticker.translate(viewWidth(), viewHeight(), x - sticker.getX(), y - sticker.getY());
    }

    /** The sticker's centre in the coordinates of the touch points. */
    public final float centerX(Sticker sticker) {
        // Adds the view's left edge back, turning the layer centre into the parent coordinates the
        // touch points use.
        return originX() + sticker.getX();
    }

    public final float centerY(Sticker sticker) {
        return originY() + sticker.getY();
    }

    public final void setText(String text) {
        TypographySticker sticker = getTypographySticker();
        if (sticker != null) {
            // Without a typography sticker the text is dropped.
            sticker.setContent(text);
        }
    }

    /**
     * Selects the typography sticker whose text was just set.
     */
    public final void commitTypography() {
        TypographySticker sticker = getTypographySticker();
        if (sticker != null) {
            // Selecting also moves the sticker to the top of the list.
            selectSticker(sticker);
        }
    }

    /**
     * Drops the selection of the typography sticker before it is changed or replaced.
     */
    public final void endEditing() {
        // A selected photo, image or quote sticker stays selected.
        if (selected instanceof TypographySticker) {
            selected = null;
        }
    }

    /**
     * Puts the typography sticker at the given position from the bottom; -1 leaves it.
     */
    public final void setLayerIndex(int index) {
        TypographySticker sticker = getTypographySticker();
        if (sticker != null && index >= 0) {
            stickers.remove(sticker);
            // The index is clamped to the list size after removal: with three stickers, index 5
            // puts it back on top at 2, and index 0 puts it at the bottom.
            stickers.add(Math.min(index, stickers.size()), sticker);
        }
    }

    /**
     * Lays the typography text out again in another random style of its template.
     */
    public final void resetTypography() {
        TypographySticker sticker = getTypographySticker();
        if (sticker != null) {
            sticker.refresh();
        }
    }

    private float originX() {
        // getLeft is the view's position in its parent, the coordinates the touch points arrive
        // in.
        return view != null ? view.getLeft() : 0;
    }

    private float originY() {
        return view != null ? view.getTop() : 0;
    }

    private float viewWidth() {
        return view != null ? view.getWidth() : 0;
    }

    private float viewHeight() {
        return view != null ? view.getHeight() : 0;
    }
}
