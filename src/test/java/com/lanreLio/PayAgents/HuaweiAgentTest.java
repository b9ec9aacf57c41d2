/*
 * Checks HuaweiAgent against what the game relies on: init and login, pays and second pays,
 * restored purchases, the login dialog, update offers, the lifecycle and the version check. The
 * server starts once for the class, and its URL goes into gameserver.url. setUp resets every
 * shared static (told, audit, purchases, sign-in, player, API level, update offer) and builds a
 * fresh activity with HMS Core installed, since otherwise tests would see each other's leftovers.
 * Results are read from MmChnlManager.told, whose entries start with the pay result and a colon.
 */
package com.lanreLio.PayAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.libVigame.MmChnlManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import unnamed.PayParams;

@RunWith(RobolectricTestRunner.class)
public class HuaweiAgentTest {
    /**
     * Kept so that setUp can put the default player back after a test replaces it.
     */
    static final Player PLAYER = PlayersClientImpl.player;

    static HttpServer server;

    static {
        // The static block starts the server once, on a free port, before any test runs.
        try {
            server = GameServer.start(0);
            System.setProperty("gameserver.url", "http://127.0.0.1:" + server.getAddress().getPort());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Activity activity;
    HuaweiAgent agent = new HuaweiAgent();

    @Before
    public void setUp() {
        MmChnlManager.told.clear();
        MmChnlManager.setValue("audit", "0");
        Iap.reset();
        HuaweiIdAuthManager.setSignedIn(true);
        PlayersClientImpl.player = PLAYER;
        // This level is below Constants.HMS_SDK_GET_CERTIFICATE_INFO_API_VERSION, so tests start
        // on the path for older levels.
        ConnectClientSupport.apiLevel = 20403300;
        // No update offer by default, so checkUpdate shows no dialog unless a test offers one.
        JosApps.offerUpdate(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        installHms("6.12.0.300", 61200300);
    }

    void installHms(String versionName, int versionCode) {
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        hms.versionName = versionName;
        hms.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(hms);
    }

    /**
     * Polls like ExampleRunner.waitFor but asserts at the end, so a condition still false after
     * about 5 s fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    void initAndLogin() throws InterruptedException {
        assertTrue(agent.init(activity));
        waitFor(() -> agent.isLogined);
    }

    static PayParams params(int payId, int price) {
        PayParams params = new PayParams();
        params.setPayId(payId);
        params.setPayPrice(price);
        params.setPayDesc("60金币");
        return params;
    }

    /** The page started for this request code. */
    Intent started(int requestCode) {
        // Runs the Looper so a posted start has happened. It fails when the request code differs
        // and throws NullPointerException when no page was started.
        idle();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean told(String result, String part) {
        // True when any told entry, not only the last, starts with the result prefix and contains
        // the text.
        return MmChnlManager.told.stream().anyMatch(t -> t.startsWith(result) && t.contains(part));
    }

    String lastTold() {
        // Runs pending tasks first so that a posted report is included; an empty told list throws
        // IndexOutOfBoundsException.
        idle();
        return MmChnlManager.told.get(MmChnlManager.told.size() - 1);
    }

    @Test
    public void initReadsFeeDataAndLogsInToRealNameStatus() throws Exception {
        initAndLogin();
        assertTrue(agent.isInited());
        // Login went through, so the login dialog must not be showing.
        assertFalse(agent.loginDialog.isShowing());
        UserStatus status = PlaytimeTipsManager.getInstance().getUserStatus();
        assertEquals(ConnectClientSupport.playerStatus, status.getStatus());
        assertEquals(PLAYER.getPlayerSign(), status.getGameAuthSign().sign);

        // older HMS Core (versionCode below 30000300): the game sign instead of the player info
        PlayersClientImpl.player = new Player("p2", "n", "o", "sign-p2", "ts-p2", 1);
        installHms("3.0.3.300", 30000200);
        agent.getCertificateInfo303(true);
        assertEquals("sign-p2", PlaytimeTipsManager.getInstance().getUserStatus().getGameAuthSign().sign);
    }

    @Test
    public void withoutFeeDataInitFailsAndPayAnswersMinus2() {
        // Overriding only the fee file name makes the fee data unreadable while the rest of the
        // agent stays unchanged.
        HuaweiAgent noFees = new HuaweiAgent() {
            @Override
            public String getFeeInfoFileName() {
                return "missing.xml";
            }
        };
        assertFalse(noFees.init(activity));
        PayParams params = params(1, 600);
        noFees.pay(activity, params);
        // -2 is both set on the params and told to the game.
        assertEquals(-2, params.getPayResult());
        assertTrue(lastTold().startsWith("-2:"));
    }

    @Test
    public void paidPurchaseIsConsumedAndReportsSuccess() throws Exception {
        initAndLogin();
        agent.pay(activity, params(1, 600));
        Intent page = started(4002);
        // Iap.pay is called with the payment page's intent before the result is delivered, and the
        // agent is then expected to report a success.
        Iap.pay(page);
        agent.onActivityResult(activity, 4002, Activity.RESULT_OK, page);
        assertTrue(lastTold(), lastTold().startsWith("0:"));
        assertTrue(lastTold().contains("payCode=coin_6") && lastTold().contains("reason=支付成功"));
        // An empty owned list after the success shows that the purchase was consumed.
        assertTrue(Iap.getIapClient(activity).obtainOwnedPurchases(null).getResult().getItemList().isEmpty());
    }

    @Test
    public void payBeforeLoginLogsInFirstAndIgnoresASecondCallWithin2s() throws Exception {
        assertTrue(agent.init(activity));
        agent.pay(activity, params(1, 600));
        // The second call comes within 2 s of the first, so only item 1's page (coin_6) may be
        // started and none after it.
        agent.pay(activity, params(2, 3000));
        waitFor(() -> agent.isLogined);
        assertTrue(started(4002).getStringExtra("productId").equals("coin_6"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void unpaidResultIsPaidOnceMoreThenReportsFailure() throws Exception {
        initAndLogin();
        agent.pay(activity, params(1, 600));
        Intent first = started(4002);
        // Sleeping 2.1 s gets past the agent's 2 s guard against repeated pays, so the second pay
        // that follows is not ignored.
        Thread.sleep(2100);
        agent.onActivityResult(activity, 4002, Activity.RESULT_CANCELED, first);
        idle();
        // Nothing reaches the game after the first unpaid result, because PayManager sent it to
        // the second pay.
        assertTrue(MmChnlManager.told.isEmpty());
        Intent second = started(4002);
        agent.onActivityResult(activity, 4002, Activity.RESULT_CANCELED, second);
        idle();
        assertEquals(1, MmChnlManager.told.size());
        // Only the second failure, with payTimes 2 and reasonCode 60000, is told.
        assertTrue(lastTold(), lastTold().startsWith("1:") && lastTold().contains("payTimes=2"));
        assertTrue(lastTold().contains("reason=支付失败") && lastTold().contains("reasonCode=60000"));
    }

    @Test
    public void environmentFailureReportsItsStatusCode() throws Exception {
        initAndLogin();
        Intent signIn = new Intent("sign-in");
        Iap.failEnv(new Status(60050, "not logged in", signIn));
        PayParams params = params(1, 600);
        // payTimes 2 keeps the failure out of the second pay, so it is told at once; the Status's
        // intent is then started with request code 4001.
        params.setPayTimes(2);
        agent.pay(activity, params);
        assertTrue(lastTold(), lastTold().startsWith("1:") && lastTold().contains("reasonCode=60050"));
        assertEquals(signIn, started(4001));
    }

    @Test
    public void ownedProductRestoresTheSavedPayOfItsPurchase() throws Exception {
        initAndLogin();
        PayParams params = params(1, 600);
        params.setUserdata("order-7");
        agent.pay(activity, params);
        Iap.pay(started(4002));
        // The first pay was paid, but its result was never delivered. After the 2 s guard, paying
        // the same item again must report the saved pay with its userdata and leave nothing owned.
        Thread.sleep(2100);
        agent.pay(activity, params(1, 600));
        assertTrue(lastTold(), lastTold().startsWith("0:") && lastTold().contains("userdata=order-7"));
        assertTrue(Iap.getIapClient(activity).obtainOwnedPurchases(null).getResult().getItemList().isEmpty());
    }

    @Test
    public void failedSilentSignInOpensSignInPageWhoseResultRestoresPurchases() throws Exception {
        // Two purchases are owned before init, one for a product the fee data lacks and one for
        // gift_1. After sign-in, the first is told with result 1 and the second as a success with
        // payId 3.
        Iap.pay(new Intent().putExtra("productId", "unknown").putExtra("developerPayload", "p1"));
        Iap.pay(new Intent().putExtra("productId", "gift_1").putExtra("developerPayload", "p2"));
        HuaweiIdAuthManager.setSignedIn(false);
        assertTrue(agent.init(activity));
        // With silent sign-in failing, init tells the game an entry of just 0: and opens the
        // sign-in page under request code 8888.
        assertEquals("0:", lastTold());
        Intent page = started(8888);
        agent.onActivityResult(activity, 8888, Activity.RESULT_OK, HuaweiIdAuthManager.signIn(page));
        idle();
        assertTrue(MmChnlManager.told.toString(), told("1:", "payCode=unknown") && told("0:", "payId=3"));
        waitFor(() -> agent.isLogined);
    }

    @Test
    public void loginFailuresWithAuditOnShowTheLoginDialogWhoseButtonSignsInAgain() throws Exception {
        MmChnlManager.setValue("audit", "1");
        // A player with an empty sign and ts makes the login check fail, and with audit 1 that
        // shows the login dialog instead of finishing login.
        PlayersClientImpl.player = new Player("p3", "n", "o", "", "", 1);
        assertTrue(agent.init(activity));
        waitFor(() -> agent.loginDialog.isShowing());
        assertFalse(agent.isLogined);

        PlayersClientImpl.player = PLAYER;
        // Putting the good player back first lets the negative button's sign-in succeed without
        // anything being told to the game.
        agent.loginDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> agent.isLogined);
        assertTrue(MmChnlManager.told.isEmpty());

        // When signed out, a direct huaweiLogin shows the dialog again and opens the sign-in page.
        HuaweiIdAuthManager.setSignedIn(false);
        agent.huaweiLogin(activity);
        idle();
        assertTrue(agent.loginDialog.isShowing());
        started(8888);
    }

    @Test
    public void unansweredLoginCheckShowsTheLoginDialogWithAuditOnAndStartsTheWaitingPayWithAuditOff() throws Exception {
        // The port is kept so that finally can restart the server where gameserver.url points, for
        // the tests that follow.
        int port = server.getAddress().getPort();
        // With the server stopped, the login check gets no answer.
        server.stop(0);
        try {
            MmChnlManager.setValue("audit", "1");
            assertTrue(agent.init(activity));
            waitFor(() -> agent.loginDialog.isShowing());
            assertFalse(agent.isLogined);

            // With audit off, paying while not logged in must end in a login and then start the
            // waiting pay's page.
            MmChnlManager.setValue("audit", "0");
            agent.loginDialog.dismiss();
            agent.pay(activity, params(1, 600));
            waitFor(() -> agent.isLogined);
            assertEquals("coin_6", started(4002).getStringExtra("productId"));
        } finally {
            server = GameServer.start(port);
        }
    }

    @Test
    public void updateOfferShowsTheUpdateDialog() {
        agent.checkUpdate(activity);
        // With no offer, checkUpdate shows no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        JosApps.offerUpdate("2.1.0");
        agent.checkUpdate(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.1.0"));
    }

    @Test
    public void lifecycleShowsAndHidesTheFloatWindowAndDisconnects() throws Exception {
        initAndLogin();
        agent.onResume(activity);
        assertTrue(Games.getBuoyClient(activity).isShowing());
        agent.onPause(activity);
        assertFalse(Games.getBuoyClient(activity).isShowing());
        agent.onDestroy(activity);
        // onDestroy must clear apiClient.
        assertNull(agent.apiClient);
    }

    @Test
    public void hmsVersionFrom303IsAbove303() {
        String[][] cases = {{"3.0.3", "true"}, {"3.0.2", "false"}, {"3.1.0", "true"}, {"2.9.9.9", "false"},
                {"3.0.3.300", "true"}, {"4.0", "true"}, {"3.0", "false"}};
        for (String[] c : cases) {
            installHms(c[0], 1);
            assertEquals(c[0], Boolean.parseBoolean(c[1]), agent.checkHMSVersion303(activity));
        }
    }
}
