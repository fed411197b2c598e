// Stand-in for an HMS result status (not served by any registry).
package com.huawei.hms.support.hwid.result;

public class Status {

    private final int statusCode;

    Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
