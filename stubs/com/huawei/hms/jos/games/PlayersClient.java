// Stand-in for HMS's players client (not served by any registry).
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;

public interface PlayersClient {
    Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId);
}
