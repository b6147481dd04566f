/*
 * Stand-in for the billing SDK's purchase result (jp.naver.common.android.billing.BillingResult),
 * written from its caller (PurchaseCocos2dxToApp): whether the purchase was paid, the store's error
 * when it was not, and the return parameter (reward JSON) a paid purchase carries back.
 */
package jp.naver.common.android.billing;

public class BillingResult {
    public boolean result;
    public BillingError error;
    public String returnParam;

    public static BillingResult paid(String returnParam) {
        BillingResult billingResult = new BillingResult();
        billingResult.result = true;
        billingResult.returnParam = returnParam;
        return billingResult;
    }

    public static BillingResult failed(int status, String message) {
        BillingResult billingResult = new BillingResult();
        billingResult.result = false;
        billingResult.error = new BillingError(status, message);
        return billingResult;
    }
}
