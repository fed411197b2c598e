// Stand-in for HMS's players client (not served by any registry): the player is the signed-in
// account; no real-name info is known (a null answer), unless a test's own call gives the next
// answer (answerNextExtraInfo).
package com.huawei.hms.jos.games.player;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class PlayersClientImpl implements PlayersClient {

    static final int ERROR_NOT_SIGNED_IN = 7018;
    private static PlayerExtraInfo nextInfo;
    private static int nextFailure;

    /** Test hook: the next extra info answer is info, or a failure when statusCode is not 0. */
    public static void answerNextExtraInfo(PlayerExtraInfo info, int statusCode) {
        nextInfo = info;
        nextFailure = statusCode;
    }

    public Task<Player> getCurrentPlayer() {
        AuthHuaweiId account = HuaweiIdAuthManager.getSignedInAccount();
        if (account == null) {
            return Task.complete(null, new ApiException(ERROR_NOT_SIGNED_IN, "not signed in"));
        }
        return Task.complete(new Player(account.getDisplayName()), null);
    }

    @Override
    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        PlayerExtraInfo info = nextInfo;
        int failure = nextFailure;
        nextInfo = null;
        nextFailure = 0;
        return Task.complete(info, failure == 0 ? null : new ApiException(failure, "no extra info"));
    }
}
