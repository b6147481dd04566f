/*
 * Wakes the screen and shows a push message dialog above the lock screen. onCreate sets the window
 * flags and creates a wake lock and a keyguard lock. onResume acquires both, takes the JSON
 * payload from the intent extra unless one is already held, and shows a PushDialog with its
 * "content" text. onPause releases both locks and dismisses the dialog. The dialog's right button
 * stores a launcher intent that onStop starts, and onStop also clears the held payload.
 */
package com.linecorp.LGSTAGE.push.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.WindowManager;

import com.linecorp.LGSTAGE.R;

import jp.naver.android.commons.lang.StringUtils;

import org.cocos2dx.lib.linecocos.push.PushLauncherActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a push message dialog over the lock screen, waking the device.
 * 
 * <br>
 **/
public class OffScreenPushShowingActivity extends Activity {

    /**
     * The dialog on screen, or null; only the two synchronized helpers below assign it.
     */
    private Dialog mDialog;
    /**
     * Set only by the dialog's right button; started in onStop, so the launch comes after this
     * activity has left the foreground.
     */
    private Intent mStartIntent;

    /**
     * Acquired in onResume and released in onPause, so each disable is paired with one reenable.
     */
    private KeyguardLock mKeyguardLock;
    private WakeLock mWakeLock;

    /**
     * Raw JSON payload, kept across pause and resume so the dialog can be rebuilt; onNewIntent
     * replaces it and onStop clears it.
     */
    private String mPushMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.black);
        // Lets the window turn the screen on, appear above the keyguard and keep the screen lit;
        // onDestroy clears the same three flags.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                           | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                           | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        mKeyguardLock = keyguardManager.newKeyguardLock("INFO");
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time; ON_AFTER_RELEASE keeps it on
        // briefly after release in onPause.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                           | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                           | PowerManager.ON_AFTER_RELEASE, "INFO");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != mWakeLock) {
            mWakeLock.acquire();
        }

        if (null != mKeyguardLock) {
            mKeyguardLock.disableKeyguard();
        }

        // onNewIntent does not call setIntent, so getIntent() still returns the first intent;
        // reading it only when nothing is held lets a newer payload win.
        if (StringUtils.isBlank(mPushMessage)) {
            mPushMessage = getIntent().getStringExtra("linecocos.push.param.data");
        }

        // Runs on every resume, so the dialog dismissed in onPause is rebuilt from the same
        // payload.
        showPushDialog(mPushMessage);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mPushMessage = intent.getStringExtra("linecocos.push.param.data");
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (null != mWakeLock) {
            mWakeLock.release();
        }

        if (null != mKeyguardLock) {
            mKeyguardLock.reenableKeyguard();
        }

        // The dismiss listener is detached first, so pausing does not finish the activity.
        dismissShowingDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (null != mStartIntent) {
            startActivity(mStartIntent);
        }

        // Cleared so the next onResume falls back to the intent extra.
        mPushMessage = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                             | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                             | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Removing the dismiss listener before dismiss() keeps this call from triggering finish().
     */
    private synchronized void dismissShowingDialog() {
        if (null != mDialog) {
            mDialog.setOnDismissListener(null);
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    /**
     * Builds the dialog from the payload's "content" string; a JSONException, such as a missing
     * "content" key, is printed and no dialog is shown.
     */
    private synchronized void showPushDialog(final String pushMessage) {
        // The old reference is only dropped here; dismissing it is left to dismissShowingDialog.
        if (null != mDialog) {
            mDialog = null;
        }

        try {
            final JSONObject pushData = new JSONObject(pushMessage);

            mDialog = new PushDialog(OffScreenPushShowingActivity.this, getResources().getString(
                    R.string.push_dialog_title), pushData.getString("content"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Left button: finishes without setting mStartIntent, so onStop
                            // launches nothing.
                            if (null != dialog && mDialog.isShowing()) {
                                dialog.dismiss();
                            }
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (null != dialog && mDialog.isShowing()) {
                                // Right button: the launcher intent is built from the raw payload
                                // string, and onStop starts it once the activity stops.
                                mStartIntent = PushLauncherActivity.makeStartIntent(
                                        OffScreenPushShowingActivity.this, pushMessage);
                                dialog.dismiss();
                            }
                            finish();
                        }
                    });
            // Any other dismissal, such as a back key cancel, also finishes the activity.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            mDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
