// Stand-in for the Huawei Ads SDK class of this name: an image's url and size.
package com.huawei.openalliance.ad.inter.data;

public class ImageInfo {
    private final String mUrl;
    private final int mWidth;
    private final int mHeight;

    public ImageInfo(String url, int width, int height) {
        mUrl = url;
        mWidth = width;
        mHeight = height;
    }

    public String getUrl() { return mUrl; }
    public int getWidth() { return mWidth; }
    public int getHeight() { return mHeight; }
}
