// Stand-in for the Huawei Ads SDK class of this name: the ad getters the views call.
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface INativeAd {
    String getTitle();

    String getDescription();

    String getLabel();

    String getCta();

    ImageInfo getIcon();

    List<ImageInfo> getImageInfos();

    boolean isClicked();

    void setAutoDownloadApp(boolean autoDownload);
}
