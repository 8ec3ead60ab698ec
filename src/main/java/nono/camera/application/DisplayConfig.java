/*
 * Caches screen size and standard dimension sizes in static fields for app-wide use. init fills
 * each field only while it is still 0, so calls after the first leave the values as first
 * measured, even after rotation.
 */
package nono.camera.application;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import nono.camera.R;

public final class DisplayConfig {
    public static int displayWidth = 0;
    public static int bannerWidth = 0;

    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static int dimenSmall = 0;
    public static int dimenMedium = 0;
    public static int dimenLarge = 0;
    public static int dimenXLarge = 0;

    public static void init(Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        if (displayWidth == 0) {
            displayWidth = dm.widthPixels;
        }

        if (bannerWidth == 0) {
            // Width divided by 1.91, truncated; a 1080 px wide screen gives 565.
            bannerWidth = (int) (dm.widthPixels / 1.91f);
        }

        if (screenWidth == 0) {
            // screenHeight shares this guard, so it is set only together with screenWidth.
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }

        if (dimenSmall == 0) {
            dimenSmall = res.getDimensionPixelSize(R.dimen.dimen_small);
        }
        if (dimenMedium == 0) {
            dimenMedium = res.getDimensionPixelSize(R.dimen.dimen_medium);

        }
        if (dimenLarge == 0) {
            dimenLarge = res.getDimensionPixelSize(R.dimen.dimen_large);
        }

        if (dimenXLarge == 0) {
            dimenXLarge = res.getDimensionPixelSize(R.dimen.dimen_x_large);
        }
    }
}
