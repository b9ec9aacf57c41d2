// Stand-in for HMS account's signed-in account.
package com.huawei.hms.support.hwid.result;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthHuaweiId {
    private final String openId;
    private final String displayName;
    private final String idToken;

    public AuthHuaweiId(String openId, String displayName, String idToken) {
        this.openId = openId;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public static AuthHuaweiId fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        return new AuthHuaweiId(o.getString("openId"), o.getString("displayName"), o.optString("idToken"));
    }

    public String getIdToken() {
        return idToken;
    }

    public String toJson() throws JSONException {
        return new JSONObject().put("openId", openId).put("displayName", displayName).put("idToken", idToken).toString();
    }
}
