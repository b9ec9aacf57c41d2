/*
 * Shows one native banner ad inside a host FrameLayout. The constructor sizes the placeholder from
 * the ad params, inflates a layout chosen by name, wires close and touch handlers and creates the
 * ad loader for the slot id. loadInProcess stores the listener and requests ads; AdListener keeps
 * an ad and reports onADLoaded, after which showAD registers it, loads its first image as the
 * icon, fills the text and makes the view visible. Calls need that order, since showAD before any
 * ad has arrived only hides the view; every outcome reaches the caller through BannerADListener.
 */
package com.norneVio.View;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.INativeAdLoader;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.norneVio.ADParam;
import com.norneVio.HuaweiUtils.SettingsUtil;
import com.norneVio.utils.NormalLoadPictrue;
import com.libVigame.VigameLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NativeBannerView extends RelativeLayout {
    /**
     * Static, so each construction overwrites it for every instance, and loadAD reads whatever
     * value was set last.
     */
    private static boolean IS_TEST = false;
    private static final int DEVICE_TYPE = 4;

    public interface BannerADListener {
        void onADLoaded(NativeBannerView ad);
        void onADPresent(NativeBannerView ad);
        void onADError(NativeBannerView ad, int errorCode, String errorMsg);
        void onADClicked(NativeBannerView ad);
        void onADClosed(NativeBannerView ad);
    }

    private INativeAdLoader adLoader;
    /**
     * Set by AdListener and read by showAD; stays null until a load delivers at least one ad.
     */
    INativeAd mAdData;

    private Context mContext;
    private Activity mActivity;
    ViewHolder holder = new ViewHolder();
    BannerADListener mListener = null;
    public static class ViewHolder {
        public PPSNativeView ppsNativeView;
        public ImageView icon;
        public ImageView close;
        public TextView desc;
        public TextView app_name;
    }

    /**
     * Must come after construction, because it relies on the loader the constructor creates; it
     * replaces any earlier listener.
     */
    public void loadInProcess(BannerADListener bannerListener){
        mListener = bannerListener;
        loadAD();
    }

    public NativeBannerView(Activity context, String common_property_json, String sid, ADParam adparam, final FrameLayout placeholder){
        super(context);

        mContext = context;
        mActivity = context;

        ViewGroup.LayoutParams layout_params = placeholder.getLayoutParams();
        String wi = adparam.getValue("width");
        // An empty "width" value gives MATCH_PARENT; otherwise the value is parsed as pixels, so
        // "640" gives 640, and a non-numeric value throws NumberFormatException.
        layout_params.width = (wi.length() > 0)?Integer.parseInt(wi):ViewGroup.LayoutParams.MATCH_PARENT;
        String he = adparam.getValue("height");
        layout_params.height = (he.length() > 0)?Integer.parseInt(he):ViewGroup.LayoutParams.MATCH_PARENT;

        // The traditional layout is the default; only a MATCH_PARENT height lets the orientation
        // pick the layout and a fixed height, so an explicit height keeps this layout in landscape
        // too.
        int resLayoutId = context.getResources().getIdentifier("native_banner_tradition","layout",context.getPackageName());
        if (layout_params.height == ViewGroup.LayoutParams.MATCH_PARENT){
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                resLayoutId = context.getResources().getIdentifier("native_banner_landscape","layout",context.getPackageName());
                // At density 3.0 this is 50 × 3.0 + 0.5 = 150.5, truncated to 150 pixels.
                layout_params.height = this.dip2px(50f);
            }else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                resLayoutId = context.getResources().getIdentifier("native_banner_tradition","layout",context.getPackageName());
                layout_params.height = this.dip2px(55f);
            }
        }
        VigameLog.d("HuaweiNativeAgent", "with="+layout_params.width+"  height="+layout_params.height);
        // Inflated with no parent, so the placeholder's params are set on the view directly.
        View bannerView = context.getLayoutInflater().inflate(resLayoutId, null);
        bannerView.setLayoutParams(layout_params);

        this.addView(bannerView);
        // Stays hidden until showAD has loaded the icon.
        this.setVisibility(View.INVISIBLE);

        // Views are found by resource name, so the inflated layout must contain these ids; the
        // close view is used immediately below.
        holder.ppsNativeView = bannerView.findViewById(context.getResources().getIdentifier("native_ad_container", "id", context.getPackageName()));
        holder.app_name = bannerView.findViewById( context.getResources().getIdentifier("label_app_name", "id", context.getPackageName()));
        holder.desc = bannerView.findViewById( context.getResources().getIdentifier("app_tv_desc", "id", context.getPackageName()));
        holder.icon = bannerView.findViewById( context.getResources().getIdentifier("resource_icon", "id", context.getPackageName()));
        holder.close = bannerView.findViewById( context.getResources().getIdentifier("close", "id", context.getPackageName()));

        holder.close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the whole placeholder before reporting onADClosed.
                placeholder.removeAllViews();
                cancleAD();
                NativeBannerView.this.destroyDrawingCache();
            }
        });
        bannerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reports a click on every ACTION_DOWN and returns false, so the touch still
                // reaches the view's own handling.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if ( mListener != null ){ mListener.onADClicked(NativeBannerView.this); }
                }
                return false;
            }
        });

        // When the manifest flag is set, the given slot id is replaced by a fixed test slot id.
        IS_TEST = SettingsUtil.getMetaDataBooleanFromAppication(mContext, "HUAWEI_AD_IS_TEST");
        if (IS_TEST){
            sid = "b65czjivt9";
        }
        if(null == adLoader){
            adLoader = new NativeAdLoader(mContext, new String[]{sid});
        }
        adLoader.setListener(new AdListener());

        VigameLog.d("HuaweiNativeAgent", "init BannerView");
    }

    private void loadAD(){
        if (adLoader != null){
            // The test flag is passed along, so a test build requests test ads.
            adLoader.loadAds(DEVICE_TYPE, IS_TEST);
        }
        VigameLog.d("HuaweiNativeAgent", "loadBannerAD");
    }
    class AdListener implements NativeAdListener {
        @Override
        public void onAdsLoaded(Map<String, List<INativeAd>> map) {
            Log.d("HuaweiNativeAgent", "onAdsLoaded, ad.size:" + map.size());
            // Walks every slot; empty lists are skipped, and each ad overwrites mAdData, so the
            // last ad in iteration order is the one shown.
            Iterator<String> i = map.keySet().iterator();
            while (i.hasNext()){
                String key = i.next();
                List<INativeAd> value = map.get(key);
                if ( value == null || value.isEmpty() ){
                    continue;
                }
                for (INativeAd ad : value){
                    Log.d("HuaweiNativeAgent", "onAdsLoaded, addAd, ad:" + ad.getTitle());
                    mAdData = ad;
                    mAdData.setAutoDownloadApp(true);
                }
            }
            // Fires even when every list was empty; showAD then finds mAdData null and just hides
            // the view.
            if(mListener != null){ mListener.onADLoaded(NativeBannerView.this); }
        }

        @Override
        public void onAdFailed(int i) {
            Log.e("HuaweiNativeAgent", "fail to load ad, errorCode is:" + i);
            if (mListener != null){ mListener.onADError(NativeBannerView.this, i,""); }
        }
    }
    public void showAD(){
        if (mAdData == null){
            NativeBannerView.this.setVisibility(INVISIBLE);
            return;
        }
        // The ad is registered with the container before the image check, so an ad with no image
        // is still registered.
        holder.ppsNativeView.register(mAdData);
        // The first image info is used as the icon. An ad without one fails like an image that
        // does not load.
        if (mAdData.getImageInfos() == null || mAdData.getImageInfos().isEmpty()){
            if (mListener != null){ mListener.onADError(NativeBannerView.this, 404,"图片加载失败"); }
            return;
        }
        // The image loads asynchronously; the view becomes visible only on success, and the
        // description and title are shown only when non-empty, so otherwise they keep the layout's
        // default visibility.
        new NormalLoadPictrue().getPicture(mAdData.getImageInfos().get(0).getUrl(), new NormalLoadPictrue.PicLoadListener() {
            @Override
            public void onLoaded(Bitmap bm) {
                holder.icon.setImageBitmap(bm);
                NativeBannerView.this.setVisibility(VISIBLE);

                VigameLog.d("HuaweiNativeAgent", "mAdData.getDescription():"+mAdData.getDescription());
                if (!TextUtils.isEmpty(mAdData.getDescription())) {
                    holder.desc.setVisibility(VISIBLE);
                    holder.desc.setText(mAdData.getDescription());
                }
                VigameLog.d("HuaweiNativeAgent", "mAdData.getTitle():"+mAdData.getTitle());
                if (!TextUtils.isEmpty(mAdData.getTitle())) {
                    holder.app_name.setVisibility(VISIBLE);
                    holder.app_name.setText(mAdData.getTitle());
                }
                if (mListener != null){ mListener.onADPresent(NativeBannerView.this); }
            }

            @Override
            public void onFail() {
                if (mListener != null){ mListener.onADError(NativeBannerView.this, 404,"图片加载失败"); }
            }
        });
    }
    /**
     * Only notifies the listener; the loader and ad data are left as they are.
     */
    public void cancleAD(){
        if(mListener != null){ mListener.onADClosed(this); }
    }

    private int dip2px(float dipValue) {
        final float scale = this.mContext.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round: 55 dp at density 2.75 is 151.25 + 0.5 = 151.75,
        // giving 151.
        return (int) (dipValue * scale + 0.5f);
    }
}
