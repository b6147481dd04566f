/*
 * Sends DATABASE requests through BridgeCocos2dxToApp and reads back the last response recorded in
 * Events for the key. Each test gets a fresh game.db in a temporary folder, and the SQLCipher
 * native libraries load before any request. The param is JSON with a path and a query, where the
 * query is either one statement string or an array of statements.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Events;
import standin.Settle;

/** DATABASE requests through the bridge, as the game sends them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRequestTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String db;

    @Before
    public void setUp() throws Exception {
        Events.clear();
        SQLiteDatabase.loadLibs(RuntimeEnvironment.getApplication());
        db = new File(tmp.getRoot(), "game.db").getAbsolutePath();
    }

    private String ask(String type, String method, String key, String param) {
        BridgeCocos2dxToApp.request(key, param, type, method);
        Settle.settle();
        List<String> values = Events.responses(key);
        // Takes the last response when several were recorded, and null when none came.
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    private String db(String method, String key, String query) {
        // query is inserted as raw JSON, so callers pass it already quoted or as an array.
        return ask("DATABASE", method, key, "{\"path\":\"" + db + "\",\"query\":" + query + "}");
    }

    @Test
    public void excuteThenSelectTypedColumns() {
        assertEquals("{\"result\":true}",
                db("excute", "k1", "\"CREATE TABLE t(a INTEGER, b REAL, c TEXT, d BLOB, e)\""));
        assertEquals(0, (int) Events.flags("k1").get(0));
        // A key, cipher and page size are taken and left unapplied.
        assertEquals("{\"result\":true}", ask("DATABASE", "excute", "k2", "{\"path\":\"" + db
                + "\",\"key\":\"secret\",\"cipher\":\"aes-256-cbc\",\"pagesize\":4096,\"query\":"
                + "[\"INSERT INTO t VALUES(42, 1.5, 'hi', x'6869', NULL)\"]}"));
        // Columns come back as JSON numbers and strings, the blob column comes back as text, and
        // the NULL column e is left out of the row.
        assertEquals("{\"result\":true,\"response\":[{\"a\":42,\"b\":1.5,\"c\":\"hi\",\"d\":\"hi\"}]}",
                db("select", "k3", "\"SELECT * FROM t\""));
    }

    @Test
    public void failingStatementRollsBackTheArray() {
        db("excute", "k1", "\"CREATE TABLE t(a INTEGER)\"");
        // The array runs as one transaction: the second statement fails, so the first insert is
        // rolled back and the count stays 0.
        String err = db("excute", "k2", "[\"INSERT INTO t VALUES(1)\",\"INSERT INTO nosuch VALUES(2)\"]");
        assertTrue(err, err.startsWith("{\"result\":false,\"error\":") && err.contains("nosuch"));
        assertEquals("{\"result\":true,\"response\":[{\"n\":0}]}",
                db("select", "k3", "\"SELECT count(*) AS n FROM t\""));
        err = db("select", "k4", "\"SELECT * FROM nosuch\"");
        assertTrue(err, err.startsWith("{\"result\":false,\"error\":") && err.contains("nosuch"));
        // a param that is not JSON still gets an answer
        for (String method : new String[] {"excute", "select"}) {
            assertTrue(ask("DATABASE", method, method, "not json").startsWith("{\"result\":false,\"error\":"));
        }
    }

    @Test
    public void bundledDatabaseIsCopiedOnceThenReadAndWrittenThere() {
        String bundled = "{\"path\":\"assets/bundled.db\",\"query\":";
        // A path under assets/ is copied into the files directory on first use and already holds
        // row a = 1; later requests use that copy, so the inserted 2 appears in the select.
        assertEquals("{\"result\":true}", ask("DATABASE", "excute", "k1", bundled + "\"INSERT INTO t VALUES(2)\"}"));
        assertEquals("{\"result\":true,\"response\":[{\"a\":1},{\"a\":2}]}",
                ask("DATABASE", "select", "k2", bundled + "\"SELECT a FROM t\"}"));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "bundled.db").exists());
    }

    @Test
    public void removeDBFileAndPurge() {
        db("excute", "k1", "\"CREATE TABLE t(a)\"");
        assertTrue(new File(db).exists());
        assertEquals("{\"result\":true}", ask("DATABASE", "removeDBFile", "k2", "{\"path\":\"" + db + "\"}"));
        assertFalse(new File(db).exists());
        // Both purge methods are refused with the same fixed error, whatever the param.
        String purged = "{\"result\":false,\"error\":\"DO NOT USE PURGE ANYMORE\"}";
        assertEquals(purged, ask("DATABASE", "purgeDatabase", "k3", "{\"path\":\"" + db + "\"}"));
        assertEquals(purged, ask("DATABASE", "purgeAllDatabase", "k4", ""));
    }

    @Test
    public void unknownMethodAnswersWithTheTypesFlagUnknownTypeNotAtAll() {
        String err = ask("DATABASE", "nosuchMethod", "k1", "");
        assertTrue(err, err.startsWith("{\"result\":false,\"error\":\"NoSuchMethodException"));
        assertEquals(0, (int) Events.flags("k1").get(0));
        // Even an error answer takes its flag from the request type: 1 for PURCHASE.
        ask("PURCHASE", "nosuchMethod", "k2", "");
        assertEquals(1, (int) Events.flags("k2").get(0));
        // An unknown type gets no response, so ask returns null here.
        ask("NOSUCHTYPE", "excute", "k3", "{}");
        assertTrue(Events.responses("k3").isEmpty());
    }
}
