/*
 * A plain holder of three public strings, read through UserStatus and logged by
 * PlaytimeTipsManager.
 */
package com.lanreLio.PayAgents;

/**
 * The HMS sign that vouches for a player's real-name status.
 */
public class GameAuthSign {
    public String action;
    public String sign;
    public String ts;
}
