// Stands in for the LINE SDK's context manager (jp.line.android.sdk): set up once by the
// application, then hands out the one SDK context.
package jp.line.android.sdk;

import android.content.Context;

public final class LineSdkContextManager {
    private static LineSdkContext sdkContext;

    private LineSdkContextManager() {
    }

    public static synchronized void initialize(Context context) {
        if (sdkContext == null || sdkContext.getContext() != context.getApplicationContext()) {
            sdkContext = new LineSdkContext(context.getApplicationContext());
        }
    }

    public static synchronized LineSdkContext getSdkContext() {
        if (sdkContext == null) {
            throw new IllegalStateException("LineSdkContextManager.initialize was not called");
        }
        return sdkContext;
    }
}
