// Stand-in for HMS IAP, a billing service: one in-memory store on this device, which answers
// unpaid unless a run's own call pays on the payment page.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Iap {
    /**
     * Ignores the activity; every client shares one static store, so purchases persist across
     * clients until reset.
     */
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }

    /**
     * A person pays on this payment page: the purchase is owned from then on.
     */
    public static void pay(Intent page) throws JSONException {
        JSONObject data = new JSONObject()
                .put("productId", page.getStringExtra(IapClient.EXTRA_PRODUCT))
                .put("purchaseToken", UUID.randomUUID().toString())
                .put("developerPayload", page.getStringExtra(IapClient.EXTRA_PAYLOAD))
                .put("purchaseState", 0);
        IapClient.purchases.put(data.getString("purchaseToken"), data);
    }

    /**
     * The environment check fails with this status from now on; null makes it pass again.
     */
    public static void failEnv(Status status) {
        IapClient.envFailure = status;
    }

    public static void reset() {
        IapClient.envFailure = null;
        IapClient.purchases.clear();
        IapClient.consumed.clear();
    }
}
