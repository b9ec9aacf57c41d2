// Stand-in for HMS's game API name, handed to HuaweiApiClient.Builder.addApi.
package com.huawei.hms.support.api.game;

public class HuaweiGame {
    public static final String GAME_API = "HuaweiGame.API";
}
