// Stand-in for HMS IAP's list of purchases: data JSON, signatures and product ids, in step.
package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList = new ArrayList<>();
    private final List<String> inAppSignature = new ArrayList<>();
    private final List<String> itemList = new ArrayList<>();

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }

    public List<String> getItemList() {
        return itemList;
    }

    /**
     * Always reports success in this stub, unlike HMS, where the code gives the query's outcome.
     */
    public int getReturnCode() {
        return OrderStatusCode.ORDER_STATE_SUCCESS;
    }
}
