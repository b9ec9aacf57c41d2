// Stand-in for HMS IAP's client, working on the in-memory store that Iap's calls fill.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class IapClient {
    static final String PAY_PAGE = "com.huawei.hms.iap.PAY";
    static final String EXTRA_PRODUCT = "productId";
    static final String EXTRA_PAYLOAD = "developerPayload";

    static Status envFailure;
    /** purchase token -> purchase data, in the order paid */
    static final Map<String, JSONObject> purchases = new LinkedHashMap<>();
    static final Set<String> consumed = new HashSet<>();

    public Task<IsEnvReadyResult> isEnvReady() {
        if (envFailure != null) {
            return Task.forException(new IapApiException(envFailure));
        }
        // Ready unless failEnv has set a status; no account or region check is made.
        return Task.forResult(new IsEnvReadyResult(OrderStatusCode.ORDER_STATE_SUCCESS));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        for (String token : purchases.keySet()) {
            if (!consumed.contains(token) && purchases.get(token).optString("productId").equals(req.getProductId())) {
                return Task.forException(new IapApiException(new Status(OrderStatusCode.ORDER_PRODUCT_OWNED, "product owned", null)));
            }
        }
        Intent page = new Intent(PAY_PAGE).putExtra(EXTRA_PRODUCT, req.getProductId()).putExtra(EXTRA_PAYLOAD, req.getDeveloperPayload());
        return Task.forResult(new PurchaseIntentResult(new Status(OrderStatusCode.ORDER_STATE_SUCCESS, "success", page)));
    }

    /**
     * Paid when the page's purchase is in the store, else cancelled.
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        for (JSONObject purchase : purchases.values()) {
            // Decides by finding the payload in the store rather than reading signed purchase data
            // from the intent, as the real client does.
            if (purchase.optString("developerPayload").equals(data.getStringExtra(EXTRA_PAYLOAD))) {
                return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_SUCCESS, purchase.toString());
            }
        }
        return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, null);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        String token = req.getPurchaseToken();
        if (!purchases.containsKey(token) || !consumed.add(token)) {
            return Task.forException(new IapApiException(new Status(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "not owned", null)));
        }
        return Task.forResult(new ConsumeOwnedPurchaseResult(OrderStatusCode.ORDER_STATE_SUCCESS));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // Ignores the request's fields and returns every unconsumed purchase in one page.
        return Task.forResult(list(false));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchaseRecord(OwnedPurchasesReq req) {
        return Task.forResult(list(true));
    }

    private static OwnedPurchasesResult list(boolean wasConsumed) {
        OwnedPurchasesResult result = new OwnedPurchasesResult();
        for (Map.Entry<String, JSONObject> entry : purchases.entrySet()) {
            if (consumed.contains(entry.getKey()) == wasConsumed) {
                String data = entry.getValue().toString();
                result.getInAppPurchaseDataList().add(data);
                // The signature is a name-based UUID of the data, not one a real public key would
                // verify.
                result.getInAppSignature().add(UUID.nameUUIDFromBytes(data.getBytes()).toString());
                result.getItemList().add(entry.getValue().optString("productId"));
            }
        }
        return result;
    }
}
