/*
 * Carries one ad request's string values and three separate pieces of state (status, open result,
 * clicked) that ad code sets as the ad moves along. Each setter logs and overwrites, so the last
 * call wins, and nothing checks their order. Being Serializable lets it travel as an Intent extra,
 * as ExampleRunner does for the video activity.
 */
package com.norneVio;

import com.libVigame.VigameLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One ad request's values and its state. The status and the open result are kept apart, so a load
 * failure shows both ADItemStaus_LoadFail and OpenResult_Fail.
 */
public class ADParam implements Serializable {
    private static final String TAG = "ADParam";
    public static final int ADItemStaus_None = 0;
    public static final int ADItemStaus_LoadFail = 1;
    public static final int ADItemStaus_Closed = 2;
    public static final int OpenResult_None = 0;
    public static final int OpenResult_Success = 1;
    public static final int OpenResult_Fail = 2;

    private final HashMap<String, String> mValues;
    private int mStatus = ADItemStaus_None;
    private int mOpenResult = OpenResult_None;
    private boolean mClicked = false;

    public ADParam(Map<String, String> values) {
        // Copies the given map, so later changes to the caller's map don't reach this object; a
        // null map gives an empty one.
        mValues = values == null ? new HashMap<String, String>() : new HashMap<String, String>(values);
    }

    /** Returns "" when the key is absent. */
    public String getValue(String key) {
        // Callers can't tell an absent key from a key mapped to an empty string, since both give
        // "".
        String v = mValues.get(key);
        return v == null ? "" : v;
    }

    public int getStatus() { return mStatus; }

    public void setStatusLoadFail() {
        VigameLog.d(TAG, "setStatusLoadFail");
        mStatus = ADItemStaus_LoadFail;
    }

    /**
     * Closing leaves the open result alone, so an ad that opened and then closed reads status 2
     * with open result 1.
     */
    public void setStatusClosed() {
        VigameLog.d(TAG, "setStatusClosed");
        mStatus = ADItemStaus_Closed;
    }

    public void openSuccess() {
        VigameLog.i(TAG, "openSuccess");
        mOpenResult = OpenResult_Success;
    }

    public void openFail() {
        VigameLog.e(TAG, "openFail");
        mOpenResult = OpenResult_Fail;
    }

    public void onClicked() {
        VigameLog.i(TAG, "onClicked");
        mClicked = true;
    }

    public int getOpenResult() { return mOpenResult; }

    public boolean isClicked() { return mClicked; }
}
