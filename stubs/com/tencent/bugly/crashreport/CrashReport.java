// Stand-in for com.tencent.bugly.crashreport.CrashReport of Tencent Bugly (not served by any
// registry): it reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
