/*
 * Shows a push message as a banner across the top of an activity's window, then slides it away.
 * showNotificationView parses the JSON payload and proceeds only when "content" is non-empty,
 * PushFilter accepts "msgid" and no banner is up. It then inflates the banner, adds it to the
 * activity's WindowManager and schedules removal after NOTI_DUE. The scheduled runnable starts a
 * slide-up animation whose end removes the view, while pause() cancels the schedule and removes
 * the banner at once.
 */
package com.linecorp.LGSTAGE.push.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.LGSTAGE.R;

import jp.naver.android.commons.lang.StringUtils;

import org.cocos2dx.lib.linecocos.push.util.PushFilter;
import org.cocos2dx.lib.linecocos.utils.PixelUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePushShowingHelper {

    /**
     * Slide-in and slide-out duration in milliseconds.
     */
    private static final long NOTI_ANIMATION_DUE = 500;
    // show time
    private static final long NOTI_DUE = 3000;

    /**
     * Non-null while a banner is attached; a non-null value makes showNotificationView ignore new
     * messages.
     */
    private LinearLayout mNotificationView;

    /**
     * Bound to the looper of the thread that creates this helper; the removal runs there.
     */
    private Handler mHandler = new Handler();

    /**
     * One reused instance, so removeCallbacks cancels exactly the posted removal.
     */
    private RemoveNotificationRunnable mRemoveNotiRunnable = new RemoveNotificationRunnable();

    /**
     * A JSONException, such as a missing "content" or "msgid", is printed and nothing is shown; a
     * message arriving while a banner is up is dropped, not queued.
     */
    public synchronized void showNotificationView(final Activity activity, final String pushMessage) {

        try {
            JSONObject pushData = new JSONObject(pushMessage);

            if (!StringUtils.isEmpty(pushData.getString("content"))
                    && PushFilter.isAvailableOnlinePush(pushData.getInt("msgid"))) {
                if (null == mNotificationView) {
                    WindowManager wm = activity.getWindowManager();

                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    // A full-width, content-high window pinned to the top-left corner.
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.x = 0;
                    params.y = 0;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // FLAG_NOT_FOCUSABLE leaves key input with the activity underneath;
                    // FLAG_LAYOUT_IN_SCREEN positions the banner against the whole screen.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                 | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

                    params.format = PixelFormat.TRANSLUCENT;

                    // Must run before addView, since it assigns mNotificationView.
                    makeNotificationView(activity, pushData.getString("content"));
                    wm.addView(mNotificationView, params);

                    // With a banner added at time t, the slide-out starts near t+3000 ms and the
                    // view is removed near t+3500 ms.
                    mHandler.postDelayed(mRemoveNotiRunnable, NOTI_DUE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class RemoveNotificationRunnable implements Runnable {
        @Override
        public void run() {
            startRemoveAnimation();
        }
    };

    /**
     * Cancels the pending removal, then removes the banner without animating it.
     */
    public void pause(Activity activity) {
        mHandler.removeCallbacks(mRemoveNotiRunnable);
        removeNotificationView();
    }

    /**
     * Only the first child is animated, and the window stays attached until the animation ends;
     * with no child, nothing is scheduled to remove it.
     */
    private synchronized void startRemoveAnimation() {
        if (null != mNotificationView) {
            Context context = mNotificationView.getContext();
            View child = mNotificationView.getChildAt(0);
            if (null != child) {
                // Slides the child upward from its place by the PixelUtil.dipToPixel value for
                // 37.33 over NOTI_ANIMATION_DUE, mirroring the entry.
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                        -PixelUtil.dipToPixel(context, 37.33f));
                animation.setDuration(NOTI_ANIMATION_DUE);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        removeNotificationView();
                    }
                });
                child.startAnimation(animation);
            }
        }
    }

    private synchronized void removeNotificationView() {
        if (null != mNotificationView) {
            // The cast holds because the banner was inflated with the activity's own
            // LayoutInflater.
            Activity activity = (Activity) mNotificationView.getContext();

            WindowManager wm = activity.getWindowManager();
            wm.removeView(mNotificationView);
            mNotificationView = null;
            // Also cancels the timer when removal comes from the animation or pause.
            mHandler.removeCallbacks(mRemoveNotiRunnable);
        }
    }

    private void makeNotificationView(Activity activity, String content) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root; the window gets its layout from the WindowManager params
        // instead.
        mNotificationView = (LinearLayout) inflater.inflate(R.layout.push_notification, null);

        // When first laid out, the layout animation slides the children down into place from the
        // same offset.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -PixelUtil.dipToPixel(activity,
                37.33f), 0);
        animation.setDuration(NOTI_ANIMATION_DUE);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        mNotificationView.setLayoutAnimation(controller);
        TextView tv = (TextView) mNotificationView.findViewById(R.id.notification_text);
        // Long content stays on one line and ends in an ellipsis.
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setText(content);
    }
}
