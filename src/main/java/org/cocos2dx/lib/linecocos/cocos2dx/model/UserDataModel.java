/*
 * An unchanging record of one user's ids, guest flag and token, all fixed at construction.
 */
package org.cocos2dx.lib.linecocos.cocos2dx.model;

/**
 * One signed-in user: the sign-in service's mid, the game server's user id, whether it is a guest
 * and its session token.
 */
public class UserDataModel {
    private final String lineId;
    private final String userid;
    private final boolean guest;
    private final String acToken;

    public UserDataModel(String lineId, String userid, boolean guest, String acToken) {
        this.lineId = lineId;
        this.userid = userid;
        this.guest = guest;
        this.acToken = acToken;
    }

    /**
     * The game server's user id, exactly as given to the constructor.
     */
    public String getUserid() {
        return userid;
    }

}
