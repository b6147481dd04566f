/*
 * Every call fetches the same plugin from PG.GOOGLE, and this class keeps no reference to it.
 * purchase turns the plugin's BillingListener into the caller's PurchaseListener, passing results
 * and start errors straight through. Nothing is posted to another thread, so the listener runs
 * wherever the plugin calls back. The shop name for initShop comes from AppSetting.
 */
package org.cocos2dx.lib.linecocos.billing;

import android.app.Activity;
import android.app.Application;

import jp.naver.common.android.billing.BillingResult;
import jp.naver.common.android.billing.PG;
import jp.naver.common.android.billing.google.BillingManagerGooglePlugin;

import org.cocos2dx.lib.linecocos.AppSetting;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * Runs purchases through the billing SDK's Google plugin. initShop configures the shop once at
 * application start; setupPlugin and disposePlugin bind the plugin to the game activity while it
 * lives, and a purchase is accepted only for the bound activity.
 */
public class LCBillingManager {

    public interface PurchaseListener {
        /** The store's answer, paid or not (result false with error.status). */
        void onPurchaseResult(BillingResult result);

        /** The purchase could not be started (not set up, no activity, another one pending). */
        void onErrorResult(int errCode, String errMsg);
    }

    private LCBillingManager() {
    }

    /**
     * PG.GOOGLE is asked anew on each call rather than the plugin being cached here.
     */
    private static BillingManagerGooglePlugin getPlugin() {
        return PG.GOOGLE.getPlugin();
    }

    public static void initShop(Application application) {
        getPlugin().init(application, AppSetting.SHOP_NAME);
    }

    public static void setupPlugin(Activity activity) {
        getPlugin().setActivity(activity);
    }

    public static void disposePlugin() {
        getPlugin().dispose();
    }

    public static void purchase(Activity activity, String userId, String productId,
            final PurchaseListener listener) {
        // The log line carries both the user id and the product id, so one purchase can be traced.
        LogObjects.MAIN_LOG.debug("billing purchase " + productId + " for " + userId);

        getPlugin().purchase(activity, userId, productId, new BillingManagerGooglePlugin.BillingListener() {
            @Override
            public void onPurchaseFinished(BillingResult result) {
                // The result goes through unchanged, a declined or failed payment included.
                listener.onPurchaseResult(result);
            }

            @Override
            public void onPurchaseError(int status, String message) {
                // Start errors are logged as a warning before the caller hears them.
                LogObjects.MAIN_LOG.warn("billing purchase error " + status + " : " + message);
                listener.onErrorResult(status, message);
            }
        });
    }
}
