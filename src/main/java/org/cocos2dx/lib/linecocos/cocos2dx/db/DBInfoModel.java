package org.cocos2dx.lib.linecocos.cocos2dx.db;

public class DBInfoModel {

    public static final int DEFAULT_PAGE_SIZE = 1024;

    private String mCipher;
    private int mPageSize;

    public DBInfoModel() {
        this.mCipher = "";
        this.mPageSize = DEFAULT_PAGE_SIZE;
    }

    public DBInfoModel(String cipher, int pageSize) {
        this.mCipher = cipher;
        this.mPageSize = pageSize;
    }

    public String getCipher() {
        return mCipher;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setCipher(String cipher) {
        this.mCipher = cipher;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

}
