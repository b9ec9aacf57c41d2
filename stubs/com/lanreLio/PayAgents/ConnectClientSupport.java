// Stand-in for the HMS Core game-service connection: it reports the device's HMS API level (a
// run sets it) and the signed-in player's real-name status and sign.
package com.lanreLio.PayAgents;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

public class ConnectClientSupport {
    /** The device's HMS API level. */
    public static int apiLevel = 20403300;
    /** The signed-in player's real-name status. */
    public static int playerStatus = 1;

    private static final ConnectClientSupport instance = new ConnectClientSupport();
    private icallback callback;
    private int mApiLevel;

    public interface icallback {
        void onFinished();

        default void onIntentFinished(Intent intent) {
        }
    }

    public interface IQueryPlayerArrived {
        void arriveWithPlayer(PlayerInfo playerInfo);
    }

    public interface IQueryGameSignArrived {
        void arriveWithGameSign(GameSignInfo gameSignInfo);
    }

    public static ConnectClientSupport get() {
        return instance;
    }

    public void connect(Activity activity, icallback cb) {
        mApiLevel = apiLevel;
        cb.onFinished();
    }

    public void setCallback(icallback cb) {
        callback = cb;
    }

    public void doConnect(Activity activity) {
        mApiLevel = apiLevel;
        if (callback != null) {
            callback.onFinished();
        }
    }

    public int getmApiLevel() {
        return mApiLevel;
    }

    public void queryPlayerInfo(IQueryPlayerArrived cb) {
        cb.arriveWithPlayer(fill(new PlayerInfo()));
    }

    public void queryGameSign(IQueryGameSignArrived cb) {
        cb.arriveWithGameSign(fill(new GameSignInfo()));
    }

    private static <T extends PlayerInfo> T fill(T info) {
        if (!HuaweiIdAuthManager.isSignedIn()) {
            info.retCode = -1;
            return info;
        }
        Player player = PlayersClientImpl.player;
        info.status = playerStatus;
        info.hwAction = getActionOf(player);
        info.hwAuthSign = player.getPlayerSign();
        info.hwTs = player.getSignTs();
        return info;
    }

    private static String getActionOf(Player player) {
        return "com.huawei.gamebox.realname." + player.getPlayerId();
    }

    public String getAction() {
        return HuaweiIdAuthManager.isSignedIn() ? getActionOf(PlayersClientImpl.player) : null;
    }

    public String getTimestamp() {
        return HuaweiIdAuthManager.isSignedIn() ? PlayersClientImpl.player.getSignTs() : null;
    }

    public String getCertificateSign() {
        return HuaweiIdAuthManager.isSignedIn() ? PlayersClientImpl.player.getPlayerSign() : null;
    }
}
