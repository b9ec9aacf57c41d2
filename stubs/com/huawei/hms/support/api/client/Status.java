// Stand-in for HMS's Status: a code, a message and an optional resolution page.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class Status {
    private final int code;
    private final String message;
    private final Intent resolution;

    public Status(int code, String message, Intent resolution) {
        this.code = code;
        this.message = message;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return code;
    }

    public String getStatusMessage() {
        return message;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    /**
     * Starts the resolution page for a result.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IntentSender.SendIntentException("no resolution for status " + code);
        }
        activity.startActivityForResult(resolution, requestCode);
    }
}
