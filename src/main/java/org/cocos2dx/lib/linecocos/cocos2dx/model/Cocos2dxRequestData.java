/*
 * An unchanging pair of answer key and request value. isRequireResponse applies the same blank-key
 * test the bridges use before answering.
 */
package org.cocos2dx.lib.linecocos.cocos2dx.model;

import jp.naver.android.commons.lang.StringUtils;

/**
 * One request of the game kept while the app works on it: the key its answer goes back under,
 * and the request's value.
 */
public class Cocos2dxRequestData {
    private final String mKey;
    private final String mValue;

    public Cocos2dxRequestData(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * @return true when the game gave a key to answer under
     */
    public boolean isRequireResponse() {
        return !StringUtils.isBlank(mKey);
    }
}
