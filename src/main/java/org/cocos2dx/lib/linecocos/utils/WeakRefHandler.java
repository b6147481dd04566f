/*
 * Forwards main-looper messages to a WeakRefHandlerMessage held through a weak reference. The
 * target passes itself to the constructor, and messages sent through this handler are delivered on
 * the main thread. handleMessage passes each message on only while the target is still reachable,
 * and silently drops it otherwise.
 */
package org.cocos2dx.lib.linecocos.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its target only weakly, so a pending message does not keep a
 * finished activity or module alive. Messages that arrive after the target is gone are dropped.
 */
public class WeakRefHandler extends Handler {
    private final WeakReference<WeakRefHandlerMessage> mTarget;

    public WeakRefHandler(WeakRefHandlerMessage target) {
        super(Looper.getMainLooper());
        mTarget = new WeakReference<WeakRefHandlerMessage>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once into a local, so the target cannot be cleared between the null check and the
        // call.
        WeakRefHandlerMessage target = mTarget.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }

    public interface WeakRefHandlerMessage {
        void handleMessage(Message msg);
    }
}
