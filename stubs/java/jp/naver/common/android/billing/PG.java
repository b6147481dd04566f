/*
 * Stand-in for the billing SDK's payment gateway list (jp.naver.common.android.billing.PG),
 * written from its callers (LCBillingManager, LineCocos2dxActivity.onActivityResult): the one
 * gateway the app uses, GOOGLE, and the plugin that runs its purchases.
 */
package jp.naver.common.android.billing;

import jp.naver.common.android.billing.google.BillingManagerGooglePlugin;

public enum PG {
    GOOGLE(new BillingManagerGooglePlugin());

    private final BillingManagerGooglePlugin mPlugin;

    PG(BillingManagerGooglePlugin plugin) {
        mPlugin = plugin;
    }

    public BillingManagerGooglePlugin getPlugin() {
        return mPlugin;
    }
}
