// Stand-in for China Mobile's game billing SDK (not served by any registry): logs each call, never bills, answers unpaid.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GameInterface {

    private static final String TAG = "GameInterface";

    /** Result code of a purchase that was not paid. */
    private static final int BILLING_FAILED = 2;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public static void initializeApp(Activity activity) {
        Log.i(TAG, "initializeApp " + activity.getPackageName());
    }

    public static void doBilling(Activity activity, boolean useSms, boolean repeated, String billingIndex,
            String cpParam, IPayCallback callback) {
        Log.i(TAG, "doBilling " + billingIndex);
        // Answers unpaid at once on the calling thread, where the real SDK bills and answers
        // later.
        callback.onResult(BILLING_FAILED, billingIndex, null);
    }

    public static void viewMoreGames(Context context) {
        Log.i(TAG, "viewMoreGames");
    }
}
