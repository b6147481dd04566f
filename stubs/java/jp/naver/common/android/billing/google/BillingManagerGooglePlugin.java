/*
 * Stand-in for the billing SDK's Google Play plugin (jp.naver.common.android.billing.google.
 * BillingManagerGooglePlugin), written from its callers (LCBillingManager, LineCocos2dxActivity).
 * It is a store that takes no money: every purchase comes back unpaid (result false, error status
 * STATUS_NOT_PAID) unless a test's own call to payNextPurchase made the next one paid. As with the
 * store's purchase screen, the answer arrives as an activity result for
 * GoogleConfig.requestCodePurchase at handleActivityResult, posted on the main looper.
 */
package jp.naver.common.android.billing.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.UUID;

import jp.naver.common.android.billing.BillingResult;

public class BillingManagerGooglePlugin {
    /** The store answered without a payment. */
    public static final int STATUS_NOT_PAID = 1;
    /** No shop configured, or no activity bound (or another one than the purchase's). */
    public static final int STATUS_NOT_SET_UP = 2;
    /** Another purchase is still waiting for the store's answer. */
    public static final int STATUS_BUSY = 3;
    /** The purchase names no product. */
    public static final int STATUS_NO_PRODUCT = 4;

    private static final String EXTRA_ORDER_ID = "orderId";
    private static final String EXTRA_PRODUCT_ID = "productId";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_SHOP = "shop";

    public interface BillingListener {
        void onPurchaseFinished(BillingResult result);
        void onPurchaseError(int status, String message);
    }

    private static String sNextPaidReturnParam;

    private Handler mHandler;
    private String mShopName;
    private Activity mActivity;

    private BillingListener mPendingListener;
    private String mPendingOrderId;
    private String mPendingReturnParam;

    /**
     * Test hook: the next purchase is paid and carries returnParam back. Nothing but a test calls it.
     */
    public static void payNextPurchase(String returnParam) {
        sNextPaidReturnParam = returnParam;
    }

    public void init(Context context, String shopName) {
        mHandler = new Handler(context.getMainLooper());
        mShopName = shopName;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void dispose() {
        mActivity = null;
    }

    public void purchase(Activity activity, String userId, String productId, BillingListener listener) {
        if (mShopName == null || mActivity == null || mActivity != activity) {
            listener.onPurchaseError(STATUS_NOT_SET_UP, "billing is not set up for this activity");
            return;
        }
        if (productId == null || productId.trim().isEmpty()) {
            listener.onPurchaseError(STATUS_NO_PRODUCT, "no product id");
            return;
        }
        if (mPendingListener != null) {
            listener.onPurchaseError(STATUS_BUSY, "another purchase is in progress");
            return;
        }

        mPendingListener = listener;
        mPendingOrderId = UUID.randomUUID().toString();
        mPendingReturnParam = sNextPaidReturnParam;
        sNextPaidReturnParam = null;

        final Intent data = new Intent();
        data.putExtra(EXTRA_ORDER_ID, mPendingOrderId);
        data.putExtra(EXTRA_PRODUCT_ID, productId);
        data.putExtra(EXTRA_USER_ID, userId);
        data.putExtra(EXTRA_SHOP, mShopName);
        final int resultCode = mPendingReturnParam != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(GoogleConfig.requestCodePurchase, resultCode, data);
            }
        });
    }

    /**
     * Ends the pending purchase. It counts as paid only when the store itself decided so for this
     * order; any other result (cancel, a null or foreign intent) reports STATUS_NOT_PAID.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != GoogleConfig.requestCodePurchase || mPendingListener == null) {
            return false;
        }

        BillingListener listener = mPendingListener;
        boolean paid = resultCode == Activity.RESULT_OK && mPendingReturnParam != null && data != null
                && mPendingOrderId.equals(data.getStringExtra(EXTRA_ORDER_ID));
        String productId = data != null ? data.getStringExtra(EXTRA_PRODUCT_ID) : null;
        BillingResult result = paid ? BillingResult.paid(mPendingReturnParam)
                : BillingResult.failed(STATUS_NOT_PAID, "not paid: " + productId + " in " + mShopName);

        mPendingListener = null;
        mPendingOrderId = null;
        mPendingReturnParam = null;

        listener.onPurchaseFinished(result);
        return true;
    }
}
