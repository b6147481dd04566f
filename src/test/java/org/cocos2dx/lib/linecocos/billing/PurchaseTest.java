/*
 * Sends PURCHASE requests through the bridge against a local GameServer and the billing plugin,
 * and reads the answers from Events. setUp starts the server, clears UserData and starts the
 * activity, then settles and clears Events so only the test's own answers count; tearDown calls
 * outage(0, null) on the server. login runs the signup that purchases need. answer insists on
 * exactly one response, carrying flag 1.
 */
package org.cocos2dx.lib.linecocos.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linecorp.LGSTAGE.LineStageAdr;
import com.linecorp.LGSTAGE.R;

import jp.naver.common.android.billing.google.BillingManagerGooglePlugin;

import org.cocos2dx.lib.linecocos.cocos2dx.BridgeCocos2dxToApp;
import org.cocos2dx.lib.linecocos.cocos2dx.model.UserData;
import org.cocos2dx.lib.linecocos.http.LineCocosCookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import standin.Events;
import standin.GameServer;
import standin.Settle;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private static final String FAILED = "{\"result\":false,\"error\":\"purchase has failed.\",\"resCode\":10001}";

    private GameServer server;
    private ActivityController<LineStageAdr> controller;

    @Before
    public void setUp() {
        server = GameServer.start();
        UserData.getInstance().clear();
        controller = Robolectric.buildActivity(LineStageAdr.class).setup();
        Settle.settle();
        Events.clear();
    }

    @After
    public void tearDown() {
        GameServer.start().outage(0, null);
    }

    private static void request(String key, String method) {
        BridgeCocos2dxToApp.request(key, "coin_100", "PURCHASE", method);
    }

    private static String answer(String key) {
        List<String> answers = Events.responses(key);
        assertEquals(1, answers.size());
        // PURCHASE answers carry flag 1, while DATABASE answers carry 0.
        assertEquals(Integer.valueOf(1), Events.flags(key).get(0));
        return answers.get(0);
    }

    private static JsonObject json(String key) {
        return JsonParser.parseString(answer(key)).getAsJsonObject();
    }

    /** A LINE signup as the game does it (terms allowed); the new user's usrid. */
    private String login() {
        LineStageAdr game = controller.get();
        // Signup starts TermsOfUseActivity for a result. The test builds it from that intent so
        // the cocos2dx extras come along, presses allow and hands the result back to the game.
        BridgeCocos2dxToApp.request("s1", "", "LOGIN", "CALLER_LOGIN_SIGNUP");
        Settle.settle();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        android.app.Activity terms = Robolectric.buildActivity(
                org.cocos2dx.lib.linecocos.view.TermsOfUseActivity.class, started.intent).setup().get();
        terms.findViewById(R.id.termsOfUse_allow).performClick();
        shadowOf(game).receiveResult(started.intent, shadowOf(terms).getResultCode(),
                shadowOf(terms).getResultIntent());
        Settle.settle();
        return json("s1").get("usrid").getAsString();
    }

    @Test
    public void purchaseWithoutUserIsRefused() {
        request("p1", "purchase");
        Settle.settle();
        assertEquals("{\"result\":false,\"error\":\"UserData has no user id info\",\"resCode\":10001}",
                answer("p1"));
    }

    @Test
    public void unpaidPurchaseFailsAndBillingErrorsCarryErrCode() {
        login();
        request("p2", "purchase");
        // Both requests are sent before settling, so p3 arrives while p2 is in flight and is
        // refused with STATUS_BUSY in errCode.
        request("p3", "purchase");
        Settle.settle();
        assertEquals(FAILED, answer("p2"));
        assertEquals("{\"result\":false,\"error\":\"another purchase is in progress\",\"errCode\":"
                + BillingManagerGooglePlugin.STATUS_BUSY + ",\"resCode\":10001}", answer("p3"));

        // After destroy, billing is no longer set up, so errCode becomes STATUS_NOT_SET_UP.
        controller.pause().stop().destroy();
        request("p4", "purchase");
        Settle.settle();
        assertEquals(BillingManagerGooglePlugin.STATUS_NOT_SET_UP, json("p4").get("errCode").getAsInt());
    }

    @Test
    public void paidPurchaseAnswersBalanceAndReward() {
        // The logged-in user gets balance 1100; payNextPurchase pays only the next purchase with
        // that payload, which is why p6 fails again.
        server.setBalance(login(), 1100);
        BillingManagerGooglePlugin.payNextPurchase(
                "{\"popupMessage\":\"Thanks!\",\"amt\":100,\"rewardType\":\"ruby\",\"orderNo\":7}");
        request("p5", "purchase");
        Settle.settle();
        // The answer merges the server balance with popupMessage, amt and rewardType from the
        // payload; orderNo is not included.
        assertEquals("{\"response\":{\"result\":{\"balance\":1100,\"popupMessage\":\"Thanks!\",\"amt\":100,"
                + "\"rewardType\":\"ruby\"}},\"resCode\":200}", answer("p5"));

        request("p6", "purchase");
        Settle.settle();
        assertEquals(FAILED, answer("p6"));

        BillingManagerGooglePlugin.payNextPurchase("{\"amt\":100}");
        // During a 200 outage with no body, the answer carries no balance, only the payload's amt.
        server.outage(200, null);
        request("p8", "purchase");
        Settle.settle();
        assertEquals("{\"response\":{\"result\":{\"amt\":100}},\"resCode\":200}", answer("p8"));

        BillingManagerGooglePlugin.payNextPurchase("{\"amt\":100}");
        // With the server stopped, the answer is resCode 200 with resType ERROR; finally restarts
        // the server for later tests.
        server.stop();
        try {
            request("p7", "purchase");
            Settle.settle();
            assertEquals("{\"resCode\":200,\"resType\":\"ERROR\"}", answer("p7"));
        } finally {
            GameServer.start();
        }
    }

    @Test
    public void itemListAnswersServerListWithSession() {
        login();
        request("i1", "itemList");
        Settle.settle();
        JsonObject res = json("i1");
        assertEquals(200, res.get("resCode").getAsInt());
        assertEquals("{\"items\":[{\"productId\":\"coin_100\",\"amt\":100},{\"productId\":\"coin_500\",\"amt\":550},"
                + "{\"productId\":\"coin_1200\",\"amt\":1400}]}", res.getAsJsonObject("response").get("result").toString());
        // The session cookie is ls_ac set to the value that the item list answer carries.
        assertEquals("ls_ac=" + res.get("ls_ac").getAsString(), LineCocosCookie.getInstance().getCookieString());

        // A 502 with an HTML body gives an answer holding only resCode 502.
        server.outage(502, "<html><body>Bad Gateway</body></html>");
        request("i2", "itemList");
        Settle.settle();
        assertEquals("{\"resCode\":502}", answer("i2"));
    }
}
