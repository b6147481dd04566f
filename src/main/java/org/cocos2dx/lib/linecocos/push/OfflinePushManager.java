/*
 * An eager singleton that forwards register and unregister to PushService with the application
 * context; register also passes the sender id from AppSetting.
 */
package org.cocos2dx.lib.linecocos.push;

import android.content.Context;

import org.cocos2dx.lib.linecocos.AppSetting;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

import standin.push.PushService;

/**
 * Registers the device with the push service (offline pushes). The service answers through
 * NPushIntentService.
 */
public final class OfflinePushManager {

    private static final OfflinePushManager INSTANCE = new OfflinePushManager();

    public static OfflinePushManager getInstance() {
        return INSTANCE;
    }

    private OfflinePushManager() {
    }

    public void register(Context context) {
        LogObjects.PUSH_LOG.debug("OfflinePushManager.register sender : " + AppSetting.GCM_SENDER_ID);
        // The application context is passed instead of the caller's, so the service is never
        // handed an activity context.
        PushService.register(context.getApplicationContext(), AppSetting.GCM_SENDER_ID);
    }

    public void unregister(Context context) {
        LogObjects.PUSH_LOG.debug("OfflinePushManager.unregister");
        PushService.unregister(context.getApplicationContext());
    }
}
