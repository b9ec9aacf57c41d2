// Stand-in for the Huawei Ads SDK class of this name: a placeholder that holds its ad; no video is
// played.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;

public class NativeVideoView extends FrameLayout {
    private INativeAd mAd;

    public NativeVideoView(Context context) {
        super(context);
    }

    public NativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setNativeAd(INativeAd ad) { mAd = ad; }

    public INativeAd getNativeAd() { return mAd; }
}
