// Stand-in for HMS's player (not served by any registry): made from the signed-in account.
package com.huawei.hms.jos.games.player;

public class Player {

    private final String displayName;
    private final long signTs = System.currentTimeMillis();

    Player(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPlayerId() {
        return "player-" + displayName;
    }

    public int getLevel() {
        return 1;
    }

    public long getSignTs() {
        return signTs;
    }

    public String getPlayerSign() {
        return Integer.toHexString((getPlayerId() + signTs).hashCode());
    }
}
