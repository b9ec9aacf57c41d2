/*
 * Connects the game's payment layer to Huawei Mobile Services for sign-in, in-app purchase, update
 * checks and the floating game menu. init loads the fee table and connects a HuaweiApiClient whose
 * onConnected starts the login chain: a silent sign-in that falls back to the sign-in activity,
 * then a fetch of the current player, whose signature GAME_SERVER must verify before isLogined is
 * set. pay throttles calls and checks the IAP environment, logs in first through a one-shot
 * OnLoginCallback when needed, then creates a purchase intent; before the purchase page opens it
 * stores the PayParams in SharedPreferences under a random developer payload. The purchase result
 * arrives in onActivityResult, is consumed and reported through onPayFinish, and the stored params
 * are then removed. After an interactive sign-in, getPurchases finds purchases that are still
 * unconsumed, matches them to stored or fee-table params, consumes them and reports them as
 * inventory.
 */
package com.lanreLio.PayAgents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.dmservice.Base64;
import com.google.extra.platform.Utils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.hianalytics.HiAnalyticsUtils;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateKey;
import com.lanreLio.BasePayAgent;
import com.libVigame.MmChnlManager;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FeeInfo.FeeItem;
import unnamed.HttpUtil;
import unnamed.PayManager;
import unnamed.PayParams;

/**
 * A BasePayAgent subclass whose single instance carries login state, the pending purchase and the
 * HMS connection between callbacks; most of its work continues inside asynchronous HMS task
 * listeners or onActivityResult.
 */
public class HuaweiAgent extends BasePayAgent {

    /**
     * Constants handed back unchanged by the three getters below.
     */
    public static final int PAYTYPE = 113;
    public static final int PAYATTR = 3;
    public static final String PAYFILE = "feedata_huawei.xml";
    private static final String TAG = "Pay-HuaweiAgent";
    /** The game server; the system property "gameserver.url" points it elsewhere. */
    static final String GAME_SERVER = System.getProperty("gameserver.url", "https://config.gameserver.example");


    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }

    /**
     * 购买商品基本信息
     */
    private String COMPANY = "示例游戏工作室";
    /**
     * Placeholders only until init succeeds: init overwrites APP_ID, MerchantId, PAY_RSA_PUBLIC
     * and COMPANY from the loaded fee info.
     */
    private String APP_ID = "YOUR_APP_ID";
    private String MerchantId = "YOUR_MERCHANT_ID";
    private String PAY_RSA_PUBLIC = "";
    /**
     * The one purchase in flight. It is set in getBuyIntent just before the purchase page opens,
     * read when the result comes back in onActivityResult and in consumePurchase, and set to null
     * once reported. It holds only one purchase at a time.
     */
    PayParams mPayParams;
    /**
     * Built and connected in init; its onConnected callback starts the login chain, and onDestroy
     * disconnects it and sets it to null.
     */
    HuaweiApiClient apiClient;//游戏
    /**
     * Non-cancelable prompt built by initLoginDialog. It is shown when a sign-in or verification
     * step fails while the audit switch forces login, and dismissed once checkLogin accepts the
     * player.
     */
    AlertDialog loginDialog;
    AlertDialog infoDialog;
    /**
     * True only after checkLogin accepts the player. It is cleared when sign-in fails under forced
     * login or when the HuaweiApiClient connection is suspended, and isBillingSupportedAndPay
     * reads it to decide whether to log in before paying.
     */
    boolean isLogined = false;
    /**
     * One-shot callback: checkLogin invokes and clears it on success, so a pay that is waiting for
     * login runs once.
     */
    OnLoginCallback mOnLoginCallback;
    boolean isShowingFloatWindow;

    /**
     * Request code for the sign-in activity started by signInNewWay; onActivityResult matches it
     * and passes the intent to handleSignInResult.
     */
    private final static int REQ_SIGN_IN = 8888;
    /**
     * Passed only to the resolution that isBillingSupportedAndPay starts for status 60050.
     */
    private final int REQ_CODE_NOT_LOGIN = 4001; // 未登录errcode
    /**
     * Request code for the purchase page started in getBuyIntent; onActivityResult parses the
     * payment result under it.
     */
    private final int REQ_CODE_GO_PAY = 4002; // 去支付
    private final int REQ_CODE_PAY_AGREEMENT = 60055;

    private final static int DEFAULT_VALUE = -1;
    /**
     * Token of the latest successful purchase, parsed in onActivityResult and passed to
     * consumePurchase. If the JSON parse fails, the field keeps its previous value.
     */
    private String purchaseToken = "";

    private static final int GRAVITY_TOP = 0;


    /**
     * Bound to the looper of the thread that constructs the agent; socialLoginSuccess and
     * getCertificateIntent post to it, so their work runs on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper());
    /**
     * Time of the last accepted pay call in milliseconds; pay drops calls that come less than 2000
     * ms after it.
     */
    private long lastPayTime = 0;


    /**
     *  游戏登录成功回调
     */
    public interface OnLoginCallback {
        /**
         * Called from checkLogin's onPostExecute, which runs on the main thread, once the player
         * has been accepted.
         */
        void onLoginSuccess();
    }


    /**
     * 审核开关为"1"时需要强制登录
     */
    final boolean isNeedShowLoginDialog() {
        // Re-reads the audit value from MmChnlManager on every call, so it is never cached. A null
        // or any value other than "1" means login is not forced, and sign-in failures then fall
        // back to socialLoginSuccess.
        boolean b_ret = false;
        String ret = MmChnlManager.nativeGetValue("audit");
        if (ret != null && ret.equals("1")) {
            b_ret = true;
        }
        Log.i(TAG, "isNeedShowLoginDialog   b_ret = " + b_ret);

        return b_ret;
    }

    /**
     * Tells the native side that login is finished by calling nativePayCallback with an empty
     * string and 0. The call is posted to mHandler, so it runs on the handler's thread and not on
     * the HMS callback thread that triggered it.
     */
    final void socialLoginSuccess() {
        Log.i(TAG, "socialLoginSuccess   ---------------- ");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MmChnlManager.nativePayCallback("", 0);
            }
        });
    }

    /**
     * Routes activity results for sign-in and payment; any other request code reaches only the
     * base class.
     */
    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);


        switch (requestCode) {

            case REQ_SIGN_IN: {
                handleSignInResult(activity, data);

                break;
            }

            case REQ_CODE_GO_PAY: {

                // With no intent the payment stays unresolved: no result is reported and
                // mPayParams stays set.
                if (data == null) {
                    Log.i(TAG, "data is null");
                    return;
                }

                //解析支付结果
                PurchaseResultInfo payResult = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
                Log.i(TAG, "支付结果: " + payResult.getReturnCode());
                // A return code of 0 counts as paid; any other code is reported as a failure, with
                // that code as the reason code.
                if (payResult.getReturnCode() == 0) {
                    String inAppPurchaseData = payResult.getInAppPurchaseData();
                    Log.i(TAG, "buyResultInfo.getInAppPurchaseData(): " + inAppPurchaseData);
                    // Stays null if the purchase JSON cannot be parsed. getString throws for a
                    // missing field, which lands in the same catch.
                    String developerPayload = null;
                    try {
                        JSONObject jsonObject = new JSONObject(inAppPurchaseData);
                        purchaseToken = jsonObject.getString("purchaseToken");
                        developerPayload = jsonObject.getString("developerPayload");

                        Log.i(TAG, "purchaseToken: " + purchaseToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //消耗商品后发放商品

                    mPayParams.setPayResult(0);
                    // Success is recorded before consumption, but it is reported only once
                    // consumePurchase finishes, whichever way that ends.
                    mPayParams.setReason("支付成功");
                    mPayParams.setReasonCode(payResult.getReturnCode() + "");

                    // Passing isPay true makes consumePurchase report through onPayFinish instead
                    // of the inventory callback.
                    consumePurchase(purchaseToken, developerPayload, activity, mPayParams, true);
                } else {
                    Log.i(TAG, "game pay: onResult: pay fail=" + payResult.getReturnCode());
                    // Failure is reported at once and mPayParams cleared; the preferences stored
                    // under the purchase's payload are left in place.
                    mPayParams.setPayResult(1);
                    mPayParams.setReason("支付失败");
                    mPayParams.setReasonCode(payResult.getReturnCode() + "");
                    onPayFinish(mPayParams);
                    mPayParams = null;
                }

            }
            break;

        }
    }

    /**
     * Builds a query-style string such as "appid=A&prjid=P&orderid=T&money=<pay
     * price>&imei=I&paynote=&purchaseToken=K&productId=X", Base64-encodes it and sends it as the
     * single value parameter to GAME_SERVER's order-verify path. The GET runs on a new thread and
     * its response is ignored, so the caller never learns whether the report arrived.
     */
    private void reportSuccess(String purchaseToken, String productId, PayParams params) {
        String appid = Utils.get_appid();
        String prjid = Utils.get_prjid();
        String orderId = params.getTradeId();
        String money = params.getPayPrice() + "";

        StringBuilder payload = new StringBuilder();
        payload.append("appid=").append(appid);
        payload.append("&prjid=").append(prjid);
        payload.append("&orderid=").append(orderId);
        payload.append("&money=").append(money);
        payload.append("&imei=").append(Utils.get_imei());
        payload.append("&paynote=");
        payload.append("&purchaseToken=").append(purchaseToken);
        payload.append("&productId=").append(productId);

        final String finalurl = GAME_SERVER + "/hwOrderVerify/v3?value=" + Base64.encode(payload.toString().getBytes());


        new Thread() {
            @Override
            public void run() {
                HttpUtil.get(finalurl);
            }
        }.start();

    }

    /**
     * Consumes the purchase by token, then reports it. With isPay set, the pending mPayParams goes
     * to onPayFinish; otherwise payParams goes to PayManager.onGotInventoryFinish. The preferences
     * stored under developerPayload are removed only on success. On failure they are kept, and
     * mPayParams is reported through onPayFinish. mPayParams is cleared after either outcome.
     */
    final void consumePurchase(String purchaseToken, final String developerPayload, final Activity activity, final PayParams payParams, final boolean isPay) {
        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
        consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);
        consumeOwnedPurchaseReq.setDeveloperChallenge("success");


        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
                // A null result only skips the log; the purchase is still reported.
                if (consumeOwnedPurchaseResult != null) {
                    Log.i(TAG, "consumePurchase code " + consumeOwnedPurchaseResult.getReturnCode());
                }

                if (isPay) {
                    onPayFinish(mPayParams);
                } else {
                    // Inventory reports need params: with null payParams nothing is delivered, but
                    // the stored preferences are still removed.
                    if (payParams != null)
                        PayManager.getInstance().onGotInventoryFinish(payParams);
                }

                removePayParamsPref(developerPayload);
                mPayParams = null;
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only IapApiException details are logged; any other exception goes straight to
                // the report below.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Log.i(TAG, "consumePurchase onFailure code:" + returnCode + ";status:" + status.getStatusMessage());
                }
                onPayFinish(mPayParams);
                mPayParams = null;
            }
        });
    }


    /**
     * Asks the app-update client for update information. When the callback's intent carries an
     * ApkUpgradeInfo under UpdateKey.INFO, checkUpdatePop shows the update dialog. Store errors
     * and market install info are ignored, so a failed check is silent.
     */
    public void checkUpdate(final Activity activity) {
        //游戏更新检测
        Log.i(TAG, "检查游戏更新 | checkUpdate");

        CheckUpdateCallBack callBack = new CheckUpdateCallBack() {

            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent == null) {
                    return;
                }
                Serializable info = intent.getSerializableExtra(UpdateKey.INFO);
                if (info instanceof ApkUpgradeInfo) {
                    checkUpdatePop((ApkUpgradeInfo) info, activity, true);
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onMarketStoreError(int responseCode) {
            }

            @Override
            public void onUpdateStoreError(int responseCode) {
            }
        };

        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, callBack);
    }

    /**
     * Shows the update dialog for info; isPop is passed straight through to showUpdateDialog, and
     * checkUpdate always passes true.
     */
    public void checkUpdatePop(ApkUpgradeInfo info, Activity activity, boolean isPop) {

        JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, info, isPop);
        Log.i(TAG, "checkUpdatePop success");
    }

    /**
     * Returns false with nothing set up when the fee info fails to load. Otherwise it runs these
     * steps in order: the analytics log, the login dialog, application registration and JOS init,
     * the update check, then the HuaweiApiClient whose connection starts login.
     */
    @Override
    public boolean init(final Activity activity) {

        if (initFeeInfo(activity)) {
            /**
             * 开启分析日志
             */
            HiAnalyticsUtils.getInstance().enableLog();

            // The dialog must exist before the connection is started, because a failed sign-in
            // during login calls loginDialog.show().
            initLoginDialog(activity);
            // -------------------------------------------
            final long start = System.currentTimeMillis();
            HuaweiMobileServicesUtil.setApplication(activity.getApplication());
            JosApps.getJosAppsClient(activity).init();
            Log.i(TAG, "初始化成功 | init success");

            //游戏更新检测
            checkUpdate(activity);


            // onConnected can fire after init has returned; login starts from that callback, not
            // from init itself.
            apiClient = new HuaweiApiClient.Builder(activity)
                    .addApi(HuaweiGame.GAME_API)
                    .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected() {

                            long end = System.currentTimeMillis();
                            Log.e(TAG, "1 onConnected: 游戏连接成功" + "queryRankScore start初始化：" + (end - start));

                            huaweiLogin(activity);


                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            Log.e(TAG, "onConnectionSuspended: 游戏连接断开");
                            Log.e(TAG, "游戏连接错误码" + i);
                            // A suspended connection marks the player as logged out, so the next
                            // pay logs in again first.
                            isLogined = false;
                        }
                    })
                    .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Log.e(TAG, "onConnectionFailed: 游戏连接失败");
                            int errorCode = connectionResult.getErrorCode();
                            Log.e(TAG, "游戏连接错误码" + errorCode);

                        }
                    }).build();

            apiClient.connect(activity);

            // ------------------------------------------


            /**
             * 添加自动支付
             */
            PayManager.getInstance().setSecondPay(2);
            // Registers the automatic second payment after setSecondPay(2). When PayManager
            // invokes onPay, a fresh PayParams is copied from the original with pay times set to 2
            // and this agent as its agent, then sent through pay. It is therefore still subject to
            // the init check and the 2-second throttle.
            PayManager.getInstance().setPaySecondCallback(new PayManager.PaySecondCallback() {
                @Override
                public void onPay(PayParams params) {
                    // A request whose id and price match no fee item is dropped without any
                    // callback.
                    FeeItem item = mFeeInfo.getFeeItem(params.getPayId(), params.getPayPrice());
                    if (item == null)
                        return;
                    //支付参数
                    PayParams payParams = new PayParams();
                    payParams.setContext(params.getContext());
                    payParams.setPayId(params.getPayId());
                    payParams.setPayPrice(params.getPayPrice());
                    payParams.setPayDesc(params.getPayDesc());
                    payParams.setPayTimes(2);
                    payParams.setUserdata(params.getUserdata());
                    payParams.setPayAgent(HuaweiAgent.this);
                    pay(activity, payParams);
                }
            });


            // Read only after initFeeInfo has succeeded; the merchant id comes from a named value
            // and PAY_RSA_PUBLIC from the app key.
            COMPANY = mFeeInfo.getCompany();
            APP_ID = mFeeInfo.getAppId();
            MerchantId = mFeeInfo.getValue("merchantId");
            PAY_RSA_PUBLIC = mFeeInfo.getAppKey();

            // Init is reported finished while login is still running; pay handles that by logging
            // in first when isLogined is false.
            onInitFinish();
            return true;
        }
        return false;
    }



    /**
     * 查询已购买未消耗的商品，消耗后补发
     */
    final void getPurchases(final Activity activity) {
        // Recovers purchases that were paid but never consumed, such as when neither the purchase
        // result nor the consumption came back. Each owned consumable is matched to its params:
        // first the ones stored under its developer payload, then a fee item whose code equals its
        // product id. It is then consumed with isPay false, so the outcome is delivered through
        // PayManager.onGotInventoryFinish.
        Log.i(TAG, "getPurchases start");
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // Price type 0 asks for consumables, the same type that getBuyIntent buys.
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppPurchaseDataSignature = result.getInAppSignature().get(i);
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            inAppPurchaseDataBean.getPurchaseState();

                        } catch (JSONException e) {
                        }
                    }
                }
                if (result != null) {
                    Log.i(TAG, "getPurchases getItemList:" + result.getItemList().toString());

                    if (result.getInAppPurchaseDataList() != null) {
                        Log.i(TAG, "getPurchases getInAppPurchaseDataList:" + result.getInAppPurchaseDataList().toString());

                        String inAppPurchaseData = "";
                        for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                            inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                            Log.i(TAG, "getPurchases dataJson:" + inAppPurchaseData);
                            try {
                                InAppPurchaseData data = new InAppPurchaseData(inAppPurchaseData);

                                String developerPayload = data.getDeveloperPayload();
                                String purchaseToken = data.getPurchaseToken();

                                // The developer payload is the key under which getBuyIntent stored
                                // the params. A purchase whose preferences were already removed,
                                // or that was never stored, yields null.
                                PayParams payParams = getPayParamsPref(developerPayload);

                                if (payParams == null) {

                                    PayParams payParamsLocal = null;

                                    // Fallback: the first fee item whose code equals the product
                                    // id supplies the id, code, price and description, and the
                                    // params are marked as paid.
                                    for (FeeItem feeitem : mFeeInfo.getFeeItemList()) {

                                        String productId = feeitem.getCode();

                                        if (!TextUtils.equals(data.getProductId(), productId)) {
                                            continue;
                                        }

                                        payParamsLocal = new PayParams();
                                        payParamsLocal.setPayId(feeitem.getID());
                                        payParamsLocal.setPayCode(productId);
                                        payParamsLocal.setPayPrice(feeitem.getPrice());
                                        payParamsLocal.setPayDesc(feeitem.getDesc());
                                        payParamsLocal.setPayResult(0);
                                        payParamsLocal.setReasonCode(result.getReturnCode()+"");

                                        break;
                                    }

                                    // A product that matches no fee item is still consumed, but it
                                    // is reported as a failure that carries only its product code.
                                    if (null == payParamsLocal) {
                                        payParamsLocal = new PayParams();
                                        payParamsLocal.setPayCode(data.getProductId());
                                        payParamsLocal.setPayResult(1);
                                        payParamsLocal.setReason("支付失败");
                                        payParamsLocal.setReasonCode(result.getReturnCode() + "");
                                    }

                                    // isPay false routes the consumption result to the inventory
                                    // callback rather than onPayFinish.
                                    consumePurchase(purchaseToken, developerPayload, activity,payParamsLocal, false);

                                } else {
                                    // Stored params were found: they are re-marked as paid and
                                    // delivered as inventory.
                                    Log.i(TAG, "发放对应商品");
                                    payParams.setPayResult(0);
                                    payParams.setReasonCode(result.getReturnCode() + "");

                                    consumePurchase(purchaseToken, developerPayload, activity, payParams, false);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Query failures are only logged and nothing is reported. The purchases are looked
                // for again on the next call, from handleSignInResult or from an already-owned
                // purchase attempt in getBuyIntent.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Log.i(TAG, "getPurchases onFailure: returnCode=" + returnCode + ";status:" + status.getStatusMessage());

                } else {
                    //其他外部错误
                    Log.i(TAG, "getPurchases onFailure: 其他外部错误:" + e.getMessage());
                }
            }
        });

    }

    /**
     * Builds the forced-login prompt without showing it. Its only button dismisses it and restarts
     * huaweiLogin, and setCancelable(false) stops the player from closing it any other way.
     */
    private void initLoginDialog(final Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("尚未登陆，请登录");
        builder.setNegativeButton("登录", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //执行登陆操作
                loginDialog.dismiss();
                huaweiLogin(activity);
            }
        });
        loginDialog = builder.create();
        loginDialog.setCancelable(false);
    }

    /**
     * Builds a non-cancelable notice that asks the player to complete real-name verification in
     * their account's personal information page; its one button only dismisses it.
     */
    private void initInfoDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("为确保游戏服务正常，请到“华为帐号-个人信息-实名认证”页面进行实名认证。");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                infoDialog.dismiss();
            }
        });
        infoDialog = builder.create();
        infoDialog.setCancelable(false);
    }

    // 静默登录
    private void silentSignInNewWay(final Activity activity) {
        // Tries sign-in without any UI, requesting an authorization code. Success goes on to
        // player verification. Failure applies the forced-login rule, either showing the dialog or
        // reporting login done to native, and also launches the interactive sign-in, whose result
        // returns through onActivityResult under REQ_SIGN_IN.
        HuaweiIdAuthParamsHelper authParamsHelper = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
        HuaweiIdAuthParams authParams = authParamsHelper.setAuthorizationCode().createParams();
        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(activity, authParams);
        service.silentSignIn().addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId huaweiId) {
                // 静默登录成功
                Log.e(TAG, "signIn get code success.");

                // getPurchases does not run on this path; only the interactive sign-in in
                // handleSignInResult recovers unconsumed purchases.
                currentPlayerInfoAndCheckLogin(activity, huaweiId);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                if (isNeedShowLoginDialog()) {
                    isLogined = false;
                    loginDialog.show();
                } else
                    socialLoginSuccess();

                if (e instanceof ApiException) {
                    Log.e(TAG, "静默登录错误码:" + ((ApiException) e).getStatusCode());
                } else {
                    Log.e(TAG, "静默登录错误1:" + e.getMessage());
                }


                // The sign-in activity is started even when the login dialog was just shown.
                signInNewWay(activity);
            }
        });

    }

    // If silent sign in failed, start sign in.
    final void signInNewWay(final Activity activity) {
        // HMS sign in with ID token and access token.
        HuaweiIdAuthParamsHelper authParamsHelper = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
        // Unlike the silent path, asks for an ID token and an access token; the intent is started
        // for a result so that handleSignInResult receives it.
        HuaweiIdAuthParams authParams = authParamsHelper.setIdToken().setAccessToken().createParams();
        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(activity, authParams);
        activity.startActivityForResult(service.getSignInIntent(), REQ_SIGN_IN);
    }


    /**
     * On success, recovers unconsumed purchases, reports login to native and then verifies the
     * player. A failed task or a JSON error applies the forced-login rule instead. A null intent
     * returns without doing either.
     */
    private void handleSignInResult(Activity activity, Intent data) {
        if (data == null) {
            Log.e(TAG, "signIn inetnt is null");
            return;
        }


        try {
            // Huawei Id information is carried in Intent parsed from the huaweiIdSignInResult.
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            if (authHuaweiIdTask.isSuccessful()) {
                AuthHuaweiId huaweiId = authHuaweiIdTask.getResult();
                Log.i(TAG, "idToken received: " + !TextUtils.isEmpty(huaweiId.getIdToken()));

                Log.e(TAG, "signIn success.");
                Log.e(TAG, "signIn result length: " + huaweiId.toJson().length());


                getPurchases(activity);

                // socialLoginSuccess runs before the server check, so native hears of the login
                // even if checkLogin later rejects the player.
                socialLoginSuccess();
                // 校验登录
                currentPlayerInfoAndCheckLogin(activity, huaweiId);
            } else {
                // The ApiException status code and status message can be obtained from authHuaweiIdTask.
                Log.e(TAG, "sign in failed : " + ((ApiException) authHuaweiIdTask.getException()).getStatusCode());

                if (isNeedShowLoginDialog()) {
                    isLogined = false;
                    loginDialog.show();
                } else
                    socialLoginSuccess();
            }
        } catch (JSONException e) {
            Log.e(TAG, "Failed to convert json from signInResult.");

            if (isNeedShowLoginDialog()) {
                isLogined = false;
                loginDialog.show();
            } else
                socialLoginSuccess();
        }

    }

    /**
     * 获取游戏登录基本信息
     */
    final void currentPlayerInfoAndCheckLogin(final Activity activity, final AuthHuaweiId result) {
        // Fetches the current game player and passes it to checkLogin. If the fetch fails, the
        // failure is only logged: isLogined is unchanged and any pay waiting in mOnLoginCallback
        // keeps waiting.
        Task<Player> task = Games.getPlayersClient(activity).getCurrentPlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {

                if (null == player) {
                    Log.e(TAG, "2 onSuccess: player is null");
                } else {
                    Log.e(TAG, "2 currentPlayerInfoAndCheckLogin: player ssid = " + player.getPlayerId());
                    Log.e(TAG, "3 onSuccess: getDisplayName:" + player.getDisplayName()
                            + "players------" + player.toString());
                }
                checkLogin(player, activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "4 onFailure: " + e.getMessage());
            }
        });
    }

    /**
     * 校验sessionid
     */
    final void checkLogin(final Player player, final Activity activity) {
        // Verifies the player's signature with GAME_SERVER on a pool thread and acts on the answer
        // on the main thread. The request is a plain GET whose query holds the sign timestamp, the
        // player id, the Base64 of the player signature, the player level and the app id. A JSON
        // reply with rtnCode 0 means verified.
        new AsyncTask<Void, Void, String>() {
            @Override
            @SuppressLint("StaticFieldLeak")
            protected String doInBackground(Void... voids) {


                String playerID = player.getPlayerId();
                String openid = player.getOpenId();

                StringBuilder payload = new StringBuilder();
                payload.append("ts=").append(player.getSignTs());
                payload.append("&playerId=").append(playerID);
                // Only the signature is Base64-encoded; the other values go into the query
                // unchanged.
                payload.append("&playerSSign=").append(Base64.encode(player.getPlayerSign().getBytes()));
                payload.append("&playerLevel=").append(player.getLevel());
                payload.append("&appid=").append(Utils.get_appid());

                String url = GAME_SERVER + "/hwLoginAuth/v3?" + payload;
                String loginResult = HttpUtil.get(url);
                Log.e(TAG, "url------" + url);
                Log.e(TAG, "loginResult------" + loginResult);

                return loginResult;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                try {
                    JSONObject jresult = new JSONObject(result);
                    int errno = jresult.optInt("rtnCode");

                    if (errno == 0) {
                        Log.e(TAG, "签名校验成功" + (isNeedShowLoginDialog() ? "强制登录开启" : "强制登录未开启"));

                    } else {
                        Log.e(TAG, "签名校验失败" + (isNeedShowLoginDialog() ? "强制登录开启" : "强制登录未开启"));

                    }

                    // Login is refused only when verification failed and the audit switch forces
                    // login. When login is not forced, a failed check still counts as logged in.
                    if (errno != 0 && isNeedShowLoginDialog()) {
                        Log.e(TAG, "sign in failed");
                        isLogined = false;
                        loginDialog.show();
                    } else {
                        // Success path: mark the player logged in, close the dialog, fire and
                        // clear the pending login callback, then query real-name information in
                        // the way suited to the installed HMS version.
                        isLogined = true;
                        loginDialog.dismiss();
                        if (mOnLoginCallback != null) {
                            mOnLoginCallback.onLoginSuccess();
                            mOnLoginCallback = null;
                        }
                        Log.e(TAG, "onPostExecute onSuccess" + isLogined);


                        // Both branches call getCertificateInfo303 and differ only in the flag,
                        // which decides whether the older query path runs at all.
                        boolean isAbove303 = checkHMSVersion303(activity);
                        if (isAbove303) {
                            Log.d(TAG, "HMS Version > = 3.0.3");
                            getCertificateInfo303(true);

                        } else {
                            Log.d(TAG, "HMS Version < 3.0.3");
                            getCertificateInfo303(false);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // 请求失败或返回非JSON时按校验失败处理
                    onPostExecute("{\"rtnCode\":-1}");
                }


            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }


    /**
     * 获取实名认证参数
     * @param isAbove303 HMS版本是否不低于3.0.3
     */
    final void getCertificateInfo303(final boolean isAbove303) {
        // Fetches real-name information once ConnectClientSupport has connected. If its API level
        // is below Constants.HMS_SDK_GET_CERTIFICATE_INFO_API_VERSION, the older query runs only
        // when isAbove303 is set, and nothing happens otherwise. At or above that level,
        // getCertificateIntent is used instead.
        ConnectClientSupport.get().connect(mActivity, new ConnectClientSupport.icallback() {
            @Override
            public void onFinished() {
                int apilevel = ConnectClientSupport.get().getmApiLevel();
                if (apilevel < Constants.HMS_SDK_GET_CERTIFICATE_INFO_API_VERSION) {
                    Log.d(TAG, "HMS Version < 20500300");
                    if (isAbove303) {
                        // Set client callback
                        ConnectClientSupport.get().setCallback(new ConnectClientSupport.icallback() {
                            @Override
                            public void onFinished() {
                                Log.d(TAG, "消息广播注册完毕");

                                try {
                                    PackageManager pm = mActivity.getPackageManager();
                                    // The versionCode of the com.huawei.hwid package picks the
                                    // query: at least 30000300 uses queryPlayerInfo, lower uses
                                    // queryGameSign. If the package is missing, the catch below
                                    // only logs.
                                    PackageInfo info = pm.getPackageInfo("com.huawei.hwid", 0);
                                    int versionCode = info.versionCode;

                                    GameAuthSign gameAuthSign = new GameAuthSign();
                                    UserStatus userStatus = new UserStatus();
                                    if (versionCode >= 30000300) {
                                        Log.d(TAG, "queryPlayerInfo start");
                                        ConnectClientSupport.get().queryPlayerInfo(new ConnectClientSupport.IQueryPlayerArrived() {
                                            @Override
                                            public void arriveWithPlayer(PlayerInfo playerInfo) {

                                                // A non-zero retCode is only logged. On 0, the
                                                // action, sign and timestamp are packed into
                                                // gameAuthSign, which is set on userStatus together
                                                // with the status, and userStatus is sent to
                                                // PlaytimeTipsManager.
                                                if (playerInfo.retCode != 0) {
                                                    Log.d(TAG, "queryPlayerInfo get empty playerInfo");
                                                    Log.d(TAG, "HMS start play time control as query playerinfo failed");
                                                } else {

                                                    Log.d(TAG, "queryPlayerInfo get nonempty playerInfo,status=" + playerInfo.status);
                                                    gameAuthSign.action = playerInfo.hwAction;
                                                    gameAuthSign.sign = playerInfo.hwAuthSign;
                                                    gameAuthSign.ts = playerInfo.hwTs;

                                                    userStatus.setStatus(playerInfo.status);
                                                    userStatus.setGameAuthSign(gameAuthSign);

                                                    PlaytimeTipsManager.getInstance().sendNotifyCMDForHM(userStatus, PlaytimeTipsManager.GAME_HM_QUERYPLAYER);
                                                }
                                            }
                                        });
                                    } else {
                                        Log.d(TAG, "queryGameSign start");
                                        ConnectClientSupport.get().queryGameSign(new ConnectClientSupport.IQueryGameSignArrived() {
                                            @Override
                                            public void arriveWithGameSign(GameSignInfo gameSignInfo) {
                                                // Same handling as the queryPlayerInfo branch, using
                                                // the game-sign result.
                                                if (gameSignInfo.retCode != 0) {
                                                    Log.d(TAG, "queryGameSign get empty playerInfo");
                                                    Log.d(TAG, "HMS start play time control as query playerinfo failed");
                                                } else {
                                                    Log.d(TAG, "queryGameSign get nonempty playerInfo,status=" + gameSignInfo.status);

                                                    gameAuthSign.action = gameSignInfo.hwAction;
                                                    gameAuthSign.sign = gameSignInfo.hwAuthSign;
                                                    gameAuthSign.ts = gameSignInfo.hwTs;

                                                    userStatus.setStatus(gameSignInfo.status);
                                                    userStatus.setGameAuthSign(gameAuthSign);

                                                    PlaytimeTipsManager.getInstance().sendNotifyCMDForHM(userStatus, PlaytimeTipsManager.GAME_HM_QUERYPLAYER);
                                                }
                                            }
                                        });

                                    }
                                    Log.d(TAG, "1 mHandler");

                                } catch (PackageManager.NameNotFoundException e) {
                                    Log.e(TAG, "2 mHandler");
                                }


                            }
                        });
                        ConnectClientSupport.get().doConnect(mActivity);
                    }
                } else {
                    Log.d(TAG, "HMS requested card lib verify from games support");
                    getCertificateIntent();
                }
            }
        });
    }

    //获取实名认证唤醒Intent
    final void getCertificateIntent() {
        // After connecting, requires the action, timestamp and certificate sign all to be
        // non-empty, and stops with a log if any is empty. Otherwise it sends mHandler a message
        // with what 1004 and obj 0, delayed by 5000 ms.
        ConnectClientSupport.get().connect(mActivity, new ConnectClientSupport.icallback() {
            @Override
            public void onFinished() {
                String action = ConnectClientSupport.get().getAction();
                String ts = ConnectClientSupport.get().getTimestamp();
                String certificateSign = ConnectClientSupport.get().getCertificateSign();
                if (TextUtils.isEmpty(action) || TextUtils.isEmpty(ts) || TextUtils.isEmpty(certificateSign)) {
                    Log.e(TAG, "HMS query certificate info failed!");
                    return;
                }

                Log.d(TAG, "HMS start play time control as HMS requested");
                Message message = mHandler.obtainMessage();
                message.obj = 0;
                message.what = 1004;
                mHandler.sendMessageDelayed(message, 5000);
            }

            @Override
            public void onIntentFinished(Intent intent) {

            }
        });
    }

    // login
    final void huaweiLogin(Activity activity) {
        // Entry point for every login: from onConnected, from the login dialog's button and from a
        // pay that needs login. It always starts with the silent attempt, which falls back to
        // interactive sign-in on its own.
        Log.i(TAG, "game login: begin");
        // single appid, use silentSignInNewWay directly, silentSignInNewWay will also call signInNewWay
        silentSignInNewWay(activity);
    }

    /**
     * 设置登录成功回调
     */
    final void setOnLoginCallback(OnLoginCallback callback) {
        // Replaces any callback already waiting, so only the latest pending pay runs after login.
        mOnLoginCallback = callback;
    }

    // 检查是否支持IAP，支持则登录后支付
    private void isBillingSupportedAndPay(final Activity activity, final PayParams params) {
        // Checks that IAP can be used, resolves the fee item to its product code, then pays now or
        // after login. A null environment result or an unknown fee item returns without reporting
        // anything.
        Iap.getIapClient(activity).isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult isEnvReadyResult) {
                if (isEnvReadyResult == null)
                    return;
                Log.i(TAG, "result: " + isEnvReadyResult.getReturnCode());
                FeeItem item = mFeeInfo.getFeeItem(params.getPayId(), params.getPayPrice());
                if (item == null)
                    return;
                // The fee item's code is the product id that getBuyIntent sends to IAP.
                params.setPayCode(item.getCode());

                // Not logged in: the pay waits in the one-shot callback that checkLogin fires
                // after verification; if login never succeeds, the pay never starts.
                if (!isLogined) {
                    setOnLoginCallback(new OnLoginCallback() {
                        @Override
                        public void onLoginSuccess() {

                            huaweiPay(activity, params);
                        }
                    });
                    huaweiLogin(activity);
                } else {

                    huaweiPay(activity, params);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                //不支持IAP，或者发生其他错误
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    Log.i(TAG, "isBillingSupported OnFailureListener，statusCode：" + status.getStatusCode());

                    // Any IapApiException here is reported as a failed pay right away, before a
                    // not-logged-in status tries its resolution. Other exception types are not
                    // reported.
                    params.setPayResult(1);
                    params.setReason("支付失败");
                    params.setReasonCode(status.getStatusCode() + "");

                    onPayFinish(params);

                    // Per its log, 60050 is the not-logged-in status, and its resolution is
                    // started under REQ_CODE_NOT_LOGIN when the status has one. 60054, logged as
                    // IAP not being supported where the user is, is only logged.
                    if (status.getStatusCode() == 60050) {
                        Log.i(TAG, "未登录");
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, REQ_CODE_NOT_LOGIN);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        Log.i(TAG, "当前服务地不支持IAP");
                    }
                }
            }
        });
    }

    @Override
    public void pay(final Activity activity, final PayParams params) {
        // Before init has finished, the pay is reported at once with result -2.
        if (!isInited()) {
            params.setPayResult(-2);
            onPayFinish(params);
            return;
        }

        // Calls within 2000 ms of the last accepted one are dropped with no callback. For example,
        // pays at t=10000 and t=11500 ms run only the first, while one at t=12000 runs because
        // 12000-10000 is not below 2000.
        if (System.currentTimeMillis() - lastPayTime < 2000)
            return;

        // The timestamp is taken before the asynchronous checks, so even a pay that later fails
        // blocks the next 2 seconds.
        lastPayTime = System.currentTimeMillis();


        isBillingSupportedAndPay(activity, params);
    }

    /**
     * Fetches the purchase record for consumables and logs each entry that parses; nothing is
     * consumed or reported.
     */
    private void getPurchaseHistory(Activity activity) {
        final int TYPE = 0; // 0: consumable 1: non-consumable 2: auto-renewable subscription 3: unrenewable subscription
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(TYPE);

        Iap.getIapClient(activity).obtainOwnedPurchaseRecord(ownedPurchasesReq).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult ownedPurchasesResult) {
                if (ownedPurchasesResult != null) {
                    Log.i(TAG, "returncode: " + ownedPurchasesResult.getReturnCode());
                    if (ownedPurchasesResult.getInAppPurchaseDataList() != null) {
                        for (int i = 0; i < ownedPurchasesResult.getInAppPurchaseDataList().size(); i++) {

                            String inAppPurchaseData = ownedPurchasesResult.getInAppPurchaseDataList().get(i);
                            String inAppSignature = ownedPurchasesResult.getInAppSignature().get(i);

                            InAppPurchaseData purchaseData = null;
                            try {
                                purchaseData = new InAppPurchaseData(inAppPurchaseData);
                                Log.i(TAG, "history data is: " + inAppPurchaseData);

                            } catch (JSONException e) {

                            }
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    Log.i(TAG, "getPurchaseHistory onFailure: statusCode=" + status.getStatusCode());
                }
            }
        });
    }

    /**
     * Starts the purchase for params whose pay code was already set from the fee item.
     */
    final void huaweiPay(final Activity activity, final PayParams params) {
        getBuyIntent(activity, params);
    }


    /**
     * 创建购买请求并拉起支付页面
     */
    private void getBuyIntent(final Activity activity, final PayParams params) {

        // The key for this purchase is the millisecond time followed by a random double in [0,
        // 1000) as text; for example, time 1700000000000 and random 0.25 give
        // "1700000000000250.0". It is sent as the developer payload and also names the preferences
        // file that holds the params.
        final String developerPayload = String.valueOf(System.currentTimeMillis()) + Math.random() * 1000;
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(params.getPayCode());
        req.setPriceType(0);
        req.setDeveloperPayload(developerPayload);


        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // Obtain the payment result.
                if (result != null) {
                    // A null result ends here with nothing reported.
                    Status status = result.getStatus();
                    Log.i(TAG, "getBuyIntent" + status.getStatusCode() + " " + status.getStatusMessage());


                    try {
                        // you should pull up the page to complete the payment process.
                        mPayParams = params;
                        // The params are committed to preferences before the purchase page opens,
                        // so getPurchases can still match a purchase whose result never returns.
                        setPayParamsPref(developerPayload, mPayParams);

                        // The payment UI's result returns to onActivityResult under
                        // REQ_CODE_GO_PAY.
                        status.startResolutionForResult(activity, REQ_CODE_GO_PAY);
                    } catch (IntentSender.SendIntentException exp) {
                        // If the page cannot be started, the stored params are removed again and
                        // no result is reported to the caller.
                        removePayParamsPref(developerPayload);
                        exp.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Log.i(TAG, "onFailure: returnCode=" + returnCode + ";status:" + status.getStatusMessage());

                    // Product already owned means an earlier purchase was not consumed, so
                    // getPurchases consumes it and delivers it through the inventory callback;
                    // this pay itself gets no onPayFinish. Other failures are only logged.
                    if (returnCode == OrderStatusCode.ORDER_PRODUCT_OWNED) {//商品已经拥有
                        Log.i(TAG, "商品已经拥有,执行查询流程");

                        getPurchases(activity);
                    }
                }
            }
        });
    }

    //价格(分)转为元字符串
    private String getPrice(int price) {
        // Worked values: 5 gives "0.05", 45 gives "0.45", 1234 gives 12 + "." + 3 + 4 = "12.34",
        // and 0 or a negative amount gives "0".
        if (price > 0 && price < 10) {
            return "0.0" + price;
        } else if (price >= 10 && price < 100) {
            return "0." + price;
        } else if (price >= 100) {
            return price / 100 + "." + (price % 100 / 10) + (price % 10);
        } else {
            return "0";
        }
    }

    /**
     * 生成包含userdata/prjid/appid的透传参数
     */
    private String getExtReserved(PayParams params) {

        // Serialises userdata, prjid and appid into a JSON object string; HashMap gives the keys
        // no fixed order. The null return is reached only if UTF-8 were unsupported, and UTF-8 is
        // a standard charset.
        Map<String, String> reserved = new HashMap<>();
        reserved.put("userdata", params.getUserdata());
        reserved.put("prjid", Utils.get_prjid());
        reserved.put("appid", Utils.get_appid());

        String realbackParams = null;
        try {
            realbackParams = new String(new JSONObject(reserved).toString().getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return realbackParams;

    }


    /**
     * Stores each purchase's params in its own preferences file, named "payparams_" followed by
     * the key, as one string per PayParams2HashMap entry. commit is synchronous, so the data is on
     * disk before getBuyIntent opens the purchase page.
     */
    final void setPayParamsPref(String orderId, PayParams payParams) {

        SharedPreferences prefs = mActivity.getSharedPreferences("payparams_" + orderId, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Map<String, String> paramMap = PayParams.PayParams2HashMap(payParams);

        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }


    /**
     * Empties the key's preferences and commits, so getPayParamsPref returns null for that key
     * afterwards; it then deletes a file at the built path under the app's shared_prefs directory
     * if one exists.
     */
    final void removePayParamsPref(String orderId) {
        mActivity.getSharedPreferences("payparams_" + orderId, Activity.MODE_PRIVATE)                .edit()
                .clear()
                .commit();

        File preferencesFile = new File("/data/data/" + mActivity.getPackageName() + "/shared_prefs", "payparams_" + orderId);
        if (preferencesFile.exists()) {
            preferencesFile.delete();
        }
    }


    /**
     * Rebuilds PayParams from the key's preferences file, or returns null when the file holds
     * nothing. An unknown key gives the same null, because getSharedPreferences on a new name
     * yields an empty set.
     */
    final PayParams getPayParamsPref(String orderId) {

        SharedPreferences prefs = mActivity.getSharedPreferences("payparams_" + orderId, Activity.MODE_PRIVATE);
        Map<String, ?> maps = prefs.getAll();

        // The unchecked cast holds because setPayParamsPref writes only strings.
        Map<String, String> paramMap = new HashMap<>((Map<? extends String, ? extends String>) maps);
        int valueSize = paramMap.size();
        if (valueSize > 0) {
            return new PayParams(paramMap);
        }

        return null;
    }

    /**
     * Hides the floating game menu on the UI thread every time the activity pauses.
     */
    @Override
    public void onPause(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                BuoyClient buoyClient = Games.getBuoyClient(activity);
                if (buoyClient != null) {

                    Log.d(TAG, "onPause ------- hideFloatWindow -------");
                    isShowingFloatWindow = false;
                    buoyClient.hideFloatWindow();
                }
            }
        });
    }


    //在onResume中显示悬浮窗
    @Override
    public void onResume(final Activity activity) {
        super.onResume(activity);


        // Shows the floating menu on every resume, without the isLogined check that
        // showFloatWindow applies, and on the calling thread.
        BuoyClient buoyClient = Games.getBuoyClient(activity);
        if (buoyClient != null) {

            Log.d(TAG, "onResume ------- showFloatWindow -------");
            isShowingFloatWindow = true;
            buoyClient.showFloatWindow();
        }


    }

    /**
     * Shows the floating menu only after checkLogin has accepted the player, posting the call to
     * the UI thread.
     */
    private void showFloatWindow(final Activity activity) {
        if (!isLogined) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BuoyClient buoyClient = Games.getBuoyClient(activity);
                if (buoyClient != null) {
                    Log.d(TAG, "------- showFloatWindow -------");
                    isShowingFloatWindow = true;
                    buoyClient.showFloatWindow();
                }
            }
        });
    }

    /**
     * Disconnects apiClient and sets it to null on the UI thread; the null check makes a repeated
     * call do nothing.
     */
    @Override
    public void onDestroy(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (apiClient != null) {

                    Log.e(TAG, "2 onDestroy disconnect");
                    apiClient.disconnect();
                    apiClient = null;
                }
            }
        });
    }

    /**
     * 检查HMS版本是否不低于3.0.3
     */
    final boolean checkHMSVersion303(Context context) {
        Log.d(TAG, "------- check HMS version -------");
        PackageInfo pkgInfo = null;
        try {
            // 获取HMS的版本号
            pkgInfo = context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pkgInfo == null) {
            Log.d(TAG, "have no HMS");
            return false;
        } else {
            Log.d(TAG, "HMS versionCode:" + pkgInfo.versionCode);
            Log.d(TAG, "HMS versionName:" + pkgInfo.versionName);
            String ver303 = "3.0.3";
            return !compareVersions(ver303, pkgInfo.versionName);
        }
    }

    /**
     * Returns true only when curr is strictly newer than ver, comparing the dot-separated parts as
     * integers from the left; equal versions and empty strings give false. Every part must be a
     * decimal number, or Integer.parseInt throws NumberFormatException, which neither this method
     * nor checkHMSVersion303 catches.
     */
    private boolean compareVersions(String curr, String ver) {
        if (TextUtils.equals(curr, "") || TextUtils.equals(ver, "")) {
            return false;
        } else {
            String[] currents = curr.split("\\.");
            String[] vers = ver.split("\\.");

            // Same number of parts: the first part that differs decides, and if all are equal the
            // loop falls through to false.
            if (currents.length == vers.length) {
                for (int i = 0; i < currents.length; i++) {
                    if (Integer.parseInt(currents[i]) > Integer.parseInt(vers[i])) {
                        return true;
                    } else if (Integer.parseInt(currents[i]) < Integer.parseInt(vers[i])) {
                        return false;
                    }
                }
            } else if (currents.length > vers.length) {
                // curr has more parts: once the common parts are equal, curr is newer only if one
                // of its remaining parts is non-zero. For "3.0.3" against "3.0", parts 3 and 0
                // match, then j starts at index 1, reads 0, moves on to 3, which is non-zero, and
                // returns true.
                for (int i = 0; i < vers.length; i++) {
                    if (Integer.parseInt(currents[i]) > Integer.parseInt(vers[i])) {
                        return true;
                    } else if (Integer.parseInt(currents[i]) < Integer.parseInt(vers[i])) {
                        return false;
                    } else if (Integer.parseInt(currents[i]) == Integer.parseInt(vers[i])) {
                        // A one-part ver that matches ends the loop, so "3.0.3" against "3"
                        // reaches the final false.
                        if (vers.length == 1) {
                            break;
                        } else if (i == vers.length - 1) {
                            for (int j = i; j < currents.length; j++) {
                                if (Integer.parseInt(currents[j]) != 0) {
                                    return true;
                                } else if (j == currents.length - 1) {
                                    return false;
                                }
                            }
                            break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < currents.length; i++) {
                    if (Integer.parseInt(currents[i]) > Integer.parseInt(vers[i])) {
                        return true;
                    } else if (Integer.parseInt(currents[i]) < Integer.parseInt(vers[i])) {
                        return false;
                    } else if (Integer.parseInt(currents[i]) == Integer.parseInt(vers[i])) {
                        if (currents.length == 1) {
                            return false;
                        } else if (i == currents.length - 1) {
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String getMarketPackage() {
        return "com.huawei.gamebox";
    }

}
