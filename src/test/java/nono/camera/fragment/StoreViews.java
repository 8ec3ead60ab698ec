/*
 * Static helpers for the store tests, in a class that cannot be instantiated. waitFor idles the
 * main looper until a condition holds and fails with "timed out" after 15000 ms of wall-clock
 * time. shows searches a view tree for a visible TextView with exactly the given text.
 */
package nono.camera.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/**
 * For the store tests: runs the main looper until a condition holds, and finds a shown text.
 */
final class StoreViews {
    private StoreViews() {
    }

    static void waitFor(BooleanSupplier done) {
        // The deadline is real time, because idling the looper repeatedly could otherwise spin
        // forever on a condition that never becomes true.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass runs the main-looper tasks that are due, so posted callbacks get a chance
            // to make the condition true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether the view, or a view inside it, is shown with the text. */
    static boolean shows(View view, String text) {
        // isShown also requires every ancestor to be visible. The comparison is exact and
        // case-sensitive, so "Ok" does not match "OK".
        if (view instanceof TextView) {
            return view.isShown() && text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first: the first match returns true. Views that are neither TextViews nor
            // groups fall through to false.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
