package org.cocos2dx.lib.linecocos.cocos2dx.db;

import jp.naver.android.commons.lang.StringUtils;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * 게임에서 사용할 단일 Database 를 관리하는 클래스
 *
 */
public class DBHelper {
    /** 데이터베이스 참조 객체 */
    private SQLiteDatabase mDB = null;

    /**
     * DBHelper 의 생성자이며, 지정된 경로를 이용해서 {@link #mDB} 를 초기화 한다.
     * @param path 데이터 베이스 객체를 생성 할 패스
     * @param secKey
     */
    public DBHelper(String path, String secKey){
        initDB(path, secKey, new DBInfoModel());
    }

    /**
     * DBHelper 의 생성자이며, 지정된 경로를 이용해서 {@link #mDB} 를 초기화 한다.
     * @param path 데이터 베이스 객체를 생성 할 패스
     * @param secKey
     * @param dbInfoModel
     */
    public DBHelper(String path, String secKey, DBInfoModel dbInfoModel){
        initDB(path, secKey, dbInfoModel);
    }

    /**
     * Opens the file at path with secKey, creating it if needed, then applies the cipher settings.
     * Failures from openDatabase propagate to the constructor's caller.
     */
    private void initDB(String path, String secKey, DBInfoModel dbInfoModel) {
        LogObjects.DB_LOG.debug("initDB start : " + path);
        mDB = SQLiteDatabase.openDatabase(path, secKey, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY, null);
        LogObjects.DB_LOG.debug("initDB end : " + path);
        setDBInfo(dbInfoModel);
    }

    private void setDBInfo(DBInfoModel dbInfoModel) {
        if(null != dbInfoModel) {
            // setting cipher
            String cipher = dbInfoModel.getCipher();
            if(!StringUtils.isBlank(cipher)) {
                String cipherStr = "PRAGMA cipher='" + dbInfoModel.getCipher() + "'";
                Cursor c = mDB.rawQuery(cipherStr, null);
                c.close();
            }
            // setting pagesize
            int pageSize = dbInfoModel.getPageSize();
            if(pageSize != DBInfoModel.DEFAULT_PAGE_SIZE) {
                Cursor c = mDB.rawQuery("PRAGMA cipher_page_size = " + String.valueOf(pageSize), null);
                c.close();
            }
        }
    }

    /**
     * Database transaction 을 시작 시킨다.
     * transaction 이 시작되었는지 여부는 {@link SQLiteDatabase#inTransaction()} 을 이용해서 확인 할 수 있다.
     * 이미 transaction 이 시작되었으면 새로 시작하지 않는다.
     *
     * @throws SQLiteException
     */
    public void beginTransaction() throws SQLiteException{
        try{
            // A second begin while a transaction is open is ignored rather than nested.
            if(mDB!=null && !mDB.inTransaction()){
                mDB.beginTransaction();
            }
        }catch(Exception e){
            LogObjects.DB_LOG.debug(e);
            // Rethrows as SQLiteException carrying the database path; the original exception is
            // only logged.
            throw new SQLiteException("Exception in beginTransaction : " + mDB.getPath());
        }
    }

    /**
     * Database transaction 을 성공 했다고 설정
     * transaction 중이어야 하며, 성공으로 설정된 이후, {@link #endTransaction} 이 실행되면 실제 rollback 되지 않고 commit 된다.
     *
     * @throws SQLiteException
     */
    public void setTransactionSuccessful() throws SQLiteException{
        try{
            if(mDB!=null && mDB.inTransaction()){
                mDB.setTransactionSuccessful();
            }
        }catch(Exception e){
            LogObjects.DB_LOG.debug(e);
            throw new SQLiteException("Exception in setTransactionSuccessful : " + mDB.getPath());
        }
    }

    /**
     * Database transaction 을 종료 시킨다. transaction 이 성공한 상태로 표시된 경우 commit 되며, 성공으로 표시되지 않은 경우 rollback 된다.
     *
     * @throws SQLiteException
     */
    public void endTransaction() throws SQLiteException{
        try{
            // Calling this twice is harmless, which close() relies on after callers have already
            // ended the transaction.
            if(mDB!=null && mDB.inTransaction()){
                mDB.endTransaction();
            }
        }catch(Exception e){
            LogObjects.DB_LOG.debug(e);
            throw new SQLiteException("Exception in endTransaction : " + mDB.getPath());
        }
    }

    /**
     * 멤버변수로 선언되어 있는 데이터 베이스 객체를 리턴
     *
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getDatabase() {
        return mDB;
    }

    /**
     * Database 연결을 종료시키고 resource 를 release 한다. (transaction 에 대한 처리 (commit or rollback) 된 후 종료)
     * 이 method 가 실행되면 Database 의 모든 변경사항이 마무리 되고 더 이상 database 를 사용할 수 없다.
     */
    public void close(){
        // Ends any open transaction first, which rolls it back unless setTransactionSuccessful was
        // called, and then closes.
        if(mDB!=null){
            endTransaction();
            if(mDB.isOpen()){
                mDB.close();
            }
        }
    }
}
