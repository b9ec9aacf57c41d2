/*
 * A lazily created, synchronized singleton that counts ad events in a 3×2 table indexed first by
 * type, then by result; onADTJ logs and increments a cell, and getCount reads one.
 */
package com.norneVio;

import com.libVigame.VigameLog;

/**
 * Ad statistics. type: 0 load, 1 show, 2 click; result: 1 success, 0 failure.
 */
public class ADManager {
    private static final String TAG = "ADManager";
    private static ADManager sInstance;
    private final int[][] mCounts = new int[3][2];

    public static synchronized ADManager getInstance() {
        if (sInstance == null) {
            sInstance = new ADManager();
        }
        return sInstance;
    }

    public synchronized void onADTJ(ADParam param, int type, int result) {
        VigameLog.i(TAG, "onADTJ type=" + type + " result=" + result);
        // type must be 0 to 2 and result 0 or 1, otherwise an ArrayIndexOutOfBoundsException is
        // thrown. For example, a successful show (type 1, result 1) increments mCounts[1][1].
        mCounts[type][result]++;
    }

    public synchronized int getCount(int type, int result) {
        return mCounts[type][result];
    }
}
