// Stands in for the guest login SDK's callback (com.linecorp.game.guestlogin): status 0 with the
// guest's GuestAuth, or a non-zero status with null.
package com.linecorp.game.guestlogin.android.core;

import com.linecorp.game.guestlogin.android.domain.GuestAuth;

public interface GuestLoginAuthListener {
    void onGuestLoginAuthComplete(int status, GuestAuth guestAuth);
}
