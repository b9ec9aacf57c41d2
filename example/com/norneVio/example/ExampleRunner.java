/*
 * Drives one run of GameActivity under Robolectric and prints one numbered line per job. run first
 * sets up shared state that later calls read: a local game server whose URL goes into the
 * gameserver.url property, an installed com.huawei.hwid package, channel values, an update offer,
 * a signed-out account and one ad per slot. It then takes the agent through sign-in, a pay and its
 * second pay, the lifecycle, three ad views and an image download, in that order, because each
 * step reads what the earlier ones left. waitFor and nextPage run the main Looper so posted work
 * happens, and results are read from callbacks, MmChnlManager.told and the agent's log.
 */
package com.norneVio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.data.NativeAd;
import com.lanreLio.PayAgents.ConnectClientSupport;
import com.lanreLio.PayAgents.HuaweiAgent;
import com.lanreLio.PayAgents.PlaytimeTipsManager;
import com.lanreLio.PayAgents.UserStatus;
import com.libVigame.MmChnlManager;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.HuaweiUtils.NormalLoadGif;
import com.norneVio.View.NativeBannerView;
import com.norneVio.View.NativeDialogView;
import com.norneVio.View.NativeVideoAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import unnamed.PayParams;

/**
 * The start: runs the game (GameActivity) under Robolectric, the Android host, and does the
 * framework's part for each job, printing what it did and what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {
    /**
     * Prefixes each line with its job number, so output from interleaved steps can be matched to
     * its job.
     */
    static void say(int job, String line) {
        System.out.println("job " + job + ": " + line);
    }

    /**
     * Polls up to 500 times, each time running the main Looper's queued tasks and then sleeping 10
     * ms, so the wait ends after about 5 seconds plus task time. It returns quietly if the
     * condition never holds, and the next line then reports whatever state there is.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The names of the callbacks that the listeners got. */
    static final List<String> callbacks = new ArrayList<>();

    /** A listener that prints each callback it gets. */
    static <T> T listener(int job, Class<T> type) {
        // Builds a dynamic proxy for the interface that records every call in callbacks, prints it
        // and returns null, so it only fits listeners whose methods return void or an object.
        // Arguments after the first are printed. A method with no arguments gets a null args
        // array, so every listener method must take at least one argument.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            callbacks.add(method.getName());
            say(job, type.getSimpleName() + "." + method.getName() + (args.length > 1 ? " " + Arrays.toString(Arrays.copyOfRange(args, 1, args.length)) : ""));
            return null;
        }));
    }

    /** The agent's last log line that holds this text. */
    static String agentLog(String text) {
        // Scans every line logged under the agent's tag and keeps the last one that contains the
        // text, so a later match replaces an earlier one; the result is null when nothing matches.
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Pay-HuaweiAgent")) {
            found = item.msg.contains(text) ? item.msg : found;
        }
        return found;
    }

    /**
     * Runs the main Looper first so that a start the agent posted has happened, then takes and
     * removes the next activity started for a result; the result is null when none was started.
     */
    static Intent nextPage(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        return page == null ? null : page.intent;
    }

    @Test
    public void run() throws Exception {
        // the game's server, HMS Core on the device, the game's values, the ad service's ads
        String server = "http://127.0.0.1:" + GameServer.start(0).getAddress().getPort();
        // The property is set after start(0) has picked a free port, so code that reads
        // gameserver.url reaches this run's server.
        System.setProperty("gameserver.url", server);
        // An installed com.huawei.hwid package with a version lets the agent's version checks find
        // HMS Core on the Robolectric device.
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        hms.versionName = "6.12.0.300";
        hms.versionCode = 61200300;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hms);
        MmChnlManager.setValue("audit", "0");
        MmChnlManager.setValue("appid", "100000001");
        JosApps.offerUpdate("1.2.0");
        // Starting signed out makes the silent sign-in fail, which is why the sign-in page is
        // expected below.
        HuaweiIdAuthManager.setSignedIn(false);
        // Each slot gets one ad whose image URL points at this run's server, so later image loads
        // are answered locally.
        for (String slot : new String[]{"banner-slot", "dialog-slot", "video-slot"}) {
            ImageInfo image = new ImageInfo(server + "/img/" + slot + ".png", 1280, 720);
            NativeAdLoader.putAd(slot, new NativeAd("示例广告 " + slot, "广告描述", "广告", "立即下载", image,
                    Collections.singletonList(image), slot.equals("dialog-slot")));
        }

        // setup() runs onCreate, onStart and onResume, so the agent's init, the update dialog and
        // the float window have all happened before the next lines read them.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        HuaweiAgent agent = game.agent;
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        say(6, "update dialog shown: " + update.isShowing() + ", \"" + shadowOf(update).getMessage() + "\"");
        say(7, "onResume: float window showing = " + Games.getBuoyClient(game).isShowing());

        // the device has no signed-in account: the sign-in page opens, and a person signs in there
        Intent signIn = nextPage(game);
        say(2, "silent sign-in failed, game told " + MmChnlManager.told + ", sign-in page opened: " + signIn.getAction());
        MmChnlManager.told.clear();
        // Delivers the sign-in page's result as RESULT_OK, with the data built by
        // HuaweiIdAuthManager.signIn, the way GameActivity.onActivityResult would pass it on.
        shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, HuaweiIdAuthManager.signIn(signIn));
        // The real-name status is stored only once login has gone through, so a non-null status
        // marks the end of the sign-in work.
        waitFor(() -> PlaytimeTipsManager.getInstance().getUserStatus() != null);
        say(5, "purchases restored after sign-in: " + (MmChnlManager.told.size() - 1) + ", owned unconsumed left: "
                + Iap.getIapClient(game).obtainOwnedPurchases(null).getResult().getItemList().size());
        say(2, "login checked by the game server: \"" + agentLog("签名校验") + "\", game told " + MmChnlManager.told);
        UserStatus status = PlaytimeTipsManager.getInstance().getUserStatus();
        say(8, "HMS API level " + ConnectClientSupport.apiLevel + " -> real-name status " + status.getStatus()
                + ", sign " + status.getGameAuthSign().sign + " at " + status.getGameAuthSign().ts);

        // a pay; the billing stand-in answers unpaid, so the second pay follows
        MmChnlManager.told.clear();
        // Id and price are the pair that FeeInfo.getFeeItem matches together; the tests show that
        // this pair opens the page for product coin_6.
        PayParams params = new PayParams();
        params.setPayId(1);
        params.setPayPrice(600);
        params.setPayDesc("60金币");
        agent.pay(game, params);
        Intent page = nextPage(game);
        say(3, "pay(item 1, 600 fen): payment page for product " + page.getStringExtra("productId"));
        // Waits past the 2 s in which the agent ignores a repeated pay, so the second pay that
        // follows the unpaid result is not dropped.
        Thread.sleep(2100);
        // A cancelled result that carries the page itself as data counts as unpaid, and PayManager
        // then sends it to the second pay instead of to the game.
        shadowOf(game).receiveResult(page, Activity.RESULT_CANCELED, page);
        Intent second = nextPage(game);
        say(4, "first pay unpaid -> second pay, payment page for product " + second.getStringExtra("productId"));
        shadowOf(game).receiveResult(second, Activity.RESULT_CANCELED, second);
        // Runs the posted report so that told holds the final result before it is printed.
        shadowOf(Looper.getMainLooper()).idle();
        say(3, "result reached the game: " + MmChnlManager.told);

        // Pausing must hide the float window, as the next line prints.
        controller.pause();
        say(7, "onPause: float window showing = " + Games.getBuoyClient(game).isShowing());

        // the ad views
        NativeBannerView banner = new NativeBannerView(game, "{}", "banner-slot", new ADParam(Map.of()), game.bannerPlaceholder);
        // The banner sits under the activity's placeholder, whose height is printed below together
        // with the banner's width.
        game.bannerPlaceholder.addView(banner);
        // Loading reports through the proxy listener, and the wait below ends once its onADLoaded
        // call has been recorded.
        banner.loadInProcess(listener(9, NativeBannerView.BannerADListener.class));
        waitFor(() -> callbacks.contains("onADLoaded"));
        banner.showAD();
        // The banner may become visible on a later Looper turn, so this waits for VISIBLE instead
        // of reading it at once.
        waitFor(() -> banner.getVisibility() == android.view.View.VISIBLE);
        say(9, "banner visible " + banner.getWidth() + "x" + game.bannerPlaceholder.getLayoutParams().height);

        // Cleared so that the banner's earlier onADLoaded cannot end the dialog's wait below.
        callbacks.clear();
        NativeDialogView dialog = new NativeDialogView(game, "100000001", "dialog-slot");
        dialog.loadInProcess(listener(10, NativeDialogView.DialogADListener.class));
        waitFor(() -> callbacks.contains("onADLoaded"));
        dialog.showAD();
        say(10, "dialog showing: " + dialog.isShowing() + ", clicked: " + dialog.getmAdDataIsClicked());
        dialog.cancleAD();
        // Runs any work that cancleAD posted before the video step starts.
        shadowOf(Looper.getMainLooper()).idle();

        ADParam adParam = new ADParam(Map.of());
        // Robolectric records started activities instead of launching them, so the intent is
        // fetched with getNextStartedActivity and built into an activity by hand; the ADParam goes
        // along as a Serializable extra.
        game.startActivity(new Intent(game, NativeVideoAdActivity.class)
                .putExtra("appid", "100000001").putExtra("code", "video-slot").putExtra("adparam", adParam));
        NativeVideoAdActivity video = Robolectric.buildActivity(NativeVideoAdActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Following ADManager's layout, getCount(0, 1) is the number of successful loads and
        // getCount(1, 1) the number of successful shows. A process-wide singleton keeps these
        // counts, so any ad counted earlier adds to them.
        say(11, "video activity: loads counted " + ADManager.getInstance().getCount(0, 1) + ", shows counted "
                + ADManager.getInstance().getCount(1, 1) + ", ADParam open result " + adParam.getOpenResult());
        video.cancleAD();
        say(11, "cancleAD: ADParam status " + adParam.getStatus() + " (closed " + ADParam.ADItemStaus_Closed + "), finishing " + video.isFinishing());

        // A one-element array lets the callback lambda hand back the downloaded bytes.
        byte[][] gif = new byte[1][];
        new NormalLoadGif().getPicture(server + "/img/banner-slot.png", bytes -> gif[0] = bytes);
        waitFor(() -> gif[0] != null);
        File dir = new File(game.getFilesDir(), "ads");
        // byte2File is given the ads directory under the app's files dir, and the printed file
        // length shows what was written.
        NormalLoadGif.byte2File(gif[0], dir.getPath(), "banner.png");
        say(12, "getPicture -> " + gif[0].length + " bytes, byte2File wrote " + new File(dir, "banner.png") + " (" + new File(dir, "banner.png").length() + " bytes)");

        // stop and destroy run onStop and onDestroy, and the agent's onDestroy log line is then
        // looked up.
        controller.stop().destroy();
        say(7, "onDestroy: \"" + agentLog("onDestroy") + "\"");
    }
}
