// Stand-in for the HMS Core game service's player info: the real-name status and its sign.
package com.lanreLio.PayAgents;

public class PlayerInfo {
    public int retCode;
    public int status;
    public String hwAction;
    public String hwAuthSign;
    public String hwTs;
}
