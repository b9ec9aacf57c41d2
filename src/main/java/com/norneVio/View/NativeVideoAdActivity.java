/*
 * An Activity that loads one native video ad for the slot code passed in its Intent and, once
 * loaded, shows the icon, call-to-action text and video. onCreate reads the extras, finds the
 * views, creates the loader and calls loadInProcess with a listener. That listener forwards each
 * event to ADManager.onADTJ and updates the ADParam's status. AdListener.onAdsLoaded keeps the
 * last ad returned and raises onADLoaded, which calls showAD unless the ADParam was closed
 * meanwhile. Back press or cancleAD reports the close and finishes; the static mInstance points to
 * the live activity until onDestroy.
 */
package com.norneVio.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.INativeAdLoader;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.utils.NormalLoadPictrue;
import com.libVigame.VigameLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeVideoAdActivity extends Activity{
	private static final String TAG = "HuaweiNativeAgent";
	private Context mContext;
	private Activity mActivity;
	ViewHolder holder = new ViewHolder();
	/**
	 * Set in onCreate and cleared in onDestroy; getInstant returns null when no instance is live.
	 */
	public static NativeVideoAdActivity mInstance = null;
	
	VideoADListener mListener = null;
	
	INativeAd  mAdData;
	private String mAppid;
	Handler mHandler = new Handler();
	private String adCode = "";
	ADParam mADParam = null;
	/**
	 * Passed to loadAds as the test flag; unlike the dialog, it is not read from metadata.
	 */
	private static final boolean IS_TEST = false;
	private INativeAdLoader adLoader;
	private static final int DEVICE_TYPE = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_native_video_vertical);
		mInstance = this;
		mAppid = getIntent().getStringExtra("appid");
		adCode = getIntent().getStringExtra("code");
		// The "adparam" extra must be present, because every listener callback below dereferences
		// mADParam.
		mADParam = (ADParam)getIntent().getSerializableExtra("adparam");
		// Views are looked up by resource name in this package. A name that is not found gives id
		// 0, and findViewById then returns null.
		holder.ppsShowDetailTv = findViewById(getResources().getIdentifier("pps_show_detail_tv", "id", this.getPackageName()));
		holder.ppsNativeView = findViewById(getResources().getIdentifier("native_ad_container", "id", this.getPackageName()));
		holder.nativeVideoView = findViewById(getResources().getIdentifier("pps_video", "id", this.getPackageName()));
		holder.icon = findViewById(getResources().getIdentifier("resource_icon", "id", this.getPackageName()));
		// Clicks on the container are reported only after an ad has arrived.
		holder.ppsNativeView.setOnClickListener(new View.OnClickListener() {//设置了nativeview点击监听，不是按钮，客户自己点击运行命令
			@Override
			public void onClick(View v) {
				if(mAdData == null){
					return;
				}
				if(mListener != null){
					mListener.onADClicked(NativeVideoAdActivity.this);
				}
			}
		});
		if (adLoader == null) {
			VigameLog.i(TAG,"loadVideo  adParam -- code:" + adCode);
            
		}
		// One loader per activity, requesting the single slot code from the Intent.
		adLoader = new NativeAdLoader(this, new String[] { adCode });
	    adLoader.setListener(new AdListener());
	    // Each event calls onADTJ with its own pair of numbers: 0,1 on load, 0,0 on error, 1,1 on
	    // present and 2,1 on click.
	    this.loadInProcess(new VideoADListener(){

			@Override
			public void onADLoaded(NativeVideoAdActivity obj) {
				ADManager.getInstance().onADTJ(mADParam, 0, 1);
				// If the ADParam was closed while the request was in flight, the loaded ad is
				// counted but not shown.
				if(mADParam.getStatus() == ADParam.ADItemStaus_Closed){
					return;
				}
				showAD();
			}

			@Override
			public void onADError(NativeVideoAdActivity obj, int errorCode, String msg) {
				VigameLog.i(TAG, String.format("NativeBanner onADError, error code: %d, error msg: %s", errorCode, msg));
				ADManager.getInstance().onADTJ(mADParam, 0, 0);
				// A failed load marks the status as load-failed and reports an open failure.
				mADParam.setStatusLoadFail();
				mADParam.openFail();
			}

			@Override
			public void onADPresent(NativeVideoAdActivity obj) {
				ADManager.getInstance().onADTJ(mADParam, 1, 1);
				mADParam.openSuccess();
			}

			@Override
			public void onADClosed(NativeVideoAdActivity obj) {
				mADParam.setStatusClosed();
			}

			@Override
			public void onADClicked(NativeVideoAdActivity obj) {
				ADManager.getInstance().onADTJ(mADParam, 2, 1);
				mADParam.onClicked();
			}});
	    VigameLog.d(TAG, "init BannerView");
	}
	
	/**
	 * Stores the listener before loading so the SDK callbacks can reach it.
	 */
	public void loadInProcess(VideoADListener listener) {
		mListener = listener;
		loadAD();
	}
	
	private void loadAD() {
		if (adLoader != null) {
			adLoader.loadAds(DEVICE_TYPE, IS_TEST);
		}
		VigameLog.d(TAG, "loadBannerAD");
	}
	
	/**
	 * Requires mAdData. The icon loads asynchronously, and if it fails the icon view stays empty.
	 */
	public void showAD() {
		new NormalLoadPictrue().getPicture(mAdData.getIcon().getUrl(), new NormalLoadPictrue.PicLoadListener() {
			
			@Override
			public void onLoaded(Bitmap result) {
				holder.icon.setImageBitmap(result);
			}
			
			@Override
			public void onFail() {
			}
		});
		holder.ppsShowDetailTv.setText(mAdData.getCta());
		
		// Only the call-to-action text view is registered as a clickable view. The video view is
		// passed separately as the view that plays the ad's video.
		List<View> list = new ArrayList<>();
		list.add(holder.ppsShowDetailTv);
		holder.ppsNativeView.register(mAdData, list, holder.nativeVideoView);
		
		if(mListener != null){
			mListener.onADPresent(this);
		}
	}
	
	/**
	 * Reports the close before finish(), so ADParam is marked closed even if the activity is torn
	 * down right after.
	 */
	public void cancleAD() {
		if(mListener != null){
			mListener.onADClosed(this);
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {
		cancleAD();
	}
	
	public static NativeVideoAdActivity getInstant(){
		return mInstance;
	}
	
	class AdListener implements NativeAdListener {
		
		public AdListener() {
		}
		
		@Override
		public void onAdsLoaded(Map<String, List<INativeAd>> ads) {
			VigameLog.d(TAG, "onAdsLoaded, ad.size:" + ads.size());
			
			// The last ad of all returned positions is kept.
			for (String key : ads.keySet()) {
				//Gets ads based on the posId.
				List<INativeAd> ad = ads.get(key);
				if (ad != null && !ad.isEmpty()) {
					for(INativeAd a : ad) {
						VigameLog.d(TAG, "onAdsLoaded, addAd, ad:" + a.getTitle());
						mAdData = a;
						NativeVideoAdActivity.this.mAdData.setAutoDownloadApp(true);
					}
				}
			}
			// No ad in any position fails the load.
			if(mAdData == null){
				// Reported through the same path as an SDK failure, with error code -1.
				onAdFailed(-1);
				return;
			}
			if(mListener != null){
				mListener.onADLoaded(NativeVideoAdActivity.this);
			}
		}

		@Override
		public void onAdFailed(int errorCode) {
			VigameLog.e(TAG, "fail to load ad, errorCode is:" + errorCode);
			if(mListener != null) {
				mListener.onADError(NativeVideoAdActivity.this, errorCode, "");	
			}
		}
	}
	
	/**
	 * Adds 0.5 before truncating to round half up: 7dp at density 1.5 gives 10.5 + 0.5 = 11.
	 */
	private int  dip2px(float dip){
		float s = getResources().getDisplayMetrics().density;
		return (int)(dip*s+0.5f);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so getInstant stops returning a destroyed activity.
		this.destroyInstance();
	}
	private void destroyInstance() {
		mInstance = null;
	}

	public interface VideoADListener{
		//广告请求成功
		public abstract void onADLoaded(NativeVideoAdActivity obj);
		//展示广告的时候回调
		public abstract void onADPresent(NativeVideoAdActivity obj);
		//广告被点击时回调
		public abstract void onADClicked(NativeVideoAdActivity obj);
		//广告请求失败回调
		public abstract void onADError(NativeVideoAdActivity obj, int errorCode,String errorMsg);
		//广告退出时回调
		public abstract void onADClosed(NativeVideoAdActivity obj);
	}
	
	/**
	 * onCreate fills four of these fields: ppsShowDetailTv, ppsNativeView, nativeVideoView and
	 * icon.
	 */
	public static class ViewHolder{
		public TextView app_name;
		public ImageView close;
		public TextView ppsShowDetailTv;
		public NativeVideoView nativeVideoView;
		public ImageView icon;
		public PPSNativeView ppsNativeView;
		public TextView desc;
	}
}
