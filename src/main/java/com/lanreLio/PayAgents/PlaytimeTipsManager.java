/*
 * A single, eagerly created instance that stores the last status sent to it. getUserStatus stays
 * null until the first sendNotifyCMDForHM call.
 */
package com.lanreLio.PayAgents;

import android.util.Log;

/**
 * Play-time tips: keeps the player's real-name status and its HMS sign from the commands it gets.
 */
public class PlaytimeTipsManager {
    private static final String TAG = "PlaytimeTipsManager";
    public static final int GAME_HM_QUERYPLAYER = 1;
    private static final PlaytimeTipsManager sInstance = new PlaytimeTipsManager();

    private UserStatus mUserStatus;

    public static PlaytimeTipsManager getInstance() {
        return sInstance;
    }

    /**
     * The status is stored whatever cmd is, and cmd is only logged. Because the status is stored
     * before the log line reads its GameAuthSign, a null status or sign throws after it has been
     * stored.
     */
    public void sendNotifyCMDForHM(UserStatus userStatus, int cmd) {
        mUserStatus = userStatus;
        Log.i(TAG, "HM cmd " + cmd + ": status=" + userStatus.getStatus() + ", action=" + userStatus.getGameAuthSign().action
                + ", ts=" + userStatus.getGameAuthSign().ts);
    }

    public UserStatus getUserStatus() {
        return mUserStatus;
    }
}
