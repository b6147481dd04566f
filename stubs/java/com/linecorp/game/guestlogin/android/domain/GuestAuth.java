// Stands in for the guest login SDK's result (com.linecorp.game.guestlogin): the guest account's
// mid and its tokens.
package com.linecorp.game.guestlogin.android.domain;

public class GuestAuth {
    private final String mid;
    private final String accessToken;
    private final String refreshToken;
    private final long expiresDate;

    public GuestAuth(String mid, String accessToken, String refreshToken, long expiresDate) {
        this.mid = mid;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresDate = expiresDate;
    }

    public String getMid() {
        return mid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresDate() {
        return expiresDate;
    }
}
