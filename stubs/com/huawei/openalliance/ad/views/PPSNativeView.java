// Stand-in for the Huawei Ads SDK class of this name: binds an ad; a click on this view or on a
// registered click view marks the ad clicked.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.NativeAd;

import java.util.List;

public class PPSNativeView extends RelativeLayout {
    private INativeAd mAd;

    public PPSNativeView(Context context) {
        super(context);
    }

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void register(INativeAd ad) {
        mAd = ad;
    }

    /** True only when the bound ad is an app-download ad; the button is then bound to it. */
    public boolean register(AppDownloadButton button) {
        if (mAd instanceof NativeAd && ((NativeAd) mAd).isAppDownload()) {
            button.setNativeAd((NativeAd) mAd);
            return true;
        }
        return false;
    }

    /**
     * videoView is ignored here, so no video plays in it.
     */
    public void register(INativeAd ad, List<View> clickViews, NativeVideoView videoView) {
        mAd = ad;
        for (View v : clickViews) {
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    markClicked();
                }
            });
        }
    }

    private void markClicked() {
        if (mAd instanceof NativeAd) {
            ((NativeAd) mAd).setClicked();
        }
    }

    @Override
    public boolean performClick() {
        markClicked();
        return super.performClick();
    }
}
