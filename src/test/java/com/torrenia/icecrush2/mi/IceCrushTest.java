/*
 * Robolectric tests of the IceCrush activity itself on a China Mobile SIM: its start-up from the
 * manifest, what it reports to analytics, the exit confirmation and Xiaomi purchases. Each test
 * starts from a freshly set-up activity with Recorded.calls emptied and calls the game's entry
 * points directly. It then compares the recorded analytics and returnConsumption calls, or the
 * Xiaomi stub's log lines, with the expected strings. Xiaomi purchases are either left to the
 * stub, which answers unpaid at once, or held by ShadowMiCommplatform so that the test can give
 * each answer code itself.
 */
package com.torrenia.icecrush2.mi;

import static com.torrenia.icecrush2.mi.Recorded.calls;
import static com.torrenia.icecrush2.mi.Recorded.lastLog;
import static com.torrenia.icecrush2.mi.Recorded.logs;
import static com.torrenia.icecrush2.mi.Recorded.putSim;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Recorded.ShadowIceCrush.class, Recorded.ShadowUMGameAgent.class, Recorded.ShadowMobclickAgent.class})
public class IceCrushTest {

    // The activity that start() sets up fresh for each test.
    private IceCrush game;

    @Before
    public void start() {
        // The SIM goes in before the activity is built, so the activity's set-up runs with
        // operator 46000.
        putSim("46000");
        game = Robolectric.buildActivity(IceCrush.class).setup().get();
        // Drops the analytics onResume from setup(), so each test compares only its own calls.
        calls.clear();
    }

    @Test
    public void startsFromManifestWithGameViewBillingAndLogin() {
        // The manifest names CmgameApplication as the application, and Robolectric creates it from
        // there.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
        ViewGroup content = game.findViewById(android.R.id.content);
        // The Cocos2dxActivity stub's onCreate sets the game's GL view as content, so it is the
        // first child of the content frame.
        assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
        // rtnActivity hands back the running game activity.
        assertEquals(game, IceCrush.rtnActivity());
        // Init is the first Xiaomi call, logged with MiAppInfo's toString of the id, the key and
        // the horizontal orientation.
        assertEquals("Init appId=YOUR_MI_APP_ID appKey=YOUR_MI_APP_KEY orientation=horizontal",
                logs("MiCommplatform").get(0));
        assertTrue(logs("GameInterface").contains("initializeApp com.torrenia.icecrush2.mi"));
        // The Xiaomi stub answers the login with -1, and the game logs that code under the tag
        // jamie.
        assertTrue(logs("jamie").contains("code ============ -1"));
    }

    @Test
    public void reportsPlayToAnalytics() {
        game.startLevel(3);
        game.finishLevel(3, true);
        game.finishLevel(4, false);
        game.useItemWithID(2, 5);
        game.buyItemWithID(6, 7);
        game.sonwLevelUp(1, 9);
        // Level n becomes stage n, and a finished level goes to finishLevel while a lost one goes
        // to failLevel. use and buy get "item" plus the id, a fixed amount of 1 and the second
        // argument as the price, so useItemWithID(2, 5) gives use item2 1 5.0. sonwLevelUp(1, 9)
        // gives event t_level1 with level=9.
        assertEquals(Arrays.asList("startLevel stage3", "finishLevel stage3", "failLevel stage4", "use item2 1 5.0",
                "buy item6 1 7.0", "onEvent t_level1 {level=9}"), calls);
    }

    @Test
    public void exitsOnlyWhenThePlayerConfirms() {
        // 0 leaves the game running and never opens Xiaomi's exit dialog.
        game.cancelBuy(0);
        assertFalse(logs("MiCommplatform").contains("miAppExit"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // -1 ends with the process killed, which ShadowProcess records without stopping the test.
        game.cancelBuy(-1);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void buysTypes11And17FromXiaomi() {
        // Deal type 11 goes to Xiaomi as product chaozhilibao. and type 17 as xueren5, each with a
        // count of 1.
        game.dealConsumption(11);
        shadowOf(Looper.getMainLooper()).idle();
        String first = lastLog("MiCommplatform");
        game.dealConsumption(17);
        shadowOf(Looper.getMainLooper()).idle();
        String second = lastLog("MiCommplatform");
        // The cpOrderId must be 36 characters of hex digits and dashes, the shape of a printed
        // UUID.
        assertTrue(first, first.matches("miUniPay productCode=chaozhilibao\\. cpOrderId=[-0-9a-f]{36} count=1"));
        assertTrue(second, second.matches("miUniPay productCode=xueren5 cpOrderId=[-0-9a-f]{36} count=1"));
        // Field 2 of the split line is the whole cpOrderId part, so this shows that each purchase
        // gets a new order id.
        assertNotEquals(first.split(" ")[2], second.split(" ")[2]);
        // The stub answers -18003, which the game reports as unpaid for both types.
        assertEquals(Arrays.asList("returnConsumption 11 false", "returnConsumption 17 false"), calls);
        assertEquals(0, IceCrush.m_iDealType);
    }

    @Test
    @Config(shadows = Recorded.ShadowMiCommplatform.class)
    public void xiaomiAnswersPaidOnlyForZero() {
        // 0 pays; -18004, -18003 and -1 are unpaid; -18006 is checked for leaving no trace.
        int[] codes = {0, -18004, -18003, -1, -18006};
        for (int code : codes) {
            game.dealConsumption(11);
            shadowOf(Looper.getMainLooper()).idle();
            // The held listener answers the purchase just made, since each miUniPay overwrites it.
            Recorded.ShadowMiCommplatform.listener.finishPayProcess(code);
        }
        // Paid deal 11 gives pay 30.0 money, 244.0 coin and source 5, plus event q_AddJing. There
        // are only four returnConsumption lines for five codes, because -18006 reported nothing.
        assertEquals(Arrays.asList("pay 30.0 244.0 5", "onEvent q_AddJing", "returnConsumption 11 true",
                "returnConsumption 11 false", "returnConsumption 11 false", "returnConsumption 11 false"), calls);
        // -18006 neither reported the deal nor cleared it, so type 11 is still pending.
        assertEquals(11, IceCrush.m_iDealType);
    }
}
