// Stand-in for HMS games' players client: the current player is the device's signed-in player.
package com.huawei.hms.jos.games.player;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

public class PlayersClientImpl {
    /** The device's player; a run may put another. */
    public static Player player = new Player("10086000001", "玩家一号", "open-10086000001",
            "sign-10086000001", String.valueOf(System.currentTimeMillis()), 1);

    /**
     * Returns a task that is already finished, unlike HMS, whose task completes after a service
     * call.
     */
    public Task<Player> getCurrentPlayer() {
        if (!HuaweiIdAuthManager.isSignedIn()) {
            return Task.forException(new ApiException(new Status(7018, "not signed in", null)));
        }
        return Task.forResult(player);
    }
}
