/*
 * A mutable pair of an int status and a GameAuthSign; they stay 0 and null until set, and
 * PlaytimeTipsManager's log line reads the sign.
 */
package com.lanreLio.PayAgents;

/**
 * A player's real-name status and the HMS sign for it.
 */
public class UserStatus {
    private int status;
    private GameAuthSign gameAuthSign;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public GameAuthSign getGameAuthSign() {
        return gameAuthSign;
    }

    public void setGameAuthSign(GameAuthSign gameAuthSign) {
        this.gameAuthSign = gameAuthSign;
    }
}
