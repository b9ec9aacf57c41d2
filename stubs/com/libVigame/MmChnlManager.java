// Stand-in for the game's native side (its C++ library): the game's values, which a run sets,
// and what the game was told of finished pays, which a run reads.
package com.libVigame;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MmChnlManager {
    private static final Map<String, String> values = new HashMap<>();
    /** Each pay callback the game got, as "result:data". */
    public static final List<String> told = new ArrayList<>();

    public static void setValue(String key, String value) {
        values.put(key, value);
    }

    public static String nativeGetValue(String key) {
        return values.get(key);
    }

    public static void nativePayCallback(String data, int result) {
        Log.i("MmChnlManager", "nativePayCallback " + result + " " + data);
        told.add(result + ":" + data);
    }
}
