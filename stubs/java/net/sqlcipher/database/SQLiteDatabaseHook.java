// Stand-in for SQLCipher for Android's open hook (net.sqlcipher.database.SQLiteDatabaseHook):
// openDatabase calls preKey and postKey around the (here unapplied) keying of the database.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
