// Stand-in for HMS account's sign-in service on this device.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService {
    public static final String SIGN_IN_PAGE = "com.huawei.hms.account.SIGN_IN";

    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthService(HuaweiIdAuthParams params) {
        this.params = params;
    }

    /**
     * Succeeds while the device has a signed-in account.
     */
    public Task<AuthHuaweiId> silentSignIn() {
        // Answers at once with a finished task, unlike HMS, which completes it after contacting
        // the account service.
        if (!HuaweiIdAuthManager.isSignedIn()) {
            return Task.forException(new ApiException(new Status(2002, "sign in required", null)));
        }
        return Task.forResult(HuaweiIdAuthManager.account(params.isIdToken()));
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_PAGE).putExtra("idToken", params.isIdToken());
    }
}
