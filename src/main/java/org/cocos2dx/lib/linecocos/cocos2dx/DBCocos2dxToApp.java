/*
 * Provides the database entry points that BridgeCocos2dxToApp invokes reflectively for the
 * DATABASE caller type, each taking a request key and a query string. Each method starts a
 * DBAsyncTask with its own DBMethod and the query. The listener answers through
 * AppToCocos2dx.nativeResponse under the same key with flag 0, the flag the bridge uses for
 * DATABASE. Answers arrive after the method has returned, so callers match them by key.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import org.cocos2dx.lib.linecocos.cocos2dx.db.DBAsyncTask;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class DBCocos2dxToApp {

	/**
	 * The key is captured by the listener so that the later answer is routed back to the request
	 * that started it.
	 */
	public static void excute(final String key, String query) {
		DBAsyncTask task = new DBAsyncTask(DBAsyncTask.DBMethod.EXECUTE, query,
				new DBAsyncTask.DBListener() {

					@Override
					public void onDBLoadSuccess(String dbData) {
						// The task's result string is forwarded unchanged as the response body.
						AppToCocos2dx.nativeResponse(key, dbData, 0);
					}

					@Override
					public void onDBLoadFailure(Exception e) {
						LogObjects.DB_LOG.error(e);
						// Failures become an error JSON string built from the exception message,
						// sent under the same key with flag 0.
						AppToCocos2dx.nativeResponse(key, NativeJsonResponseGenerator.getErrJsonString(e.getMessage()), 0);
					}
				});
		// execute starts the task asynchronously; this method returns before either listener
		// callback fires.
		task.execute();

	}

	public static void select(final String key, String query) {
		DBAsyncTask task = new DBAsyncTask(DBAsyncTask.DBMethod.SELECT, query,
				new DBAsyncTask.DBListener() {

					@Override
					public void onDBLoadSuccess(String dbData) {
						AppToCocos2dx.nativeResponse(key, dbData, 0);
					}

					@Override
					public void onDBLoadFailure(Exception e) {
						LogObjects.DB_LOG.error(e);
						AppToCocos2dx.nativeResponse(key, NativeJsonResponseGenerator.getErrJsonString(e.getMessage()), 0);
					}
				});
		task.execute();
	}

	public static void purgeDatabase(final String key, String query) {
		DBAsyncTask task = new DBAsyncTask(DBAsyncTask.DBMethod.PURGE_DATABASE, query,
				new DBAsyncTask.DBListener() {

					@Override
					public void onDBLoadSuccess(String dbData) {
						AppToCocos2dx.nativeResponse(key, dbData, 0);
					}

					@Override
					public void onDBLoadFailure(Exception e) {
						// For purgeDatabase a failure is only logged, so the key gets no response,
						// unlike excute, select and removeDBFile.
						LogObjects.DB_LOG.error(e);
					}
				});
		task.execute();
	}

	public static void purgeAllDatabase(final String key, String query) {
		DBAsyncTask task = new DBAsyncTask(DBAsyncTask.DBMethod.PURGE_ALL_DATABASE, query,
				new DBAsyncTask.DBListener() {

					@Override
					public void onDBLoadSuccess(String dbData) {
						AppToCocos2dx.nativeResponse(key, dbData, 0);
					}

					@Override
					public void onDBLoadFailure(Exception e) {
						// As with purgeDatabase, a failure here is only logged and no response is
						// sent for the key.
						LogObjects.DB_LOG.error(e);
					}
				});
		task.execute();
	}

	public static void removeDBFile(final String key, String query) {
		// The query string is handed to the task with REMOVE_DB_FILE; how it is used is up to
		// DBAsyncTask.
		DBAsyncTask task = new DBAsyncTask(DBAsyncTask.DBMethod.REMOVE_DB_FILE, query,
				new DBAsyncTask.DBListener() {

					@Override
					public void onDBLoadSuccess(String dbData) {
						AppToCocos2dx.nativeResponse(key, dbData, 0);
					}

					@Override
					public void onDBLoadFailure(Exception e) {
						LogObjects.DB_LOG.error(e);
						// Unlike the purge methods, a failed file removal is answered with an
						// error JSON string.
						AppToCocos2dx.nativeResponse(key, NativeJsonResponseGenerator.getErrJsonString(e.getMessage()), 0);
					}
				});
		task.execute();
	}

}
