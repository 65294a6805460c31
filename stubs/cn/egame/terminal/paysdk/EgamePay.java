// Stand-in for China Telecom's billing SDK (not served by any registry): logs each call, never bills, answers unpaid.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {

    private static final String TAG = "EgamePay";

    /** Error code of a purchase that was not paid. */
    private static final int PAY_FAILED = -1;

    public static void init(Activity activity) {
        Log.i(TAG, "init " + activity.getPackageName());
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        Log.i(TAG, "pay " + params.get("toolsAlias"));
        // Fails at once, where the real SDK bills and answers later.
        listener.payFailed(params, PAY_FAILED);
    }
}
