/*
 * Sends NATIVE bridge requests to a LineStageAdr laid out at 640x360dp landscape (or portrait,
 * where a test overrides it) and checks web view placement and lifecycle, the video refusal, local
 * push alarms and the push-allow flag. ask is also used by LanNoticeTest. It passes a request
 * through BridgeCocos2dxToApp.request, settles, and returns the latest answer recorded under the
 * key, or null if there is none. setUp clears Events so that answers from earlier tests can't be
 * picked up.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.linecorp.LGSTAGE.LineStageAdr;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.Events;
import standin.Settle;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class NativeRequestTest {
    private static final String OK = "{\"result\":true}";
    /**
     * Left without its closing brace so that each call can append either an isHD field or just the
     * brace.
     */
    private static final String EVENT = "{\"html\":\"<b>Event</b>\",\"x\":100,\"y\":40,\"width\":200,\"height\":100";
    private LineStageAdr activity;

    @Before
    public void setUp() {
        Events.clear();
        activity = Robolectric.buildActivity(LineStageAdr.class).setup().get();
    }

    /**
     * The argument order differs from BridgeCocos2dxToApp.request, which takes key and param
     * before type and method. Returning the last answer lets assertPlace reuse the keys "w" and
     * "r" on every call.
     */
    static String ask(String type, String method, String key, String param) {
        BridgeCocos2dxToApp.request(key, param, type, method);
        Settle.settle();
        List<String> answers = Events.responses(key);
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    /**
     * Looks only at direct children of the content frame and returns the first WebView; null after
     * removeWebview, which webViewAddHideShowRemove relies on.
     */
    private WebView webView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WebView) {
                return (WebView) content.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Compares the margins and size as one list so that a failure shows all four values. The view
     * is removed at the end so the next call starts with none attached.
     */
    private void assertPlace(boolean hd, int x, int y, int width, int height) {
        assertEquals(OK, ask("NATIVE", "addWebview", "w", EVENT + ",\"isHD\":" + hd + "}"));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webView().getLayoutParams();
        assertEquals(List.of(x, y, width, height), List.of(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        assertEquals(OK, ask("NATIVE", "removeWebview", "r", ""));
    }

    @Test
    public void webViewAddHideShowRemove() {
        assertEquals(OK, ask("NATIVE", "addWebview", "w1", EVENT + ",\"isHD\":true}"));
        WebView web = webView();
        // 640x360 landscape, HD 568x320 design: ratio 1.125, side margin 0.5
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) web.getLayoutParams();
        // Traced: x 100 * 1.125 = 112.5, plus the 0.5 margin, is 113; y 40 * 1.125 = 45; width 200
        // * 1.125 = 225; height 100 * 1.125 = 112.5, truncated to 112.
        assertEquals(List.of(113, 45, 225, 112), List.of(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        // The HTML is handed to the web view base64-encoded, so it is decoded before comparing.
        assertEquals("<b>Event</b>", new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT)));

        assertEquals(OK, ask("NATIVE", "hideWebview", "w2", ""));
        assertEquals(View.GONE, web.getVisibility());
        // added again while the hidden view is still attached: the same view comes back
        assertEquals(OK, ask("NATIVE", "addWebview", "w6", EVENT + "}"));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(web, webView());
        assertEquals(OK, ask("NATIVE", "showWebview", "w3", ""));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(OK, ask("NATIVE", "removeWebview", "w4", ""));
        assertNull(webView());

        // A body with only x and no html or size is refused with result false.
        assertTrue(ask("NATIVE", "addWebview", "w5", "{\"x\":1}").startsWith("{\"result\":false"));
        // LineCocos2dxActivity hands on no PlayVideoHandler: video is off
        assertTrue(ask("NATIVE", "playVideo", "v1", "{\"file\":\"intro.mp4\"}").contains("video is not available"));
    }

    /**
     * Traced: x is the 50 margin plus 100 * 1.125 = 112.5, which gives 162.5, truncated to 162; y
     * and size match the HD case.
     */
    @Test
    public void landscapeNotHdKeepsWiderMargins() {
        // 480x320 design: ratio 1.125, side margin (640 - 540) / 2
        assertPlace(false, 162, 45, 225, 112);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void portraitHdAndNot() {
        // In portrait the spare space moves to the top: x is 112.5, truncated to 112, in both
        // cases, and y is 45 plus a 0.5 margin (HD) or a 50 margin (not HD), giving 45 and 95.
        assertPlace(true, 112, 45, 225, 112);
        assertPlace(false, 112, 95, 225, 112);
    }

    @Test
    public void localPushAndPushAllowed() {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Taken before the request, so the alarm lands 60 s from now, plus however long the
        // request took, which is why the upper bound is 62000.
        long now = System.currentTimeMillis();
        assertEquals(OK, ask("NATIVE", "reserveLocalPush", "p1", "{\"msgid\":2,\"content\":\"Lives are full\",\"second\":60}"));
        long due = alarms.peekNextScheduledAlarm().triggerAtTime - now;
        assertTrue(due >= 60000 && due < 62000);
        // A push without msgid is refused.
        assertTrue(ask("NATIVE", "reserveLocalPush", "p2", "{\"content\":\"x\",\"second\":5}").contains("local push refused"));
        // a push reserved under another msgid comes on top; cancel takes only its own
        assertEquals(OK, ask("NATIVE", "reserveLocalPush", "p4", "{\"msgid\":3,\"content\":\"Gift\",\"second\":120}"));
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Cancels by the same body as the msgid 2 reservation; only that alarm goes, and the one
        // left is the 120 s push.
        assertEquals(OK, ask("NATIVE", "cancelLocalPush", "p3", "{\"msgid\":2,\"content\":\"Lives are full\",\"second\":60}"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        due = alarms.peekNextScheduledAlarm().triggerAtTime - now;
        assertTrue(due >= 120000 && due < 122000);

        assertEquals(OK, ask("NATIVE", "setPushAllow", "a1", "false"));
        assertEquals("{\"result\":true,\"allow\":false}", ask("NATIVE", "getPushAllow", "a2", ""));
        // Only true or false text is accepted; "maybe" is an error whose flag is 0, unlike NELO's
        // 1.
        assertTrue(ask("NATIVE", "setPushAllow", "a3", "maybe").startsWith("{\"result\":false"));
        assertEquals(List.of(0), Events.flags("a3"));
    }
}
