// Stand-in for SQLCipher for Android's exception (net.sqlcipher.database.SQLiteException): a
// database failure, unchecked like Android's own android.database.SQLException.
package net.sqlcipher.database;

public class SQLiteException extends android.database.SQLException {

    public SQLiteException(String error) {
        super(error);
    }
}
