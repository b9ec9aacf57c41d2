// Stand-in for HMS's API client: connects when the device has HMS Core (package com.huawei.hwid)
// and answers on the main looper.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener failedListener;

    public static class Builder {
        private final HuaweiApiClient client = new HuaweiApiClient();

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return client;
        }
    }

    /**
     * Here connecting depends only on package com.huawei.hwid being installed, and a failure
     * always carries SERVICE_MISSING. The real client can fail with other codes.
     */
    public void connect(Activity activity) {
        boolean hasHms;
        try {
            activity.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            hasHms = true;
        } catch (PackageManager.NameNotFoundException e) {
            hasHms = false;
        }
        final boolean ok = hasHms;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok && callbacks != null) {
                    callbacks.onConnected();
                } else if (!ok && failedListener != null) {
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                }
            }
        });
    }

    public void disconnect() {
    }
}
