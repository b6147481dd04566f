/*
 * Runs one DBManager operation, chosen by a DBMethod, and gives its JSON string result to a
 * DBListener. doInBackground calls the DBManager method and catches anything it throws.
 * onPostExecute calls onDBLoadSuccess when a string came back and onDBLoadFailure with the caught
 * exception when the result is null.
 */
package org.cocos2dx.lib.linecocos.cocos2dx.db;

import org.cocos2dx.lib.linecocos.cocos2dx.NativeJsonResponseGenerator;
import org.cocos2dx.lib.linecocos.http.AsyncTaskEx;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class DBAsyncTask extends AsyncTaskEx<Void, Void, String> {
    private DBMethod method ;
    private String jsonParam ;
    private DBListener listener ;
    /**
     * Set only when the DBManager call throws; onPostExecute passes it to the listener.
     */
    private Exception exception ;

    public DBAsyncTask(DBMethod method, String jsonStringParam, DBListener listener) {
        this.method = method ;
        this.jsonParam = jsonStringParam ;
        this.listener = listener ;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null ;

        try {
            // Most DBManager errors come back as error JSON strings, so they reach
            // onDBLoadSuccess. A null result comes from a throw, such as malformed parameter JSON,
            // which execute parses outside its try.
            switch (method) {
                case EXECUTE :
                    result = DBManager.getInstance().execute(jsonParam);
                    break;
                case SELECT :
                    result = DBManager.getInstance().select(jsonParam);
                    break;
                case PURGE_DATABASE:
                    result = DBManager.getInstance().purgeDatabase(jsonParam);
                    break;
                case PURGE_ALL_DATABASE:
                    result = DBManager.getInstance().purgeAllDatabase();
                    break;
                case REMOVE_DB_FILE:
                    result = DBManager.getInstance().removeDBFile(jsonParam);
                    break;
                default :
                    result = NativeJsonResponseGenerator.getErrJsonString("Not found db method!!!!");
                    break;
            }
        } catch (Exception e) {
            LogObjects.DB_LOG.error(e);
            this.exception = e ;
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            listener.onDBLoadSuccess(result);
        } else {
            listener.onDBLoadFailure(exception);
        }
    }

    public interface DBListener {
        void onDBLoadSuccess(String result) ;
        void onDBLoadFailure(Exception e) ;
    }

    public enum DBMethod {
        EXECUTE                 , // COCOS에서 INSERT , UPDATE , DELETE 구문을 실행 할 때
        SELECT                  , // COCOS에서 SELECT 구문을 실행 할 때
        PURGE_DATABASE          , // COCOS에서 특정 DB를 purge 할 때
        PURGE_ALL_DATABASE      , // COCOS에서 전체 DB를 purge 할 때
        REMOVE_DB_FILE            // COCOS에서 특정 DB파일을 지울 때
    }
}
