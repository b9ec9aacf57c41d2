// Stand-in for HMS account's entry: the device's account, signed in unless a run signs it out.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import org.json.JSONException;

import java.util.UUID;

public class HuaweiIdAuthManager {
    private static final String EXTRA_ACCOUNT = "account";
    private static boolean signedIn = true;

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(params);
    }

    public static boolean isSignedIn() {
        return signedIn;
    }

    public static void setSignedIn(boolean value) {
        signedIn = value;
    }

    public static AuthHuaweiId account(boolean idToken) {
        // The ID token here is a random UUID, not a signed token as HMS issues.
        return new AuthHuaweiId(PlayersClientImpl.player.getOpenId(), PlayersClientImpl.player.getDisplayName(),
                idToken ? UUID.randomUUID().toString() : "");
    }

    /**
     * A person signs in on this sign-in page: the page's result, which parseAuthResultFromIntent reads.
     */
    public static Intent signIn(Intent page) throws JSONException {
        // Any page signs in the device's player at once; no person enters credentials.
        signedIn = true;
        return new Intent().putExtra(EXTRA_ACCOUNT, account(page.getBooleanExtra("idToken", false)).toJson());
    }

    /**
     * The sign-in page's result: the account, or a failure when the page was left without one.
     */
    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        String json = data.getStringExtra(EXTRA_ACCOUNT);
        try {
            if (json != null) {
                return Task.forResult(AuthHuaweiId.fromJson(json));
            }
        } catch (JSONException e) {
            return Task.forException(e);
        }
        return Task.forException(new ApiException(new Status(2012, "sign in cancelled", null)));
    }
}
