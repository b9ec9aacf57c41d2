/*
 * Reads the game's appid, prjid and imei values by name through MmChnlManager.nativeGetValue, one
 * key per method, and caches nothing here.
 */
package com.google.extra.platform;

import com.libVigame.MmChnlManager;

/**
 * The game's values, read from its native side.
 */
public class Utils {
    public static String get_appid() {
        return MmChnlManager.nativeGetValue("appid");
    }

    public static String get_prjid() {
        return MmChnlManager.nativeGetValue("prjid");
    }

    public static String get_imei() {
        return MmChnlManager.nativeGetValue("imei");
    }
}
