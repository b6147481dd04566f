/*
 * Starts the main activity under the test runner, checks the state it reaches at startup, then
 * sends a DATABASE request with an unknown method through BridgeCocos2dxToApp and checks the
 * recorded answer. Settle.settle follows setup and the request because answers are posted to the
 * main looper. Events keeps responses and flags per request key and is cleared first, so keys from
 * earlier tests do not mix in.
 */
package com.linecorp.LGSTAGE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.cocos2dx.BridgeCocos2dxToApp;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Events;
import standin.Settle;

/** The start: LineStageAdr under LineCocosApplication, its hidden banner, and the bridge answering. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsAndAnswersAnUnknownMethodWithAnError() throws Exception {
        Events.clear();
        assertTrue(RuntimeEnvironment.getApplication() instanceof LineCocosApplication);
        ActivityController<LineStageAdr> controller = Robolectric.buildActivity(LineStageAdr.class).setup();
        LineStageAdr activity = controller.get();
        Settle.settle();
        // Resumed: onResume registered the screen (unlock) receiver.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));
        assertFalse(activity.isFinishing());

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The banner is a static field; it must sit directly under the content frame and stay GONE
        // at start.
        assertSame(content, LineStageAdr.banner.getParent());
        assertEquals(View.GONE, LineStageAdr.banner.getVisibility());

        BridgeCocos2dxToApp.request("k1", "", "DATABASE", "nosuchMethod");
        assertTrue(Events.responses("k1").isEmpty()); // answered later, on the main looper
        Settle.settle();
        assertEquals(1, Events.responses("k1").size());
        // A DATABASE answer carries flag 0; PurchaseTest expects 1 for PURCHASE, so the flag
        // follows the request type.
        assertEquals(0, (int) Events.flags("k1").get(0));
        JSONObject answer = new JSONObject(Events.responses("k1").get(0));
        assertFalse(answer.getBoolean("result"));
        assertTrue(answer.getString("error").contains("nosuchMethod"));

        // Pause, stop and destroy run in order, so the unlock receiver registered in onResume is
        // gone before the next test.
        controller.pause().stop().destroy();
    }
}
