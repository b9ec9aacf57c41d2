// Stand-in for the HMS Core game service's game sign: the same fields as PlayerInfo.
package com.lanreLio.PayAgents;

public class GameSignInfo extends PlayerInfo {
}
