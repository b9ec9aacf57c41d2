/*
 * An eager singleton that ends each pay. onPayFinish either hands a failed pay back to the
 * registered second-pay callback or tells the game through MmChnlManager.nativePayCallback, while
 * restored purchases always go straight to the game. The second-pay count and the callback are
 * shared by all pays and must be set before pays finish.
 */
package unnamed;

import android.util.Log;

import com.libVigame.MmChnlManager;

/**
 * Hands finished pays to the game; a failed pay below the second-pay count is paid once more
 * through the agent's callback instead.
 */
public class PayManager {
    private static final String TAG = "PayManager";
    private static final PayManager sInstance = new PayManager();

    /**
     * Zero by default, and payTimes starts at 1, so no pay is repeated until setSecondPay raises
     * this count.
     */
    private int mSecondPay = 0;
    private PaySecondCallback mPaySecondCallback;

    public interface PaySecondCallback {
        void onPay(PayParams params);
    }

    public static PayManager getInstance() {
        return sInstance;
    }

    public void setSecondPay(int times) {
        mSecondPay = times;
    }

    public void setPaySecondCallback(PaySecondCallback callback) {
        mPaySecondCallback = callback;
    }

    public void onPayFinish(PayParams params) {
        Log.i(TAG, "onPayFinish " + params);
        // With setSecondPay(2), a failed pay (result 1) with payTimes 1 passes 1 < 2 and goes to
        // the callback; when it comes back with payTimes 2, 2 < 2 fails and it reaches the game.
        // Successful pays always go to the game, and so does any pay when no callback is set.
        if (params.getPayResult() == 1 && params.getPayTimes() < mSecondPay && mPaySecondCallback != null) {
            mPaySecondCallback.onPay(params);
            return;
        }
        MmChnlManager.nativePayCallback(params.toString(), params.getPayResult());
    }

    /**
     * A restored purchase: the game is told like a finished pay.
     */
    public void onGotInventoryFinish(PayParams params) {
        Log.i(TAG, "onGotInventoryFinish " + params);
        MmChnlManager.nativePayCallback(params.toString(), params.getPayResult());
    }
}
