// Stand-in for HMS games' player.
package com.huawei.hms.jos.games.player;

public class Player {
    private final String playerId;
    private final String displayName;
    private final String openId;
    private final String playerSign;
    private final String signTs;
    private final int level;

    public Player(String playerId, String displayName, String openId, String playerSign, String signTs, int level) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.openId = openId;
        this.playerSign = playerSign;
        this.signTs = signTs;
        this.level = level;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPlayerSign() {
        return playerSign;
    }

    public String getSignTs() {
        return signTs;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "Player{" + playerId + ", " + displayName + ", level " + level + "}";
    }
}
