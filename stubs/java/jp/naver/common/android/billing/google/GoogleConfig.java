/*
 * Stand-in for the billing SDK's Google Play settings (jp.naver.common.android.billing.google.
 * GoogleConfig), written from its caller (LineCocos2dxActivity.onActivityResult): the request code
 * under which the store's purchase screen reports back.
 */
package jp.naver.common.android.billing.google;

public class GoogleConfig {
    public static int requestCodePurchase = 0x1B11;
}
