/*
 * A base for popups whose content sits in a PopupContainer, a FrameLayout that closes the popup on
 * a completed back press or on a touch outside its bounds. The constructor sets up the window
 * once: it takes width and height from the subclass and makes the window focusable so the
 * container receives keys. Subclasses read the anchor set through setAnchor, inflate their layout
 * into contentContainer and show the window relative to the anchor.
 */
package nono.camera.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

import nono.camera.R;

public abstract class BasePopupWindow extends PopupWindow {

    protected Context context;

    protected PopupContainer contentContainer;

    protected WeakReference<View> anchorView;

    public BasePopupWindow(Context context) {
        super(context);

        this.context = context;

        contentContainer = new PopupContainer(context);

        setContentView(contentContainer);
        // getPopupWidth and getPopupHeight run from this constructor before any subclass field is
        // set, so implementations must not depend on instance state.
        setWidth(getPopupWidth());
        setHeight(getPopupHeight());
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setBackgroundDrawable(null);
        setAnimationStyle(R.style.CarbonPopup);
        setTouchable(true);
        setOutsideTouchable(false);
        // A PopupWindow must be focusable to get key events, which the back-key handling below
        // relies on.
        setFocusable(true);
    }

    /**
     * Held weakly so the popup does not keep the anchor alive. Subclass show methods return early
     * if the anchor was collected, and they need setAnchor to have been called first.
     */
    public final void setAnchor(View anchor) {
        anchorView = new WeakReference<View>(anchor);
    }

    public abstract int getPopupWidth();

    public abstract int getPopupHeight();

    public final class PopupContainer extends FrameLayout {

        private BasePopupWindow owner;

        public PopupContainer(Context context) {
            super(context);

            owner = BasePopupWindow.this;
        }

        @Override
        public final boolean dispatchKeyEvent(KeyEvent event) {
            // 返回键抬起时关闭Popup
            boolean dispatch = true;

            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Tracking starts only on the first down (repeat count 0), so a held key or a
                // press that began in another window does not dismiss.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    if (getKeyDispatcherState() != null) {
                        getKeyDispatcherState().startTracking(event, this);
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP && getKeyDispatcherState() != null
                        && getKeyDispatcherState().isTracking(event) && !event.isCanceled()) {
                    // The popup dismisses on the up of a tracked back press that was not
                    // cancelled.
                    owner.dismiss();
                } else {
                    dispatch = super.dispatchKeyEvent(event);
                }
            } else {
                dispatch = super.dispatchKeyEvent(event);
            }

            return dispatch;
        }

        /**
         * 点击到Popup区域的以外地方时，自动关闭Popup
         */
        @Override
        public final boolean onTouchEvent(MotionEvent e) {
            boolean actionHandler = true;

            int x = (int)e.getX();
            int y = (int)e.getY();
            // Coordinates are relative to the container, so any negative value, or one at or past
            // the width or height, lies outside it.
            if (e.getAction() == MotionEvent.ACTION_DOWN && (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())) {
                // 点击到Popup区域以外地方
                owner.dismiss();
            } else if (e.getAction() == MotionEvent.ACTION_OUTSIDE) {
                // 触摸发生在窗口以外
                owner.dismiss();
            } else {
                actionHandler = super.onTouchEvent(e);
            }

            return actionHandler;
        }
    }
}
