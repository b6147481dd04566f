// Stands in for the game auth adapter's login record (com.linecorp.game.authadapter): who signed in
// and with which tokens.
package com.linecorp.game.authadapter.android.domain;

public class AuthInfo {
    private String mid;
    private String accessToken;
    private String refreshToken;
    private long expiresDate;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setExpiresDate(long expiresDate) {
        this.expiresDate = expiresDate;
    }
}
