// Stand-in for the update SDK's intent keys.
package com.huawei.updatesdk.service.otaupdate;

public class UpdateKey {
    public static final String INFO = "updatesdk_update_info";
}
