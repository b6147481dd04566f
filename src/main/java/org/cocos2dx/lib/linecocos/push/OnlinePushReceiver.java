/*
 * A broadcast receiver to be registered in code. It sorts PushController's intents by action and
 * passes the push text or the token to two hooks that do nothing until a subclass overrides them.
 * onReceive is final, so subclasses can change only the hooks; any other action is ignored.
 */
package org.cocos2dx.lib.linecocos.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @description class to handle push events.
 * each event is early come and will be sent to this receiver.
 * so registered receiver will catch these events and can over come assigned activity life cycle length.
 * for example, register this receiver in onCreate and unregister in onDestroy,
 * this receiver can lively react to push events.
 */
public class OnlinePushReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(PushController.INTENT_ACTION_PUSH_RECEIVE)) {
            // Either extra is passed on as null when the intent lacks it, so overriding hooks must
            // accept null.
            String pushMessage = intent.getStringExtra(PushController.INTENT_PARAM_PUSH_DATA);
            onReceivePush(pushMessage);
        } else if (action.equals(PushController.INTENT_ACTION_DEVICE_REGISTERED)) {
            String pushToken = intent.getStringExtra(PushController.INTENT_PARAM_PUSH_TOKEN);
            onDeviceRegistered(pushToken);
        } // else : receive invalid action
    }

    /**
     * wait to receive push message from system
     *
     * @param pushMessage received actually.
     */
    public void onReceivePush(final String pushMessage) {
        // default
    }

    /**
     * wait to register success event with the issued push token.
     *
     * @param pushToken issued push token.
     */
    public void onDeviceRegistered(final String pushToken) {
        // default
    }
}
