package nono.camera.activity.home;

import nono.camera.activity.HomeActivity;
import nono.camera.manager.AdHelper;
import nono.camera.prefs.PrefsManager;

/**
 * 广告辅助类
 * 
 */
public final class HomeAdHelper {

    private HomeActivity activity;

    public HomeAdHelper(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * 满足条件时延迟发送消息
     */
    public void maybeScheduleRateDialog() {
        final PrefsManager prefs = PrefsManager.getInstance();
        if (!prefs.isRated()) {
            // Runs only when not rated, on launch counts divisible by 4 (0, 4, 8…), and while
            // fewer than 3 rating prompts have been shown. It then sends message 1 after 500 ms.
            if (prefs.getEnterHomeCount() % 4 == 0 && prefs.getHomeDialogRateCount() < 3) {
                activity.scheduleRateDialog(1, 500L);
            }
        }
    }

    /**
     * 显示广告并增加显示次数
     */
    public void showRateDialog() {
        AdHelper.showDialog(activity);
        final PrefsManager prefs = PrefsManager.getInstance();
        // Incremented after each show; maybeScheduleRateDialog stops scheduling once this reaches
        // 3.
        prefs.setHomeDialogRateCount(prefs.getHomeDialogRateCount() + 1);
    }
}
