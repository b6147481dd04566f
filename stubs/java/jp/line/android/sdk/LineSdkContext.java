// Stands in for the LINE SDK's context (jp.line.android.sdk): holds the application context and
// the SDK's login manager.
package jp.line.android.sdk;

import android.content.Context;

import jp.line.android.sdk.login.LineAuthManager;

public class LineSdkContext {
    private final Context context;
    private final LineAuthManager authManager;

    LineSdkContext(Context context) {
        this.context = context;
        this.authManager = new LineAuthManager(context);
    }

    Context getContext() {
        return context;
    }

    public LineAuthManager getAuthManager() {
        return authManager;
    }
}
