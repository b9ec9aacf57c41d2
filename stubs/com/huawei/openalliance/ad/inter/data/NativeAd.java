// Stand-in for the Huawei Ads SDK class of this name: a plain ad built from fixed values.
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public class NativeAd implements INativeAd {
    private final String mTitle;
    private final String mDescription;
    private final String mLabel;
    private final String mCta;
    private final ImageInfo mIcon;
    private final List<ImageInfo> mImages;
    private final boolean mAppDownload;
    private boolean mClicked;

    public NativeAd(String title, String description, String label, String cta, ImageInfo icon,
            List<ImageInfo> images, boolean appDownload) {
        mTitle = title;
        mDescription = description;
        mLabel = label;
        mCta = cta;
        mIcon = icon;
        mImages = images;
        mAppDownload = appDownload;
    }

    @Override public String getTitle() { return mTitle; }
    @Override public String getDescription() { return mDescription; }
    @Override public String getLabel() { return mLabel; }
    @Override public String getCta() { return mCta; }
    @Override public ImageInfo getIcon() { return mIcon; }
    @Override public List<ImageInfo> getImageInfos() { return mImages; }
    @Override public boolean isClicked() { return mClicked; }
    /** Nothing is downloaded here. */
    @Override public void setAutoDownloadApp(boolean autoDownload) { }

    /** Whether this is an app-download ad. */
    public boolean isAppDownload() { return mAppDownload; }

    /** Called by the views when the ad is clicked. */
    public void setClicked() { mClicked = true; }
}
