// Stand-in for Xiaomi's game SDK (sign-in and billing; not served by any registry): logs each call,
// signs no one in, never bills, answers unpaid, and lets the player exit.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {

    private static final String TAG = "MiCommplatform";

    /** Answer to a login when no player is signed in. */
    private static final int LOGIN_FAILED = -1;
    /** Answer to a purchase that failed. */
    private static final int PAY_FAILED = -18003;
    /** Answer to the exit dialog when the player chose to exit. */
    private static final int EXIT = 10001;

    private static MiCommplatform instance;

    private final MiAppInfo appInfo;

    private MiCommplatform(MiAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public static void Init(Context context, MiAppInfo appInfo) {
        Log.i(TAG, "Init " + appInfo);
        instance = new MiCommplatform(appInfo);
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        Log.i(TAG, "miLogin " + appInfo);
        // Fails at once, where the real SDK shows its login screen first.
        listener.finishLoginProcess(LOGIN_FAILED, null);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay " + buyInfo);
        // Fails at once, where the real SDK shows its pay screen first.
        listener.finishPayProcess(PAY_FAILED);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        Log.i(TAG, "miAppExit");
        // Answers exit at once, without the real SDK's exit dialog.
        listener.onExit(EXIT);
    }
}
