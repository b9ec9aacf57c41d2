// Stand-in for HMS games' float window (buoy): it shows and hides.
package com.huawei.hms.jos.games.buoy;

public class BuoyClient {
    private boolean showing;

    /**
     * Only flips a flag in this stub; HMS draws a float window on the screen.
     */
    public void showFloatWindow() {
        showing = true;
    }

    public void hideFloatWindow() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
