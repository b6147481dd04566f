/*
 * Runs database requests given as JSON strings and answers with JSON strings from
 * NativeJsonResponseGenerator or Gson. execute and select each open a new DBHelper with the key,
 * cipher and pagesize from the request. They work inside one transaction, then end it and close
 * the helper in finally. getDBPath maps "assets/" paths to a copy in the app's files directory and
 * copies the packaged asset there the first time. removeDBFile deletes the mapped file, and both
 * purge methods only return an error string.
 */
package org.cocos2dx.lib.linecocos.cocos2dx.db;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.cocos2dx.NativeJsonResponseGenerator;
import org.cocos2dx.lib.linecocos.utils.GsonInstance;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class DBManager {

    /**
     * Created lazily by getInstance. DBManager has no other fields, so all per-call state lives in
     * local variables.
     */
    private static DBManager mInstance = null;

    private DBManager() {

    }

    public static DBManager getInstance() {
        if (mInstance == null) {
            mInstance = new DBManager();
        }

        return mInstance;
    }

    /**
     * Needs "path" and "query"; "key", "cipher" and "pagesize" are optional. query can be a single
     * string or an array of strings run in order inside one transaction. Example: ["INSERT ...",
     * "BAD"] fails on the second statement, the insert is rolled back, and the reply is error JSON
     * with the exception message.
     */
    public String execute(String jsonStringParam) {
        String responseString = null;

        DBHelper dbHelper = null;

        JsonParser parser = new JsonParser();
        // Parsed outside the try, so malformed JSON or a non-object throws to the caller instead
        // of becoming error JSON.
        JsonObject jsonObj = (JsonObject)parser.parse(jsonStringParam);
        
        try {
            String secKey = "";
            if(jsonObj.has("key")) {
                secKey = jsonObj.get("key").getAsString();
            }
            String cipher = "";
            if(jsonObj.has("cipher")) {
                cipher = jsonObj.get("cipher").getAsString();
            }
            int pagesize = DBInfoModel.DEFAULT_PAGE_SIZE;
            if(jsonObj.has("pagesize")) {
                pagesize = jsonObj.get("pagesize").getAsInt();
            }
            
            // A missing "path" makes get return null. The resulting NullPointerException is caught
            // below and turned into error JSON.
            dbHelper = getInstance().get(getDBPath(jsonObj.get("path").getAsString()), secKey, new DBInfoModel(cipher, pagesize));

            SQLiteDatabase db = dbHelper.getDatabase();
            dbHelper.beginTransaction();

            // 쿼리 배열 처리
            if (jsonObj.get("query").isJsonArray()) {
                JsonArray array = jsonObj.get("query")
                        .getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    // 쿼리를 실행한다.
                    String query = array.get(i).getAsString();
                    db.execSQL(query);
                }
            } else {
                String query = jsonObj.get("query").getAsString();
                db.execSQL(query);
            }

            // Reached only when every statement ran. Without this mark, endTransaction rolls back.
            dbHelper.setTransactionSuccessful();

            responseString = NativeJsonResponseGenerator.getSuccessJsonString();
        } catch (Exception e) {
            LogObjects.DB_LOG.error(e.getMessage(), e);

            responseString = NativeJsonResponseGenerator.getErrJsonString(e
                    .getMessage());
        } finally {
            if (dbHelper != null) {
                // Commits or rolls back here. close calls endTransaction again, which does nothing
                // once the transaction has ended.
                dbHelper.endTransaction();
                dbHelper.close();
            }
        }

        return responseString;
    }
    
    /**
     * Returns every row as a JSON object keyed by column name, inside
     * {"result":true,"response":[...]}. A failure gives error JSON instead.
     */
    public String select(String jsonStringParam) {
        JsonObject paramObj = (JsonObject) new JsonParser().parse(jsonStringParam);

        DBHelper dbHelper = null;
        Cursor cursor = null;

        JsonArray selectArray = new JsonArray();
        
        try {
            String secKey = "";
            if(paramObj.has("key")) {
                secKey = paramObj.get("key").getAsString();
            }
            String cipher = "";
            if(paramObj.has("cipher")) {
                cipher = paramObj.get("cipher").getAsString();
            }
            int pagesize = DBInfoModel.DEFAULT_PAGE_SIZE;
            if(paramObj.has("pagesize")) {
                pagesize = paramObj.get("pagesize").getAsInt();
            }
            
            String path = getDBPath(paramObj.get("path").getAsString());
            
            dbHelper = getInstance().get(path, secKey, new DBInfoModel(cipher, pagesize));

            SQLiteDatabase db = dbHelper.getDatabase();
            // The read runs in a transaction that is marked successful only after every row has
            // been copied.
            dbHelper.beginTransaction();

            String query = paramObj.get("query").getAsString();
            cursor = db.rawQuery(query, null);

            // An empty result makes moveToFirst false, so the reply holds "response":[].
            if (cursor.moveToFirst()) {
                do {

                    if (cursor.getCount() > 0) {
                        JsonObject colObj = new JsonObject();

                        // 각 컬럼에 해당되는 값을 DATA에 채워넣는다.
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            // 컬럼명과 컬럼에 해당되는 값을 가져오는 메소드를 호출
                            String name = cursor.getColumnName(i);

                            /**
                             * 아래에서 사용하는 getType는 제한적으로 동작하기 때문에 값을 강제로 입력할때 제한면에서 유의해야 한다.
                             * 1. 값의 타입형이 BLOB인 경우는 String으로 처리한다.
                             * */
                            if (Cursor.FIELD_TYPE_BLOB == cursor.getType(i)) {
                                // BLOB bytes are decoded with the platform default charset.
                                byte[] value = cursor.getBlob(i);
                                String str = new String(value);
                                colObj.addProperty(name, str);
                            }
                            else if (Cursor.FIELD_TYPE_FLOAT == cursor.getType(i)) {
                                double doubleValue = cursor.getDouble(i);

                                // Float.MIN_VALUE is the smallest positive float, so zero and
                                // negative values go to the double branch. Example: 1.5 is stored
                                // as a float, -1.5 as a double.
                                if (doubleValue >= Float.MIN_VALUE && doubleValue <= Float.MAX_VALUE) {
                                    float floatValue = (float) doubleValue;

                                    colObj.addProperty(name, floatValue);
                                }
                                else {
                                    colObj.addProperty(name, doubleValue);
                                }
                            }
                            else if (Cursor.FIELD_TYPE_INTEGER == cursor.getType(i)) {
                                long longValue = cursor.getLong(i);

                                // Example: 42 is stored as an int, 5000000000 as a long.
                                if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE) {
                                    int intValue = (int) longValue;

                                    colObj.addProperty(name, intValue);
                                }
                                else {
                                    colObj.addProperty(name, longValue);
                                }
                            }
                            else if (Cursor.FIELD_TYPE_STRING == cursor.getType(i)) {
                                String value = cursor.getString(i);
                                colObj.addProperty(name, value);
                            }
                            else if (Cursor.FIELD_TYPE_NULL == cursor.getType(i)) {
                                // NULL columns are left out of the row object instead of being
                                // written as JSON null.
                                continue;
                            }
                        }

                        selectArray.add(colObj);
                    }
                } while (cursor.moveToNext());
            }

            dbHelper.setTransactionSuccessful();
        } catch (Exception e) {
            LogObjects.DB_LOG.error(e.getMessage(), e);

            // finally still runs after this return, closing the cursor and the helper.
            return NativeJsonResponseGenerator.getErrJsonString(e.getMessage());
        } finally {
            // 모든 커서 사용을 마쳤다면, 리소스 해제를 위해 Cursor의 close() 메소드 실행
            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.endTransaction();
                dbHelper.close();
            }
        }

        /**
         * http결과 데이터 형식으로 response를 만들어 보자.
         * */

        JsonObject response = new JsonObject();
        response.addProperty("result", true);
        response.add("response", selectArray);

        // Example output: {"result":true,"response":[{"id":1,"name":"a"}]}.
        return GsonInstance.getInstance().getGson().toJson(response);
    }

    /**
     * Opens a new DBHelper on every call; execute and select close it when they finish.
     */
    private DBHelper get(String path, String secKey, DBInfoModel dbInfoModel) {

        return new DBHelper(path, secKey, dbInfoModel);
    }

    /**
     * The parameter is not read; the reply is always the same error string.
     */
    public String purgeDatabase(String jsonStringParam) {
        return NativeJsonResponseGenerator.getErrJsonString("DO NOT USE PURGE ANYMORE");
    }

    public String purgeAllDatabase() {
        return NativeJsonResponseGenerator.getErrJsonString("DO NOT USE PURGE ANYMORE");
    }

    public String removeDBFile(String jsonStringParam) {
        String responseString = null;

        JsonParser parser = new JsonParser();
        JsonObject jsonObj = (JsonObject) parser.parse(jsonStringParam);

        try {
            // For an "assets/" path, getDBPath first copies the asset if the copy is missing, so
            // this call can copy the file and then delete it. The boolean from delete is not
            // checked, so a file that was already absent still gives success JSON.
            String path = getDBPath(jsonObj.get("path").getAsString());
            
            File file = new File(path);
            file.delete();

            responseString = NativeJsonResponseGenerator.getSuccessJsonString();
        } catch (Exception e) {
            LogObjects.DB_LOG.error(e.getMessage(), e);

            responseString = NativeJsonResponseGenerator.getErrJsonString(e
                    .getMessage());
        }

        return responseString;
    }
    
    /**
     * Any path starting with "assets/" has those 7 characters removed and is rebuilt under the
     * files directory. Example: "assets/game/save.db" becomes <filesDir>/game/save.db. Other paths
     * are returned unchanged.
     */
    public String getDBPath(String oriPath) {
        String result = oriPath;
        
        if(oriPath.startsWith("assets/")) {
            String newPath = oriPath.substring(7);
            String path = LineCocosApplication.getContext().getFilesDir().getAbsolutePath() + "/" + newPath;
            File file = new File(path);
            result = path;
            // The asset is copied only when no copy exists, so later writes to the copy are kept
            // and never overwritten by the asset.
            if(!file.exists()) {
                InputStream is = null;
                OutputStream out = null;
                try {
                    
                    is = LineCocosApplication.getContext().getAssets().open(newPath);
                    // Creating the missing parent folders first lets the FileOutputStream below
                    // open the file.
                    file.getParentFile().mkdirs(); // 패스에 없는 폴더가 있다면 생성한다.
    
                    out = new FileOutputStream(path);
    
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    byte[] bytes = new byte[1024];
                    int read = 0;
    
                    while ((read = is.read(bytes)) != -1) {
                        out.write(bytes, 0, read);
                    }
    
                    is.close();
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Each stream is closed only if it was opened before the failure.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                    // A partial copy is removed, so the next call copies again. On a read or write
                    // error the original "assets/" path is returned.
                    file.delete();
                    result = oriPath;
                }
            }
        }
        
        return result;
    }
}
