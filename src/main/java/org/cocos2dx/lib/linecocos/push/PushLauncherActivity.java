/*
 * Trampoline activity opened from a push notification: it reads the push data extra, and if
 * present removes the system notification and brings the configured start activity forward. It
 * always finishes in onCreate, so it never stays on screen.
 */
package org.cocos2dx.lib.linecocos.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.naver.android.commons.lang.StringUtils;

import org.cocos2dx.lib.linecocos.AppSetting;
import org.cocos2dx.lib.linecocos.push.util.SystemNotificationManager;

public class PushLauncherActivity extends Activity {

    /**
     * A different key from PushController's push data extra, so only intents built by
     * makeStartIntent carry data this activity reads.
     */
    private static final String INTENT_PARAM_PUSH_DATA = "linecocos.android.push.data";

    /**
     * make intent to start this activity.
     *
     * @param context  application context
     * @param pushData valid push data.
     * @return intent to start activity.
     */
    public static Intent makeStartIntent(final Context context, final String pushData) {
        Intent intent = new Intent(context, PushLauncherActivity.class);
        intent.putExtra(INTENT_PARAM_PUSH_DATA, pushData);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String pushData = getIntent().getStringExtra(INTENT_PARAM_PUSH_DATA);
        // Missing or blank data skips both steps and the activity just closes.
        if (!StringUtils.isBlank(pushData)) {
            // remove system notification
            SystemNotificationManager.removeNotification(this);

            // start mainActivity
            startActivityByPush(pushData);
        }

        finish();
    }

    private void startActivityByPush(final String pushData) {
        // only LineStageAdr is supported.
        try {
            // create activity to start by class name.
            Class<?> cls = Class.forName(AppSetting.ACTIVITY_START_BY_PUSH);
            // The push data is not copied onto this intent; the started activity receives no
            // payload from here.
            Intent intent = new Intent(this, cls);
            // FLAG_ACTIVITY_CLEAR_TOP : 뛰어넘는 스택 Activity Close
            // FLAG_ACTIVITY_SINGLE_TOP : 동일 스택 Activity Close
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
