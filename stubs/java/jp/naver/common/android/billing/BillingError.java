/*
 * Stand-in for the error part of the billing SDK's purchase result (BillingResult.error), written
 * from its caller (PurchaseCocos2dxToApp reads status): the store's status code and its message.
 */
package jp.naver.common.android.billing;

public class BillingError {
    public final int status;
    public final String message;

    public BillingError(int status, String message) {
        this.status = status;
        this.message = message;
    }
}
