// Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteDatabase): every call is handed
// on to Android's own SQLite (android.database.sqlite.SQLiteDatabase).
//
// THE DATABASE IS NOT ENCRYPTED. Android's SQLite has no cipher, so a key given to openDatabase is
// taken and left unapplied, and cipher settings ("PRAGMA cipher...", such as cipher and
// cipher_page_size, and "PRAGMA key"/"PRAGMA rekey") are taken, logged and left unapplied: rawQuery
// answers them with an empty cursor and execSQL skips them, so they never fail. A database file
// written by the real SQLCipher cannot be read here, and a file written here is plain SQLite.
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.util.Log;

import java.util.Locale;

import net.sqlcipher.Cursor;

public class SQLiteDatabase {
    private static final String TAG = "SQLCipherStandIn";

    public static final int NO_LOCALIZED_COLLATORS = android.database.sqlite.SQLiteDatabase.NO_LOCALIZED_COLLATORS;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

    private static boolean sLibsLoaded = false;

    private final android.database.sqlite.SQLiteDatabase mDb;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        mDb = db;
    }

    /**
     * The real library loads its native code here. Android's SQLite is part of the platform, so
     * this only marks the library ready; openDatabase refuses to work before it, as the real one
     * fails without its native code.
     */
    public static synchronized void loadLibs(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        sLibsLoaded = true;
    }

    private static synchronized boolean isLibsLoaded() {
        return sLibsLoaded;
    }

    /**
     * @param password taken and left unapplied (the file is not encrypted)
     * @param factory  handed on to Android's openDatabase
     * @param hook     told before and after the keying, when given
     */
    public static SQLiteDatabase openDatabase(String path, String password,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags,
            SQLiteDatabaseHook hook) {
        if (!isLibsLoaded()) {
            throw new SQLiteException("SQLCipher libraries are not loaded: call loadLibs first");
        }
        try {
            SQLiteDatabase database = new SQLiteDatabase(
                    android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
            if (hook != null) {
                hook.preKey(database);
            }
            if (password != null && password.length() > 0) {
                Log.w(TAG, "key left unapplied, database is not encrypted : " + path);
            }
            if (hook != null) {
                hook.postKey(database);
            }
            return database;
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    private static boolean isCipherPragma(String sql) {
        String s = sql.trim().toLowerCase(Locale.US);
        if (!s.startsWith("pragma")) {
            return false;
        }
        s = s.substring("pragma".length()).trim();
        return s.startsWith("cipher") || s.startsWith("key") || s.startsWith("rekey");
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        if (isCipherPragma(sql)) {
            Log.w(TAG, "cipher setting left unapplied : " + sql);
            return new CursorImpl(new MatrixCursor(new String[0]));
        }
        return new CursorImpl(mDb.rawQuery(sql, selectionArgs));
    }

    public void execSQL(String sql) {
        if (isCipherPragma(sql)) {
            Log.w(TAG, "cipher setting left unapplied : " + sql);
            return;
        }
        mDb.execSQL(sql);
    }

    public void beginTransaction() {
        mDb.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDb.endTransaction();
    }

    public boolean inTransaction() {
        return mDb.inTransaction();
    }

    public String getPath() {
        return mDb.getPath();
    }

    public boolean isOpen() {
        return mDb.isOpen();
    }

    public void close() {
        mDb.close();
    }

    private static class CursorImpl extends CursorWrapper implements Cursor {
        CursorImpl(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
