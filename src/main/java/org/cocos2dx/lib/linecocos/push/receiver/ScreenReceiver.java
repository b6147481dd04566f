/*
 * A broadcast receiver that relays one system event to a ScreenListener fixed at construction;
 * with a null listener every broadcast is ignored.
 */
package org.cocos2dx.lib.linecocos.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when the user unlocks the screen (ACTION_USER_PRESENT).
 */
public class ScreenReceiver extends BroadcastReceiver {
    private final ScreenListener mListener;

    public ScreenReceiver(ScreenListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, even when the receiver is registered for it.
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && mListener != null) {
            mListener.onScreen();
        }
    }

    public interface ScreenListener {
        void onScreen();
    }
}
