// Stands in for the LINE SDK's login callback (jp.line.android.sdk): hears a finished login.
package jp.line.android.sdk.login;

public interface LineLoginListener {
    void onLoginComplete(String mid, String accessToken);
}
