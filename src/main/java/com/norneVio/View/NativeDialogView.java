/*
 * Shows one native ad as a title-less dialog and reports its lifecycle to a DialogADListener. The
 * constructor builds the ad loader for one slot code and hooks the dismiss listener. loadInProcess
 * stores the listener and starts the request. AdListener.onAdsLoaded keeps the last ad returned
 * and, if it has image info, calls addView, which sizes the dialog content from the first image,
 * loads the picture and binds the ad and download button. showAD then displays the dialog, and any
 * dismissal reports onADClosed; mAdData and mListener are the state shared by all these steps.
 */
package com.norneVio.View;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.INativeAdLoader;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.huawei.openalliance.ad.views.interfaces.OnClickActionListener;
import com.norneVio.HuaweiUtils.SettingsUtil;
import com.norneVio.utils.NormalLoadPictrue;

import java.util.List;
import java.util.Map;

public class NativeDialogView extends Dialog{
	private static final String TAG = "HuaweiNativeAgent";
	private Context mContext;
	private Activity mActivity;
	private boolean mIsReady = false;
	
	DialogADListener mListener = null;
	
	private INativeAd  mAdData;
	/**
	 * Set to true when the download button reports a valid click action; nothing here resets it.
	 */
	public boolean downBtnClickFlag = false;
	private ImageView mAdLogoImgView;
	private FrameLayout btn_close_container;
	private ImageView mCloseImgView;
	/**
	 * Static, so the value read by the latest constructor applies to every instance; it is also
	 * passed to loadAds as the test flag.
	 */
	private static boolean IS_TEST = false;
	private INativeAdLoader adLoader;
	/**
	 * Passed unchanged as the first argument of loadAds.
	 */
	private static final int DEVICE_TYPE = 4;
	
	public NativeDialogView(Context context, String appid, String code) {
		super(context);
		// requestWindowFeature must run before any content is added to the window, so it comes
		// first, before addView can call addContentView.
		requestFeature();
		Window wd = this.getWindow();
		if(wd != null) {
			wd.setBackgroundDrawableResource(R.drawable.native_border);
		}
		this.setCanceledOnTouchOutside(false);
		mContext = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity)context;
		IS_TEST = SettingsUtil.getMetaDataBooleanFromAppication(mContext, "HUAWEI_AD_IS_TEST");
		if (IS_TEST) {
			// In test mode the caller's slot code is replaced by this fixed code.
			code = "u7m3hc4gvm";
		}
		if (adLoader == null) {
			adLoader = new NativeAdLoader(mContext, new String[] { code });
		}
		
		// Every dismissal path (close button, cancleAD, back-key cancel) ends here, so onADClosed
		// is reported from one place.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(mListener != null) {
					mListener.onADClosed(NativeDialogView.this);
				}
			}
		});
		adLoader.setListener(new AdListener());
	}
	/**
	 * Reports false until an ad has been received.
	 */
	public boolean getmAdDataIsClicked(){
		if(mAdData != null){
			return mAdData.isClicked();
		}
		return false;
	}
	
	/**
	 * Requires mAdData with at least one ImageInfo, which onAdsLoaded checks before calling this.
	 */
	private void addView() {
		Log.d(TAG, "NativeDialogView addView");
		// Inflated without a parent, so the size comes only from the params built below.
		PPSNativeView ppsNativeView = (PPSNativeView) LayoutInflater.from(mContext).inflate(R.layout.native_img_dialog, null);
		int w = 0;
		int h = 0;
		// Fits the first image to 90% of the shorter screen side and keeps its aspect ratio, plus
		// a fixed 69dp band. Portrait 1080x1920 at density 3 with a 1200x600 image: w = 972, h =
		// 972*600/1200 + 207 = 693. Landscape 1920x1080: h = 972, w = (972-207)*1200/600 = 1530.
		// Multiplying before dividing keeps integer precision.
		if(getScreenWidth(mActivity) < getScreenHeight(mContext)){
			w = (int)(getScreenWidth(mContext)*0.90);
			h = w*mAdData.getImageInfos().get(0).getHeight()/mAdData.getImageInfos().get(0).getWidth()+dpToPx(69);
		}else{
			h = (int)(getScreenHeight(mContext)*0.90);
			w = (h-dpToPx(69))*mAdData.getImageInfos().get(0).getWidth()/mAdData.getImageInfos().get(0).getHeight();
		}
		RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(w,h);
		if(getWindow() != null){
			getWindow().addContentView(ppsNativeView, params);
		}
		final ImageView picView = ppsNativeView.findViewById(R.id.img_pic);
		TextView titleView = ppsNativeView.findViewById(R.id.tv_title);
		TextView labelView = ppsNativeView.findViewById(R.id.tv_lable);
		AppDownloadButton downloadBtn = ppsNativeView.findViewById(R.id.ad_download_btn);
		mCloseImgView = ppsNativeView.findViewById(R.id.btn_close);
		mCloseImgView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				NativeDialogView.this.dismiss();
			}});
		btn_close_container = ppsNativeView.findViewById(R.id.btn_close_container);
		// Swallows clicks around the close button so they do not reach the ad view.
		btn_close_container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		//Loads a picture.
		if(mAdData.getImageInfos().get(0).getUrl() == null || mAdData.getImageInfos().get(0).getUrl().equals("")){//接口加载失败没有返回图片地址
			Log.d(TAG, "img url=null");
			if(mListener != null) {
				mListener.onADError(NativeDialogView.this, 404, "图片加载失败");
			}
		}else{
			Log.d(TAG, "url="+mAdData.getImageInfos().get(0).getUrl());
			NormalLoadPictrue nlp = new NormalLoadPictrue();
			nlp.getPicture(mAdData.getImageInfos().get(0).getUrl(), new NormalLoadPictrue.PicLoadListener() {
				@Override
				public void onLoaded(Bitmap result) {
					picView.setImageBitmap(result);
					if(mListener != null) {
						mListener.onADLoaded(NativeDialogView.this);
					}
				}
				
				@Override
				public void onFail() {
					if(mListener != null) {
						mListener.onADError(NativeDialogView.this, 404, "图片加载失败");
					}
				}
			});
		}
		// Binds the ad data to the view before the download button is registered against it.
		ppsNativeView.register(mAdData);
		//Registers a view.
		if (ppsNativeView.register(downloadBtn)) {
			downloadBtn.setVisibility(View.VISIBLE);
			downloadBtn.refreshStatus();
			downloadBtn.setClickActionListener(new OnClickActionListener() {
				@Override
				public void onClickActionValid(AppDownloadButton appDownloadButton) {
					downBtnClickFlag = true;
				}
								
				@Override
				public void onClickActionFailed(AppDownloadButton appDownloadButton) {
									
				}
								
				@Override
				public void onLeftAdPage(AppDownloadButton appDownloadButton) {
				}
			});
		} else if (ppsNativeView.register(downloadBtn)) {
			
			downloadBtn.setVisibility(View.VISIBLE);
			downloadBtn.refreshStatus();
			downloadBtn.setClickActionListener(new OnClickActionListener() {
				@Override
		        public void onClickActionValid(AppDownloadButton appDownloadButton) {
					downBtnClickFlag = true;
				}
							
				@Override
				public void onClickActionFailed(AppDownloadButton appDownloadButton) {
							
				}
							
				@Override
				public void onLeftAdPage(AppDownloadButton appDownloadButton) {
				}
			});
		} else {
			downloadBtn.setVisibility(View.GONE);
		}
		// Reports a click on every ACTION_DOWN, not on a completed tap. Returning false lets the
		// event continue to the view's own handling.
		ppsNativeView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN ) {
					if(mListener != null) {
						mListener.onADClicked(NativeDialogView.this);
					}
				}
				return false;
			}
		});
		// A null title or label is shown as empty text.
		titleView.setText(mAdData.getTitle() != null ? mAdData.getTitle() : "");
		labelView.setText(mAdData.getLabel() != null ? mAdData.getLabel() : "");
	}
	
	/**
	 * The listener is stored before the request starts so that load callbacks can reach it.
	 */
	public void loadInProcess(DialogADListener listener) {
		mListener = listener;
		if (adLoader != null) {
			adLoader.loadAds(DEVICE_TYPE, IS_TEST);
		}
	}
	
	/**
	 * Reports onADPresent right after show(); the ad content is present only if onAdsLoaded has
	 * already run addView.
	 */
	public void showAD() {
		Log.d(TAG, "showAD");
		NativeDialogView.this.show();
		if(mListener != null) {
			mListener.onADPresent(NativeDialogView.this);
		}
	}
	
	/**
	 * Goes through dismiss(), so the dismiss listener reports onADClosed.
	 */
	public void cancleAD() {
		NativeDialogView.this.dismiss();
	}
	
	class AdListener implements NativeAdListener {
		
		public AdListener() {
		}
		
		@Override
		public void onAdsLoaded(Map<String, List<INativeAd>> ads) {
			Log.d(TAG, "onAdsLoaded, ad.size:" + ads.size());
			
			// The last ad of all returned positions is kept.
			for (String key : ads.keySet()) {
				//Gets ads based on the posId.
				List<INativeAd> ad = ads.get(key);
				if (ad != null && !ad.isEmpty()) {
					for(INativeAd a : ad) {
						Log.d(TAG, "onAdsLoaded, addAd, ad:" + a.getTitle());
						mAdData = a;
						NativeDialogView.this.mAdData.setAutoDownloadApp(true);
					}
				}
			}
			// No ad, or an ad without an image to size the dialog by, fails the load.
			if (mAdData == null || mAdData.getImageInfos() == null || mAdData.getImageInfos().isEmpty()) {
				// Reported through the same path as an SDK failure, with error code -1.
				onAdFailed(-1);
				return;
			}
			NativeDialogView.this.addView();
		}

		@Override
		public void onAdFailed(int errorCode) {
			Log.e(TAG, "fail to load ad, errorCode is:" + errorCode);
			if(mListener != null) {
				mListener.onADError(NativeDialogView.this, errorCode, "");	
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	
	@Override
	protected void onStop() {
		super.onStop();
	}
	private void requestFeature() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
	
	/**
	 * Uses the system display density, not a context's: 69dp at density 2.75 is 189.75, which
	 * rounds to 190.
	 */
	public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
	
	/**
	 * Returns the default display's height in its current orientation, so comparing it with the
	 * width tells portrait from landscape.
	 */
	public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
 
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
    
    /**
     * Callbacks raised by the dialog, each passing the dialog itself.
     */
    public interface DialogADListener{
		//广告请求成功
		public abstract void onADLoaded(NativeDialogView obj);
		//展示广告的时候回调
		public abstract void onADPresent(NativeDialogView obj);
		//广告被点击时回调
		public abstract void onADClicked(NativeDialogView obj);
		//广告请求失败回调
		public abstract void onADError(NativeDialogView obj, int errorCode,String errorMsg);
		//广告退出时回调
		public abstract void onADClosed(NativeDialogView obj);
		
	}
}
