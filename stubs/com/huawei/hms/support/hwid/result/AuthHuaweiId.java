// Stand-in for an HMS account (not served by any registry).
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {

    private final String displayName;

    public AuthHuaweiId(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
