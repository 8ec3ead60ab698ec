/*
 * A ViewPager that advances one page per interval while started, using a main-looper Handler whose
 * single message reschedules itself. handleMessage wraps from the last page to the first, and
 * detaching from the window removes the pending message.
 */
package nono.camera.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves on to the next page every interval while started, and wraps from the last
 * page to the first. Scrolling stops on stopAutoScroll and when the view is detached.
 */
public class AutoScrollViewPager extends ViewPager implements Handler.Callback {

    private static final int MSG_SCROLL = 0;

    private long interval = 5000L;
    /**
     * The main looper makes handleMessage run on the UI thread, where setCurrentItem must be
     * called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        startAutoScroll(interval);
    }

    /**
     * The first page change comes after delayMs, the following ones every interval.
     */
    public void startAutoScroll(long delayMs) {
        // Clears any pending message first, so repeated starts do not stack up into faster
        // scrolling.
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, delayMs);
    }

    public void stopAutoScroll() {
        handler.removeMessages(MSG_SCROLL);
    }

    @Override
    public boolean handleMessage(Message msg) {
        PagerAdapter adapter = getAdapter();
        // With no adapter, or one page or fewer, the page stays put but the loop keeps going.
        if (adapter != null && adapter.getCount() > 1) {
            // Wraps around: with 3 pages, item 2 goes to 0.
            setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
        }
        // Always rescheduled, so scrolling runs until stopAutoScroll or detach.
        handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the Handler would keep posting after the view leaves the window.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
