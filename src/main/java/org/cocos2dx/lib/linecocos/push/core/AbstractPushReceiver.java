/*
 * Entry point for three kinds of broadcast: registration results and messages from PushService,
 * and the local push alarm. onReceive is final and dispatches by action. Registration intents are
 * split, by which extra they carry, into an error, an unregistration or a new token. Service
 * messages and local pushes both end in onPushReceivePush, each read from its own extra key, so
 * subclasses handle both in one method.
 */
package org.cocos2dx.lib.linecocos.push.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lib.linecocos.push.PushController;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

import standin.push.PushService;

/**
 * Receiver declared in the manifest for the push service's intents and for the local push alarm.
 * Subclasses get a registration result, a lost registration, or a push message.
 */
public abstract class AbstractPushReceiver extends BroadcastReceiver {

    /**
     * Passed to onPushRegistrationError when onPushRegistratered returns false, so subclasses see
     * a refused token as an ordinary error.
     */
    public static final String ERROR_REGISTRATION_NOT_HANDLED = "REGISTRATION_NOT_HANDLED";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant comes first in each equals, so a null action falls through to the warning
        // instead of throwing.
        if (PushService.ACTION_REGISTRATION.equals(action)) {
            handleRegistration(context, intent);
        } else if (PushService.ACTION_RECEIVE.equals(action)) {
            onPushReceivePush(context, intent, intent.getStringExtra(PushService.EXTRA_MESSAGE));
        } else if (PushController.INTENT_ACTION_PUSH_RECEIVE_LOCAL.equals(action)) {
            // a local push reserved by LocalPushManager comes the same way as a push message.
            onPushReceivePush(context, intent, intent.getStringExtra(PushController.INTENT_PARAM_PUSH_DATA));
        } else {
            LogObjects.PUSH_LOG.warn("AbstractPushReceiver: unknown action " + action);
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String error = intent.getStringExtra(PushService.EXTRA_ERROR);
        String unregistered = intent.getStringExtra(PushService.EXTRA_UNREGISTERED);
        String token = intent.getStringExtra(PushService.EXTRA_REGISTRATION_ID);
        // Error comes before unregistered, which comes before token: an intent with both an error
        // and a token reports only the error. An intent with none of the three extras is dropped
        // without a log.
        if (error != null) {
            onPushRegistrationError(context, error);
        } else if (unregistered != null) {
            onPushUnRegistratered(context, unregistered);
        } else if (token != null) {
            // a registration the app could not take is reported as an error.
            if (!onPushRegistratered(context, token)) {
                onPushRegistrationError(context, ERROR_REGISTRATION_NOT_HANDLED);
            }
        }
    }

    /**
     * @return whether the token was taken (sent to the service server and announced).
     */
    public abstract boolean onPushRegistratered(Context context, String registrationId);

    public abstract void onPushRegistrationError(Context context, String errorMessage);

    /**
     * oldDeviceToken gets the value of the unregistered extra exactly as sent.
     */
    public abstract void onPushUnRegistratered(Context context, String oldDeviceToken);

    /**
     * message is null when the extra is missing; the intent is passed too, so subclasses can read
     * other extras.
     */
    public abstract void onPushReceivePush(Context context, Intent intent, String message);
}
