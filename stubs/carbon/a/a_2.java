package carbon.a;

import android.content.Context;

/**
 * Stand-in for the Carbon library's dp helper, which no registry serves: dp to whole pixels.
 */
public final class a_2 {

    private a_2() {
    }

    public static int a(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
