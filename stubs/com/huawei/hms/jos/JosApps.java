// Stand-in for HMS's JOS apps: its init, and an update client that offers the version a run
// puts in (none by default).
package com.huawei.hms.jos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateKey;

public class JosApps {
    private static String offeredVersion;

    /**
     * The store offers this newer version from now on; null offers none.
     */
    public static void offerUpdate(String version) {
        offeredVersion = version;
    }

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }

    public static class JosAppsClient {
        public void init() {
        }
    }

    public static class AppUpdateClient {
        public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
            Intent intent = new Intent();
            if (offeredVersion != null) {
                intent.putExtra(UpdateKey.INFO, new ApkUpgradeInfo(offeredVersion));
            }
            // Answers at once on the calling thread and never with a store error, unlike HMS,
            // which asks the store first.
            callBack.onUpdateInfo(intent);
        }

        /**
         * Only a plain dialog whose button does nothing; the HMS dialog starts the update.
         */
        public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean isPop) {
            new AlertDialog.Builder(context)
                    .setTitle("发现新版本")
                    .setMessage("新版本 " + info.getVersion_())
                    .setPositiveButton("更新", null)
                    .show();
        }
    }
}
