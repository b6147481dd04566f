/*
 * Named Logger constants, each a thin wrapper over android.util.Log with a fixed tag, with debug,
 * warn and error each taking an optional Throwable. The Logger constructor is package-private, so
 * a new tag is added here as another constant.
 */
package org.cocos2dx.lib.linecocos.utils;

import android.util.Log;

/**
 * The app's named loggers. Each writes to android.util.Log under its own tag, so one part of the
 * app (database, push, http, ...) can be followed in the log on its own.
 */
public class LogObjects {

    public static final Logger MAIN_LOG = new Logger("LC_MAIN");
    public static final Logger CACHE_LOG = new Logger("LC_CACHE");
    public static final Logger PUSH_LOG = new Logger("LC_PUSH");
    public static final Logger DB_LOG = new Logger("LC_DB");
    public static final Logger HTTP_LOG = new Logger("LC_HTTP");
    public static final Logger WEBVIEW_LOG = new Logger("LC_WEBVIEW");
    public static final Logger GROWTHY_LOG = new Logger("LC_GROWTHY");
    public static final Logger COCOS2DX_TO_APP_LOG = new Logger("LC_COCOS2DX_TO_APP");

    private LogObjects() {
    }

    public static class Logger {
        private final String mTag;

        Logger(String tag) {
            mTag = tag;
        }

        // android.util.Log refuses a null message, and e.getMessage() is often null.
        public void debug(String msg) {
            // String.valueOf turns a null message into the text "null".
            Log.d(mTag, String.valueOf(msg));
        }

        public void debug(String msg, Throwable tr) {
            Log.d(mTag, String.valueOf(msg), tr);
        }

        /**
         * With only a Throwable, its toString (the class name and message) becomes the message,
         * and Log appends the stack trace.
         */
        public void debug(Throwable tr) {
            Log.d(mTag, String.valueOf(tr), tr);
        }

        public void warn(String msg) {
            Log.w(mTag, String.valueOf(msg));
        }

        public void warn(String msg, Throwable tr) {
            Log.w(mTag, String.valueOf(msg), tr);
        }

        public void error(String msg) {
            Log.e(mTag, String.valueOf(msg));
        }

        public void error(String msg, Throwable tr) {
            Log.e(mTag, String.valueOf(msg), tr);
        }

        public void error(Throwable tr) {
            Log.e(mTag, String.valueOf(tr), tr);
        }
    }
}
