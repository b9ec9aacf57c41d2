// Stand-in for HMS's analytics switch: only turns its log on.
package com.huawei.hms.support.hianalytics;

import android.util.Log;

public class HiAnalyticsUtils {
    private static final HiAnalyticsUtils instance = new HiAnalyticsUtils();

    public static HiAnalyticsUtils getInstance() {
        return instance;
    }

    /**
     * Only writes one log line here; no analytics logging is switched on.
     */
    public void enableLog() {
        Log.i("HiAnalytics", "log enabled");
    }
}
