package org.cocos2dx.lib.linecocos.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.linecorp.LGSTAGE.LifecycleTest.count;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linecorp.LGSTAGE.LineStageAdr;
import com.linecorp.LGSTAGE.R;

import org.cocos2dx.lib.linecocos.cocos2dx.BridgeCocos2dxToApp;
import org.cocos2dx.lib.linecocos.cocos2dx.model.UserData;
import org.cocos2dx.lib.linecocos.http.LineCocosCookie;
import org.cocos2dx.lib.linecocos.utils.LCPrefUtil;
import org.cocos2dx.lib.linecocos.view.TermsOfUseActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.Events;
import standin.GameServer;
import standin.Settle;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private GameServer server;
    private ActivityController<LineStageAdr> controller;
    private LineStageAdr game;

    @Before
    public void setUp() {
        server = GameServer.start();
        // A zero status with null text is the healthy server; serverErrorsPassThroughWithTheirCode
        // makes the same call to undo its outages.
        server.outage(0, null);
        controller = Robolectric.buildActivity(LineStageAdr.class).setup();
        game = controller.get();
        Settle.settle();
        // Cleared only after startup has settled, so answer()'s exactly-one checks see nothing but
        // this test's own requests.
        Events.clear();
    }

    /** A game request as the native game sends it, settled; the last answer under the key. */
    private JsonObject request(String method, String key) {
        BridgeCocos2dxToApp.request(key, "", "LOGIN", method);
        Settle.settle();
        return answer(key);
    }

    /**
     * Requires exactly one answer with flag 1 under the key, which is why every request in a test
     * uses a fresh key (s1, s2, c0, c1, ...).
     */
    private static JsonObject answer(String key) {
        List<String> answers = Events.responses(key);
        assertEquals(1, answers.size());
        assertEquals(Integer.valueOf(1), Events.flags(key).get(0));
        return JsonParser.parseString(answers.get(0)).getAsJsonObject();
    }

    /** Signup or guest request, the terms screen answered with the button, the result handed back. */
    private JsonObject signup(String method, String key, int button) {
        BridgeCocos2dxToApp.request(key, "", "LOGIN", method);
        Settle.settle();
        // The login request answers nothing yet; it starts the terms screen for a result, and the
        // answer comes only after that result is received and settled.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(TermsOfUseActivity.class.getName(), started.intent.getComponent().getClassName());
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class, started.intent)
                .setup().get();
        terms.findViewById(button).performClick();
        assertTrue(terms.isFinishing());
        // Hands the terms screen's result code and intent to the game as if the screen had
        // returned to it.
        shadowOf(game).receiveResult(started.intent, shadowOf(terms).getResultCode(),
                shadowOf(terms).getResultIntent());
        Settle.settle();
        return answer(key);
    }

    private JsonObject lineSignup(String key) {
        return signup("CALLER_LOGIN_SIGNUP", key, R.id.termsOfUse_allow);
    }

    @Test
    public void lineSignupGivesNewUserWithSession() {
        // A first LINE signup on a fresh install: the usrid is kept in UserData, the cookie holds
        // exactly the answered ls_ac token, and a nelo user line is logged.
        JsonObject res = lineSignup("s1");
        assertEquals(200, res.get("resCode").getAsInt());
        assertEquals("new", res.get("signup").getAsString());
        assertFalse(res.get("guest").getAsBoolean());
        String usrid = res.get("usrid").getAsString();
        assertEquals(usrid, UserData.getInstance().getModel().getUserid());
        assertEquals("ls_ac=" + res.get("ls_ac").getAsString(), LineCocosCookie.getInstance().getCookieString());
        assertTrue(Events.lines.contains("nelo user " + usrid));

        // Signing up again keeps the user and mid but issues a new ls_ac token.
        JsonObject again = lineSignup("s2");
        assertEquals(usrid, again.get("usrid").getAsString());
        assertEquals(res.get("mid"), again.get("mid"));
        assertNotEquals(res.get("ls_ac"), again.get("ls_ac"));
    }

    @Test
    public void guestSignupThenLineSignupUpgradesTheGuest() {
        // The guest's mid is kept under _GUEST_MID_KEY, so a later LINE signup can upgrade that
        // same user; the upgrade keeps the usrid, gives a new mid and empties the key.
        JsonObject guest = signup("CALLER_LOGIN_GUEST", "g1", R.id.termsOfUse_allow);
        assertEquals(200, guest.get("resCode").getAsInt());
        assertTrue(guest.get("guest").getAsBoolean());
        String guestMid = guest.get("mid").getAsString();
        assertEquals(guestMid, LCPrefUtil.getInstance().getString("_GUEST_MID_KEY", ""));

        JsonObject line = lineSignup("s1");
        assertEquals("upgraded", line.get("signup").getAsString());
        assertEquals(guest.get("usrid"), line.get("usrid"));
        assertFalse(line.get("guest").getAsBoolean());
        assertNotEquals(guestMid, line.get("mid").getAsString());
        assertEquals("", LCPrefUtil.getInstance().getString("_GUEST_MID_KEY", ""));
    }

    @Test
    public void cookieLoginAnswersTheStoredUserAndFreshInstall401() {
        // Before any signup, a cookie login finds nothing kept and answers 401.
        assertEquals(401, request("CALLER_LOGIN_COOKIE", "c0").get("resCode").getAsInt());

        String usrid = lineSignup("s1").get("usrid").getAsString();
        JsonObject line = request("CALLER_LOGIN_COOKIE", "c1");
        assertEquals("login", line.get("signup").getAsString());
        assertEquals(usrid, line.get("usrid").getAsString());

        // a new start of the app on this device logs in from what was kept
        game = Robolectric.buildActivity(LineStageAdr.class).setup().get();
        assertEquals(usrid, request("CALLER_LOGIN_COOKIE", "c2").get("usrid").getAsString());

        // Once the guest has signed up, the cookie login answers the guest, not the LINE user kept
        // before.
        String guestId = signup("CALLER_LOGIN_GUEST", "g1", R.id.termsOfUse_allow).get("usrid").getAsString();
        JsonObject guest = request("CALLER_LOGIN_COOKIE", "c3");
        assertEquals(guestId, guest.get("usrid").getAsString());
        assertTrue(guest.get("guest").getAsBoolean());
    }

    /** Growthy: started by a login, stopped with the game, started again on resume, stopped by logout. */
    @Test
    public void logoutAnswers200AndForgetsTheUser() {
        // Growthy logs the mid answered by the signup after "session start : ", so the end line is
        // found by the same text with "end".
        String start = "session start : " + lineSignup("s1").get("mid").getAsString() + " LINE_LOGIN";
        String end = start.replace("start", "end");
        assertEquals(1, count("Growthy", start));
        // Stopping the game ends the session; restart and resume start a second one, and logout
        // ends that, making two of each.
        controller.pause().stop();
        assertEquals(1, count("Growthy", end));
        controller.restart().resume();
        assertEquals(2, count("Growthy", start));
        JsonObject res = request("CALLER_LOGIN_LOGOUT", "o1");
        // Logout answers nothing but the code, clears the user and cookie, and a following cookie
        // login is back to 401.
        assertEquals("{\"resCode\":200}", res.toString());
        assertNull(UserData.getInstance().getModel());
        assertEquals("", LineCocosCookie.getInstance().getCookieString());
        assertEquals(401, request("CALLER_LOGIN_COOKIE", "c1").get("resCode").getAsInt());
        assertEquals(2, count("Growthy", end));
    }

    @Test
    public void blockedUserGetsAlertAnd401() {
        // Once the server blocks the usrid, the cookie login answers the block error with 401 and
        // also shows an alert built from the block and cheating strings.
        server.block(lineSignup("s1").get("usrid").getAsString());
        JsonObject res = request("CALLER_LOGIN_COOKIE", "c1");
        assertEquals("Block User!", res.get("error").getAsString());
        assertEquals(401, res.get("resCode").getAsInt());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(ctx.getString(R.string.block_user_error), shadowOf(dialog).getMessage().toString());
        assertEquals(ctx.getString(R.string.cheating_popup_title), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void serverErrorsPassThroughWithTheirCode() {
        // Plain-text error bodies keep their status, and the answer carries the body as error and
        // the failed path.
        for (int status : new int[] {407, 512}) {
            server.outage(status, "down " + status);
            JsonObject res = lineSignup("s" + status);
            assertEquals(status, res.get("resCode").getAsInt());
            assertEquals("down " + status, res.get("error").getAsString());
            assertEquals("/signup/line", res.get("path").getAsString());
            assertNull(UserData.getInstance().getModel());
        }
        server.outage(0, null);
        // A guest mid that the server does not know makes the LINE signup answer 400 and echo that
        // mid as guestMid.
        LCPrefUtil.getInstance().putString("_GUEST_MID_KEY", "gnobody");
        JsonObject res = lineSignup("s400");
        assertEquals(400, res.get("resCode").getAsInt());
        assertEquals("gnobody", res.get("guestMid").getAsString());
    }

    @Test
    public void emptyBodyErrorPageOrUnreachableServerGives401() {
        // A 200 with no body and a 502 HTML page both collapse to a bare 401, unlike the 407 and
        // 512 above, whose text bodies pass through.
        server.outage(200, null);
        assertEquals("{\"resCode\":401}", lineSignup("s1").toString());
        server.outage(502, "<html><body>Bad Gateway</body></html>");
        assertEquals("{\"resCode\":401}", lineSignup("s3").toString());
        // With the server stopped, the request can't connect; the finally block starts a server
        // again even if the assertion fails.
        server.stop();
        try {
            assertEquals("{\"resCode\":401}", lineSignup("s2").toString());
        } finally {
            GameServer.start();
        }
    }

    @Test
    public void noNetworkGives10000() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives a bare 10000 answer.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("{\"resCode\":10000}", lineSignup("s1").toString());
    }

    @Test
    public void termsCancelGives20001() {
        // Cancelling the terms screen answers "terms failed" with 20001 and leaves no user logged
        // in.
        JsonObject res = signup("CALLER_LOGIN_GUEST", "g1", R.id.termsOfUse_cancel);
        assertEquals("terms failed", res.get("error").getAsString());
        assertEquals(20001, res.get("resCode").getAsInt());
        assertNull(UserData.getInstance().getModel());
    }
}
