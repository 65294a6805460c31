/*
 * Test helpers shared by the game's Robolectric tests. Robolectric shadows turn calls to the
 * game's returnConsumption and to the analytics agents into lines of one static list, and helpers
 * put in a SIM and read back lines logged under a tag. The tests list the analytics shadows in
 * @Config, clear calls, drive the game, then compare calls with expected strings such as
 * "returnConsumption 9 false". The carrier stubs report themselves through Log instead, which
 * ShadowLog captures and logs and lastLog read back. When a test adds the two billing shadows,
 * they store the SDK's callback instead of answering it, so the test can answer with any code.
 */
package com.torrenia.icecrush2.mi;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/** Robolectric shadows, among the tests alone, that record what the game hands on to the native game and analytics. */
public class Recorded {

    /**
     * One list shared by all the shadows. It is static, so it lasts across tests and callers must
     * clear it. Lines keep call order, with the name first and then the arguments.
     */
    public static final List<String> calls = new ArrayList<>();

    /** Puts a SIM of that operator in the device. */
    public static void putSim(String operator) {
        // The game picks its carrier from this TelephonyManager's SIM operator, so a test calls
        // this before the Application or activity set-up it wants to affect.
        Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
    }

    public static List<String> logs(String tag) {
        // Messages only, in the order ShadowLog captured them. The carrier stubs log each call
        // under their own tag, so this is how the tests see what reached them.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    public static String lastLog(String tag) {
        List<String> logs = logs(tag);
        // Throws if nothing was logged under the tag, since get(-1) is out of range.
        return logs.get(logs.size() - 1);
    }

    /**
     * Extends ShadowActivity so that IceCrush keeps Robolectric's usual activity shadow while this
     * one method is replaced.
     */
    @Implements(IceCrush.class)
    public static class ShadowIceCrush extends org.robolectric.shadows.ShadowActivity {
        @Implementation
        protected void returnConsumption(int dealType, boolean success) {
            // Only this method of IceCrush is replaced. The line records the deal type and whether
            // it was paid, for example returnConsumption 9 false.
            calls.add("returnConsumption " + dealType + " " + success);
        }
    }

    /**
     * Each level, item and pay call becomes one line. The doubles print with a decimal point, so a
     * price of 5 shows as 5.0.
     */
    @Implements(UMGameAgent.class)
    public static class ShadowUMGameAgent {
        @Implementation
        protected static void startLevel(String level) {
            calls.add("startLevel " + level);
        }

        @Implementation
        protected static void finishLevel(String level) {
            calls.add("finishLevel " + level);
        }

        @Implementation
        protected static void failLevel(String level) {
            calls.add("failLevel " + level);
        }

        @Implementation
        protected static void use(String item, int amount, double price) {
            calls.add("use " + item + " " + amount + " " + price);
        }

        @Implementation
        protected static void buy(String item, int amount, double price) {
            calls.add("buy " + item + " " + amount + " " + price);
        }

        @Implementation
        protected static void pay(double money, double coin, int source) {
            // Pay lines read money, coin and source, for example pay 6.0 60.0 5.
            calls.add("pay " + money + " " + coin + " " + source);
        }
    }

    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        @Implementation
        protected static void onEvent(Context context, String id) {
            calls.add("onEvent " + id);
        }

        @Implementation
        protected static void onEvent(Context context, String id, Map<String, String> values) {
            // The map prints with its own toString, for example onEvent t_level1 {level=9}.
            calls.add("onEvent " + id + " " + values);
        }

        /**
         * Pause and resume are recorded by name alone, in the same list and order as the other
         * calls.
         */
        @Implementation
        protected static void onPause(Context context) {
            calls.add("onPause");
        }

        @Implementation
        protected static void onResume(Context context) {
            calls.add("onResume");
        }
    }

    /** Keeps China Mobile's callback unanswered, so that a test gives the answer. */
    @Implements(GameInterface.class)
    public static class ShadowGameInterface {
        /**
         * Static and overwritten by each doBilling, so it holds the latest purchase's callback;
         * nothing here clears it.
         */
        public static GameInterface.IPayCallback callback;

        @Implementation
        protected static void doBilling(android.app.Activity activity, boolean useSms, boolean repeated,
                String billingIndex, String cpParam, GameInterface.IPayCallback payCallback) {
            // Only doBilling is shadowed, so initializeApp and viewMoreGames still run the stub
            // and log.
            callback = payCallback;
        }
    }

    /** Keeps Xiaomi's pay listener unanswered, so that a test gives the answer. */
    @Implements(MiCommplatform.class)
    public static class ShadowMiCommplatform {
        /**
         * Static and overwritten by each miUniPay, so it answers only the latest purchase; nothing
         * here clears it.
         */
        public static OnPayProcessListener listener;

        @Implementation
        protected void miUniPay(android.app.Activity activity, MiBuyInfo buyInfo, OnPayProcessListener payListener) {
            // Init, miLogin and miAppExit are not shadowed and keep the stub's behaviour.
            listener = payListener;
        }
    }
}
