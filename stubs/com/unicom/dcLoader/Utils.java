// Stand-in for China Unicom's billing SDK (not served by any registry): logs each call, never bills, answers unpaid.
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {

    private static final String TAG = "Utils";

    /** Result code of a purchase that failed. */
    private static final int PAY_FAILED = 2;

    private static final Utils INSTANCE = new Utils();

    private boolean init;

    public interface UnipayPayResultListener {
        void PayResult(String transactionid, int resultCode, int resultCodeMsg, String aes);
    }

    public static Utils getInstances() {
        return INSTANCE;
    }

    public void initSDK(Context context, UnipayPayResultListener listener) {
        Log.i(TAG, "initSDK " + context.getPackageName());
        init = true;
    }

    public boolean isInit() {
        return init;
    }

    public void pay(Context context, String code, UnipayPayResultListener listener) {
        Log.i(TAG, "pay " + code);
        // Fails at once, where the real SDK shows its payment screen and answers later.
        listener.PayResult(null, PAY_FAILED, 0, null);
    }

    public void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public void onResume(Context context) {
        Log.i(TAG, "onResume");
    }
}
