/*
 * Reads one boolean from the app's manifest meta-data through PackageManager with GET_META_DATA,
 * and answers false whenever the value can't be obtained.
 */
package com.norneVio.HuaweiUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's manifest meta-data.
 */
public class SettingsUtil {
    /** False when the key is absent or the lookup fails. */
    public static boolean getMetaDataBooleanFromAppication(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data, and Bundle.getBoolean returns
            // the false default for an absent key or for a value of another type.
            return info.metaData != null && info.metaData.getBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }
}
