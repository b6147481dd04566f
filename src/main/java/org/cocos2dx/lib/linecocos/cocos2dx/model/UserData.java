package org.cocos2dx.lib.linecocos.cocos2dx.model;

/**
 * The signed-in user of this run. getModel() is null until init and again after clear (logout).
 */
public class UserData {
    /**
     * One process-wide holder for the current user. init replaces the whole model at once and
     * clear drops it.
     */
    private static final UserData INSTANCE = new UserData();

    /**
     * volatile makes a model set on one thread visible to readers on others. Because the model is
     * replaced as a whole and its fields are final, a reader sees either the old or the new user,
     * never a mix.
     */
    private volatile UserDataModel mModel;

    private UserData() {
    }

    public static UserData getInstance() {
        return INSTANCE;
    }

    public void init(String lineId, String userId, boolean isGuest, String acToken) {
        mModel = new UserDataModel(lineId, userId, isGuest, acToken);
    }

    public UserDataModel getModel() {
        return mModel;
    }

    public void clear() {
        mModel = null;
    }
}
