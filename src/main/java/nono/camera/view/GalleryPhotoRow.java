/*
 * A LinearLayout row that records the x of every touch it dispatches, for callers that need to
 * know which cell a row click landed on.
 */
package nono.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A row of the photo grid. It remembers where it was last touched, so that a click on the whole
 * row can be turned into a click on one of its cells.
 */
public class GalleryPhotoRow extends LinearLayout {

    private float lastTouchX;

    public GalleryPhotoRow(Context context) {
        super(context);
    }

    public GalleryPhotoRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stored before the children see the event, in the row's own coordinates.
        lastTouchX = ev.getX();
        return super.dispatchTouchEvent(ev);
    }

    public float getLastTouchX() {
        return lastTouchX;
    }
}
