// Stand-in for the Huawei Ads SDK class of this name: the download button's click callback.
package com.huawei.openalliance.ad.views.interfaces;

import com.huawei.openalliance.ad.views.AppDownloadButton;

public interface OnClickActionListener {
    void onClickActionValid(AppDownloadButton button);

    void onClickActionFailed(AppDownloadButton button);

    void onLeftAdPage(AppDownloadButton button);
}
