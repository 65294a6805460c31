/*
 * Robolectric tests that run the game on each carrier's SIM and check which billing and analytics
 * calls come out. Each test puts a SIM operator code in, runs the Application's set-up again and
 * builds the IceCrush activity. It then reads the carrier stubs' log lines through Recorded.logs,
 * and the shadowed analytics and returnConsumption calls through Recorded.calls. Each purchase is
 * followed by idling the main looper, so that work it queued there runs before the outcome is
 * read. The shared calls list is cleared before each test and again after start-up, so only the
 * test's own calls are compared.
 */
package com.torrenia.icecrush2.mi;

import static com.torrenia.icecrush2.mi.Recorded.calls;
import static com.torrenia.icecrush2.mi.Recorded.lastLog;
import static com.torrenia.icecrush2.mi.Recorded.logs;
import static com.torrenia.icecrush2.mi.Recorded.putSim;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Recorded.ShadowIceCrush.class, Recorded.ShadowUMGameAgent.class, Recorded.ShadowMobclickAgent.class})
public class CarrierTest {

    // Robolectric built this application from the manifest before the test ran, so its first
    // onCreate saw no SIM put in by the test; start() runs onCreate again for that reason.
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        // calls is static and shared by every test class, so this drops entries left by an earlier
        // test.
        calls.clear();
    }

    /** Puts the SIM of that operator in, runs the Application's set-up for it and starts the game. */
    private ActivityController<IceCrush> start(String operator) {
        putSim(operator);
        // Running the Application's set-up again after putSim lets it initialise the SDK of this
        // operator's carrier, as the set-up lines checked in buysFromTheSimsCarrier show.
        app.onCreate();
        // setup() takes the activity through create, start and resume, and resuming already
        // records an analytics onResume.
        return Robolectric.buildActivity(IceCrush.class).setup();
    }

    @Test
    public void simOperatorTellsTheCarrier() {
        // The codes form three groups: the first three give 0, the next two give 1 and the last
        // three give 2. In buysFromTheSimsCarrier, 46000, 46001 and 46003 from these groups bill
        // through GameInterface, Utils and EgamePay.
        String[] operators = {"46000", "46002", "46007", "46001", "46006", "46003", "46005", "46011"};
        int[] carriers = {0, 0, 0, 1, 1, 2, 2, 2};
        for (int i = 0; i < operators.length; i++) {
            putSim(operators[i]);
            // The operator code is the assertion message, so a failure names the SIM that gave the
            // wrong value.
            assertEquals(operators[i], carriers[i], SmsHelper.initSIm(app));
        }
    }

    @Test
    public void buysFromTheSimsCarrier() {
        // Each row holds the operator, the log tag of its billing stub, the set-up line that stub
        // must have logged and the last call it must have logged. Deal type 9 becomes billing code
        // 004 for the first two carriers and tool alias TOOL4 for the third.
        String[][] cases = {{"46000", "GameInterface", "initializeApp com.torrenia.icecrush2.mi", "doBilling 004"},
                {"46001", "Utils", "initSDK com.torrenia.icecrush2.mi", "pay 004"},
                {"46003", "EgamePay", "init com.torrenia.icecrush2.mi", "pay TOOL4"}};
        for (String[] c : cases) {
            IceCrush game = start(c[0]).get();
            // Drops the analytics onResume recorded by setup(), leaving only this purchase's
            // calls.
            calls.clear();
            game.dealConsumption(9);
            // Runs anything dealConsumption left queued on the main thread before the stub's log
            // lines are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(c[0], logs(c[1]).contains(c[2]));
            // The billing request is the stub's last log line, coming after its set-up line.
            assertEquals(c[0], c[3], lastLog(c[1]));
            // Every billing stub answers unpaid at once, so the game reports deal 9 as failed and
            // nothing reaches the pay analytics.
            assertEquals(c[0], Collections.singletonList("returnConsumption 9 false"), calls);
            // After the unpaid answer the game has no pending deal type left.
            assertEquals(0, IceCrush.m_iDealType);
        }
    }

    @Test
    public void pauseAndResumeReachTheCarrierAndAnalytics() {
        // China Mobile is left out here, because only these two carriers' stubs take onPause and
        // onResume.
        String[][] cases = {{"46001", "Utils"}, {"46003", "EgameAgent"}};
        for (String[] c : cases) {
            // setup() resumes the activity and pause() pauses it, and each step reaches both the
            // carrier stub and the analytics shadow.
            start(c[0]).pause();
            List<String> asked = logs(c[1]);
            // Only the last two lines are checked, because the Utils tag also holds its earlier
            // initSDK line.
            assertEquals(c[0], Arrays.asList("onResume", "onPause"), asked.subList(asked.size() - 2, asked.size()));
        }
        // calls is not cleared between the rows, so the analytics calls of both starts pile up in
        // order.
        assertEquals(Arrays.asList("onResume", "onPause", "onResume", "onPause"), calls);
    }

    @Test
    public void moreGamesOpensChinaMobilesPage() {
        // With a China Mobile SIM, the more-games page goes to GameInterface.
        start("46000");
        // Called directly with no looper idle, so the call reaches the stub synchronously.
        SmsHelper.moreGame();
        assertEquals("viewMoreGames", lastLog("GameInterface"));
    }

    // Adds ShadowGameInterface to the class's shadows, so doBilling keeps the callback instead of
    // answering unpaid, and the test gives the answer.
    @Test
    @Config(shadows = Recorded.ShadowGameInterface.class)
    public void eachCarriersAnswerTellsPaid() {
        IceCrush game = start("46000").get();
        calls.clear();
        // Deal type 1 goes to China Mobile, and after the idle the shadow holds its callback.
        game.dealConsumption(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Result code 1 with "1" as the third argument counts as paid. Deal type 1 then gives pay
        // 6.0 money, 60.0 coin and source 5, event q_Shop6, and returnConsumption 1 true.
        Recorded.ShadowGameInterface.callback.onResult(1, "002", "1");
        // This one SmsHelper object also receives Unicom's and Telecom's answers, so their
        // listener methods can be called on it whatever SIM is in.
        SmsHelper carrier = SmsHelper.instance;
        // Only three answers count as paid: China Mobile's 1 with "1", Unicom's PayResult code 1
        // and Telecom's paySuccess. "10" instead of "1", code 2 with null, PayResult 2 or 3,
        // payFailed and payCancel are all reported unpaid.
        Runnable[] answers = {
                () -> Recorded.ShadowGameInterface.callback.onResult(1, "002", "10"),
                () -> Recorded.ShadowGameInterface.callback.onResult(2, "002", null),
                () -> carrier.PayResult(null, 1, 0, null),
                () -> carrier.PayResult(null, 2, 0, null),
                () -> carrier.PayResult(null, 3, 0, null),
                () -> carrier.paySuccess(null),
                () -> carrier.payFailed(null, -1),
                () -> carrier.payCancel(null)};
        for (Runnable answer : answers) {
            // An answer is taken for whatever deal type is pending, and unpaid answers clear it,
            // so type 2 is set before each one. The "002" index passed does not pick the type: it
            // was reported as 1 above and as 2 here.
            IceCrush.m_iDealType = 2;
            answer.run();
        }
        // Deal type 2 is priced at 15.0 money and 160.0 coin with event q_Shop15. Each paid answer
        // adds those two analytics lines ahead of returnConsumption 2 true.
        assertEquals(Arrays.asList("pay 6.0 60.0 5", "onEvent q_Shop6", "returnConsumption 1 true",
                "returnConsumption 2 false", "returnConsumption 2 false",
                "pay 15.0 160.0 5", "onEvent q_Shop15", "returnConsumption 2 true",
                "returnConsumption 2 false", "returnConsumption 2 false",
                "pay 15.0 160.0 5", "onEvent q_Shop15", "returnConsumption 2 true",
                "returnConsumption 2 false", "returnConsumption 2 false"), calls);
    }
}
