/*
 * Holds what every pay agent shares: the activity and fee data stored by initFeeInfo, an init flag
 * that only onInitFinish sets, and finished pays passed on to the PayManager singleton. Subclasses
 * supply the pay type, the fee file name, init and pay, and override the lifecycle hooks, which do
 * nothing here.
 */
package com.lanreLio;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.InputStream;

import unnamed.FeeInfo;
import unnamed.PayManager;
import unnamed.PayParams;

/**
 * Base class of the pay agents that the framework loads: fee data, init state, finished pays and
 * the activity's lifecycle.
 */
public abstract class BasePayAgent {
    private static final String TAG = "BasePayAgent";

    protected Activity mActivity;
    protected FeeInfo mFeeInfo;
    private boolean mInited = false;

    public abstract int getPayType();

    public abstract int getPayAttribute();

    public abstract String getFeeInfoFileName();

    public abstract boolean init(Activity activity);

    public abstract void pay(Activity activity, PayParams params);

    public abstract String getMarketPackage();

    /**
     * Keeps the activity and reads the fee data from the app's assets; false when it is missing or
     * unreadable.
     */
    public boolean initFeeInfo(Activity activity) {
        // The activity is stored before the file is read, so mActivity is set even when reading
        // fails, and mFeeInfo then keeps its earlier value.
        mActivity = activity;
        // try-with-resources closes the asset stream on both paths. Any exception, whether a
        // missing file, bad XML or a bad number in FeeInfo.parse, ends in false.
        try (InputStream in = activity.getAssets().open(getFeeInfoFileName())) {
            mFeeInfo = FeeInfo.parse(in);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "fee data " + getFeeInfoFileName() + " not read: " + e);
            return false;
        }
    }

    public boolean isInited() {
        return mInited;
    }

    /**
     * The flag only goes from false to true; nothing here resets it.
     */
    public void onInitFinish() {
        mInited = true;
    }

    /**
     * PayManager chooses between a second pay and telling the game, so agents end every pay here.
     */
    public void onPayFinish(PayParams params) {
        PayManager.getInstance().onPayFinish(params);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
