// Stand-in for SQLCipher for Android's cursor (net.sqlcipher.Cursor): Android's own Cursor, whose
// FIELD_TYPE_* constants and getType it inherits. See database/SQLiteDatabase.java.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
