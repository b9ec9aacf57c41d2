/*
 * Drives three native ad views against a local game server that serves the ad images: the banner,
 * the dialog and the video activity. Each test puts a canned NativeAd under a slot in
 * NativeAdLoader and builds the view. It loads the view with a proxy listener that appends
 * callback names to the shared events list, then pumps the main looper until an expected event
 * shows up. The checks cover sizing, text bound from the ad, clicks, closing, and the error codes
 * for a missing ad, image or URL. setUp clears the loader's slots so each test sees only its own
 * ads.
 */
package com.norneVio.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.data.NativeAd;
import com.norneVio.ADManager;
import com.norneVio.ADParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewsTest {
    static final String SERVER;

    static {
        // One server for the whole class, on a free port (0), started when the class loads. A
        // static initializer cannot throw checked exceptions, so a start failure is rethrown as a
        // RuntimeException.
        try {
            SERVER = "http://127.0.0.1:" + GameServer.start(0).getAddress().getPort();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Callback names in arrival order, shared by every listener that record makes during one test;
     * tests clear it between phases.
     */
    final List<String> events = new ArrayList<>();
    Activity activity;

    @Before
    public void setUp() {
        // Without this, ads put by earlier tests would still be found by this test's loads.
        NativeAdLoader.clearAds();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A listener that records each callback's name, and an error's code. */
    <T> T record(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Appends the second argument when there is one, so waitFor can match entries such as
            // "onADError 404" or "onADError -1"; other callbacks are recorded by name only.
            events.add(method.getName() + (args.length > 1 ? " " + args[1] : ""));
            return null;
        }));
    }

    static void putAd(String slot, String image, boolean appDownload) {
        // One 1280 by 720 ImageInfo is passed both alone and as the only entry of the image list;
        // assertDialogSize relies on that 1280:720 ratio.
        ImageInfo info = new ImageInfo(SERVER + image, 1280, 720);
        NativeAdLoader.putAd(slot, new NativeAd("标题", "描述", "广告", "立即查看", info, Collections.singletonList(info), appDownload));
    }

    void waitFor(String event) throws InterruptedException {
        // Up to 500 passes of 10 ms, about five seconds; the looper is run before each sleep so
        // posted callbacks can add the event.
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On timeout the failure message lists every event recorded so far.
        assertTrue(events.toString(), events.contains(event));
    }

    NativeBannerView banner(FrameLayout placeholder, Map<String, String> values) {
        // The placeholder is attached first; the tests then read the width and height the banner
        // puts on the placeholder's layout params.
        activity.setContentView(placeholder);
        NativeBannerView banner = new NativeBannerView(activity, "{}", "banner", new ADParam(values), placeholder);
        placeholder.addView(banner);
        banner.loadInProcess(record(NativeBannerView.BannerADListener.class));
        return banner;
    }

    @Test
    public void bannerLoadsShowsReportsClicksAndCloses() throws Exception {
        putAd("banner", "/img/banner.png", false);
        FrameLayout placeholder = new FrameLayout(activity);
        NativeBannerView banner = banner(placeholder, Map.of("width", "600", "height", "120"));
        // The width and height given in the ADParam values, 600 and 120, end up on the
        // placeholder.
        assertEquals(600, placeholder.getLayoutParams().width);
        assertEquals(120, placeholder.getLayoutParams().height);
        waitFor("onADLoaded");
        banner.showAD();
        waitFor("onADPresent");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("标题", banner.holder.app_name.getText().toString());
        // A single DOWN touch on the banner's first child is enough to report a click; no UP event
        // follows.
        banner.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(events.contains("onADClicked"));
        banner.holder.close.performClick();
        // Closing both removes the banner from its placeholder and reports onADClosed.
        assertEquals(0, placeholder.getChildCount());
        assertTrue(events.contains("onADClosed"));
    }

    @Test
    @Config(qualifiers = "land")
    public void bannerWithoutSizeTakesItsHeightFromTheOrientation() {
        FrameLayout placeholder = new FrameLayout(activity);
        banner(placeholder, Map.of());
        // In landscape with no size given, the placeholder gets height 50 and fills its parent's
        // width.
        assertEquals(50, placeholder.getLayoutParams().height);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, placeholder.getLayoutParams().width);
    }

    @Test
    public void bannerImageFailureReports404AndStaysInvisible() throws Exception {
        putAd("banner", "/missing.png", false);
        NativeBannerView banner = banner(new FrameLayout(activity), Map.of());
        // In portrait with no size given, the banner's first child has height 50 in landscape's
        // place: 55.
        assertEquals(55, banner.getChildAt(0).getLayoutParams().height);
        waitFor("onADLoaded");
        banner.showAD();
        // The image path isn't served, so the load still succeeds and the failure surfaces only at
        // showAD, as code 404; the banner stays invisible.
        waitFor("onADError 404");
        assertEquals(View.INVISIBLE, banner.getVisibility());

        events.clear();
        NativeAdLoader.clearAds();
        // Second case: an ad with no image and an empty image list also ends in 404 after a
        // successful load.
        NativeAdLoader.putAd("banner", new NativeAd("标题", "描述", "广告", "立即查看", null, List.of(), false));
        banner = banner(new FrameLayout(activity), Map.of());
        waitFor("onADLoaded");
        banner.showAD();
        waitFor("onADError 404");
    }

    NativeDialogView dialog(boolean appDownload) throws InterruptedException {
        putAd("dialog", "/img/dialog.png", appDownload);
        NativeDialogView dialog = new NativeDialogView(activity, "appid", "dialog");
        dialog.loadInProcess(record(NativeDialogView.DialogADListener.class));
        waitFor("onADLoaded");
        return dialog;
    }

    void assertDialogSize(NativeDialogView dialog) {
        int sw = NativeDialogView.getScreenWidth(activity);
        int sh = NativeDialogView.getScreenHeight(activity);
        // The picture's parent is the block whose layout params the dialog sizes.
        View content = (View) dialog.findViewById(R.id.img_pic).getParent();
        // Portrait takes 90% of the screen width and derives the height from the 1280:720 ratio
        // plus dpToPx(69); landscape takes 90% of the height and derives the width. For sw 320 in
        // portrait, w is 288 and h is 288*720/1280 = 162 plus dpToPx(69).
        int w = sw < sh ? (int) (sw * 0.9) : (int) ((int) (sh * 0.9) - NativeDialogView.dpToPx(69)) * 1280 / 720;
        int h = sw < sh ? w * 720 / 1280 + NativeDialogView.dpToPx(69) : (int) (sh * 0.9);
        assertEquals(w, content.getLayoutParams().width);
        assertEquals(h, content.getLayoutParams().height);
    }

    @Test
    public void dialogShowsTheAdSizedToThePortraitScreenAndEveryDismissalCloses() throws Exception {
        NativeDialogView dialog = dialog(false);
        assertDialogSize(dialog);
        assertEquals("标题", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.ad_download_btn).getVisibility());
        dialog.showAD();
        assertTrue(dialog.isShowing() && events.contains("onADPresent"));
        ((View) dialog.findViewById(R.id.img_pic).getParent()).performClick();
        // Clicking the picture's container marks the ad as clicked.
        assertTrue(dialog.getmAdDataIsClicked());

        // Three dismissals follow, each after a fresh showAD: the close button, the back key and
        // cancleAD. Each reports onADClosed once, so three are counted.
        dialog.findViewById(R.id.btn_close).performClick();
        dialog.showAD();
        dialog.onBackPressed();
        dialog.showAD();
        dialog.cancleAD();
        // Runs anything the dismissals posted before the events are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, Collections.frequency(events, "onADClosed"));
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void dialogInLandscapeShowsTheDownloadButtonOfAnAppAd() throws Exception {
        NativeDialogView dialog = dialog(true);
        assertDialogSize(dialog);
        TextView button = dialog.findViewById(R.id.ad_download_btn);
        // appDownload true makes this an app ad, so the download button shows, labelled 安装.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("安装", button.getText().toString());
        button.performClick();
        assertTrue(dialog.downBtnClickFlag);
    }

    @Test
    public void dialogWithNoAdNoImageOrNoImageUrlReportsAnError() throws Exception {
        NativeDialogView noAd = new NativeDialogView(activity, "appid", "dialog");
        noAd.mListener = record(NativeDialogView.DialogADListener.class);
        // With no ad at all, the listener is set directly and onAdsLoaded gets an empty list for
        // the slot; error -1 must be the only event.
        noAd.new AdListener().onAdsLoaded(Map.of("dialog", List.of()));
        assertEquals(List.of("onADError -1"), events);

        events.clear();
        // An ad with no image and an empty image list fails with -1 during the load.
        NativeAdLoader.putAd("dialog", new NativeAd("标题", "描述", "广告", "立即查看", null, List.of(), false));
        new NativeDialogView(activity, "appid", "dialog").loadInProcess(record(NativeDialogView.DialogADListener.class));
        waitFor("onADError -1");

        events.clear();
        NativeAdLoader.clearAds();
        ImageInfo noUrl = new ImageInfo("", 1280, 720);
        // An image whose URL is empty instead gives 404.
        NativeAdLoader.putAd("dialog", new NativeAd("标题", "描述", "广告", "立即查看", noUrl, List.of(noUrl), false));
        new NativeDialogView(activity, "appid", "dialog").loadInProcess(record(NativeDialogView.DialogADListener.class));
        waitFor("onADError 404");
    }

    NativeVideoAdActivity video(ADParam param) {
        // The activity reads its app id, slot code and ADParam from these extras.
        Intent intent = new Intent(activity, NativeVideoAdActivity.class)
                .putExtra("appid", "appid").putExtra("code", "video").putExtra("adparam", param);
        NativeVideoAdActivity video = Robolectric.buildActivity(NativeVideoAdActivity.class, intent).setup().get();
        // Runs what setup posted to the main looper, so the load result is applied before the
        // activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return video;
    }

    @Test
    public void videoActivityCountsTheLoadShowsTheAdAndCloses() throws Exception {
        putAd("video", "/img/video.png", false);
        // getCount(0, 1) is read before and after; opening the activity on a stored ad must raise
        // it by exactly one.
        int loads = ADManager.getInstance().getCount(0, 1);
        NativeVideoAdActivity video = video(new ADParam(Map.of()));
        assertEquals(loads + 1, ADManager.getInstance().getCount(0, 1));
        assertEquals(ADParam.OpenResult_Success, video.mADParam.getOpenResult());
        assertEquals("立即查看", video.holder.ppsShowDetailTv.getText().toString());
        // The icon arrives asynchronously, so this polls for up to about five seconds.
        for (int i = 0; i < 500 && video.holder.icon.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(video.holder.icon.getDrawable() != null);
        video.holder.ppsNativeView.performClick();
        assertTrue(video.mADParam.isClicked());
        // cancleAD both marks the param closed and finishes the activity.
        video.cancleAD();
        assertEquals(ADParam.ADItemStaus_Closed, video.mADParam.getStatus());
        assertTrue(video.isFinishing());
    }

    @Test
    public void videoActivityShowsNothingForAClosedParamAndMarksALoadFailure() {
        putAd("video", "/img/video.png", false);
        ADParam closed = new ADParam(Map.of());
        closed.setStatusClosed();
        // A param that is already closed makes the activity show nothing, leaving the open result
        // at None.
        assertEquals(ADParam.OpenResult_None, video(closed).mADParam.getOpenResult());

        NativeAdLoader.clearAds();
        // With no ad stored, the load fails, and the param is marked LoadFail with
        // OpenResult_Fail.
        NativeVideoAdActivity failed = video(new ADParam(Map.of()));
        assertEquals(ADParam.ADItemStaus_LoadFail, failed.mADParam.getStatus());
        assertEquals(ADParam.OpenResult_Fail, failed.mADParam.getOpenResult());
        int fails = ADManager.getInstance().getCount(0, 0);
        // Calling onAdsLoaded directly with an empty list for the slot must add one to getCount(0,
        // 0).
        failed.new AdListener().onAdsLoaded(Map.of("video", List.of()));
        assertEquals(fails + 1, ADManager.getInstance().getCount(0, 0));
    }
}
