// Stand-in for the Huawei Ads SDK class of this name: a button that shows "安装" for a bound
// app-download ad and reports clicks to its OnClickActionListener.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.huawei.openalliance.ad.inter.data.NativeAd;
import com.huawei.openalliance.ad.views.interfaces.OnClickActionListener;

public class AppDownloadButton extends Button {
    private NativeAd mAd;
    private OnClickActionListener mClickActionListener;

    public AppDownloadButton(Context context) {
        super(context);
    }

    public AppDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setNativeAd(NativeAd ad) { mAd = ad; }

    public void refreshStatus() {
        // A fixed label, unlike HMS, whose button shows the app's download or install status.
        setText(mAd != null ? "安装" : "");
    }

    public void setClickActionListener(OnClickActionListener listener) {
        mClickActionListener = listener;
    }

    /**
     * Only reports the click; nothing is downloaded or installed, unlike HMS.
     */
    @Override
    public boolean performClick() {
        if (mClickActionListener != null) {
            if (mAd != null) {
                mClickActionListener.onClickActionValid(this);
            } else {
                mClickActionListener.onClickActionFailed(this);
            }
        }
        return super.performClick();
    }
}
