// Stand-in for HMS's sign-in result (not served by any registry): JSON
// {"statusCode":..,"displayName":..}.
package com.huawei.hms.support.hwid.result;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiIdAuthResult {

    private Status status;
    private AuthHuaweiId account;

    public HuaweiIdAuthResult() {
    }

    public HuaweiIdAuthResult(int statusCode, AuthHuaweiId account) {
        this.status = new Status(statusCode);
        this.account = account;
    }

    public HuaweiIdAuthResult fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        status = new Status(object.getInt("statusCode"));
        account = object.has("displayName") ? new AuthHuaweiId(object.getString("displayName")) : null;
        return this;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("statusCode", status.getStatusCode());
            object.put("displayName", account == null ? null : account.getDisplayName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    public Status getStatus() {
        return status;
    }
}
