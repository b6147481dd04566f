/*
 * Shows a push message in a PushDialog without touching screen or lock state. onResume takes the
 * JSON payload from the intent extra unless onNewIntent already supplied one, then parses it and
 * shows its "content". onPause dismisses the dialog without finishing. The right button starts the
 * push launcher activity at once with the raw payload; the left button and any other dismissal
 * only finish.
 */
package com.linecorp.LGSTAGE.push.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.LGSTAGE.R;

import jp.naver.android.commons.lang.StringUtils;

import org.cocos2dx.lib.linecocos.push.PushLauncherActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Shows a push message dialog.
 *
 * <br>
 */
public class OfflinePushShowingActivity extends Activity {

    /**
     * The dialog on screen, or null; only the two synchronized helpers assign it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getIntent() keeps returning the first intent, so a payload from onNewIntent takes
        // precedence.
        if (StringUtils.isBlank(mPushMessage)) {
            mPushMessage = getIntent().getStringExtra("linecocos.push.param.data");
        }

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
        // The dismiss listener is removed first, so a pause closes the dialog without finishing.
        dismissShowingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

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
     * Payload shared by onNewIntent, onResume and the right button handler.
     */
    private String mPushMessage;

    /**
     * A JSONException, such as a missing "content" key, is printed and no dialog is shown.
     */
    private synchronized void showPushDialog(final String pushMessage) {
        if (null != mDialog) {
            mDialog = null;
        }

        try {
            JSONObject pushData = new JSONObject(pushMessage);

            mDialog = new PushDialog(OfflinePushShowingActivity.this, getResources().getString(
                    R.string.push_dialog_title), pushData.getString("content"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Left button: dismissing also fires the dismiss listener, which calls
                            // finish() again.
                            if (null != dialog) {
                                dialog.dismiss();
                            }
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts the launcher immediately from the click; the dialog is left
                            // to close with the activity.
                            final Intent intent = PushLauncherActivity.makeStartIntent(OfflinePushShowingActivity.this, pushMessage);
                            OfflinePushShowingActivity.this.startActivity(intent);
                            finish();
                            // Clearing it makes any later onResume fall back to the intent extra.
                            mPushMessage = null;
                        }
                    });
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
