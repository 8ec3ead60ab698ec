// Stand-in for carbon.animation.a_2, the Carbon library's dp to px helper (Carbon is not served by
// any registry).
package carbon.animation;

import android.content.Context;

public final class a_2 {

    private a_2() {
    }

    public static int a(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
