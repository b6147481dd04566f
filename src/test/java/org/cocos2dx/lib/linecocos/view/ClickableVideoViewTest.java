/*
 * Checks that ClickableVideoView turns a touch down/up pair into onClickCallback and the video's
 * completion into onCompletionCallback, in that order.
 */
package org.cocos2dx.lib.linecocos.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickableVideoViewTest {

    @Test
    public void tapAndEndOfPlaybackReachListener() {
        final List<String> calls = new ArrayList<String>();
        ClickableVideoView view = new ClickableVideoView(RuntimeEnvironment.getApplication());
        view.setVideoViewListener(new ClickableVideoView.VideoViewListener() {
            @Override
            public void onClickCallback() {
                calls.add("tap");
            }

            @Override
            public void onCompletionCallback() {
                calls.add("end");
            }
        });
        // Down at time 0 and up 10 ms later at the same point (5, 5), so the pair counts as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // Completion is fired with a null player, so forwarding to the listener can't depend on
        // it.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals(List.of("tap", "end"), calls);
    }
}
