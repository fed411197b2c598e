// Stand-in for HMS game service init (not served by any registry): init succeeds, unless a
// test's own call made the next one fail with a code (failNextInit).
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class JosAppsClient {

    private static int nextFailure;

    /** Test hook: the next init fails with this status code. */
    public static void failNextInit(int statusCode) {
        nextFailure = statusCode;
    }

    public Task<Void> init(AppParams params) {
        int failure = nextFailure;
        nextFailure = 0;
        return Task.complete(null, failure == 0 ? null : new ApiException(failure, "init failed"));
    }
}
