// Stand-in for the Huawei Ads SDK class of this name: answers from ads a run puts in with putAd,
// on the main looper; with none for its slot ids it reports error 204 (no ad).
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader implements INativeAdLoader {
    private static final Map<String, List<INativeAd>> sAds = new HashMap<>();
    private final String[] mSlotIds;
    private NativeAdListener mListener;

    public NativeAdLoader(Context context, String[] slotIds) {
        mSlotIds = slotIds;
    }

    public static synchronized void putAd(String slotId, INativeAd ad) {
        List<INativeAd> list = sAds.get(slotId);
        if (list == null) {
            list = new ArrayList<>();
            sAds.put(slotId, list);
        }
        list.add(ad);
    }

    public static synchronized void clearAds() {
        sAds.clear();
    }

    @Override
    public void setListener(NativeAdListener listener) {
        mListener = listener;
    }

    /**
     * deviceType and isTest are ignored in this stub, and no request leaves the device, unlike the
     * Huawei Ads SDK, which sends them with its ad request.
     */
    @Override
    public void loadAds(int deviceType, boolean isTest) {
        final Map<String, List<INativeAd>> found = new HashMap<>();
        synchronized (NativeAdLoader.class) {
            for (String id : mSlotIds) {
                List<INativeAd> list = sAds.get(id);
                if (list != null && !list.isEmpty()) {
                    found.put(id, new ArrayList<>(list));
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (found.isEmpty()) {
                    mListener.onAdFailed(204);
                } else {
                    mListener.onAdsLoaded(found);
                }
            }
        });
    }
}
