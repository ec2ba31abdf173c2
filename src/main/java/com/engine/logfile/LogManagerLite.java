/*
 * Keeps one LogReport writer and sends every log call into it and into VlogManager under a tag.
 * initReport must run before anything is written: until it sets logReport, the write methods and
 * flush do nothing and getLogFile returns null. The many short methods are aliases that pick a tag
 * and forward to logMessage, logEvent or logException. Each construction records the new object as
 * the shared instance, so a subclass built first becomes what getInstance returns.
 */
package com.engine.logfile;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.bralefen.apmlibrary.VlogManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.log.LogReport;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class LogManagerLite {

    @SuppressLint("StaticFieldLeak")
    private static volatile LogManagerLite instance = null;

    /**
     * Null until initReport runs. Every use below checks it first.
     */
    protected LogReport logReport;
    @SuppressLint("StaticFieldLeak")
    private HashMap<String, String> reportParams;

    static {
        new SimpleDateFormat("yyyyMMdd");
    }

    /**
     * The app cache directory plus /logcache, e.g. /cache/logcache for a cache directory of
     * /cache. initReport hands it to LogReport as the log directory.
     */
    final String cacheDir;

    LogManagerLite() {
        cacheDir = FileUtilsLite.getAppCacheDir() + "/logcache";
        // Runs on every construction, so the most recently built object, subclass or not, replaces
        // any earlier one.
        instance = this;
    }

    /**
     * Double-checked locking on the class. It only builds a plain LogManagerLite if no object,
     * including a subclass, has been constructed yet.
     */
    public static LogManagerLite getInstance() {
        if (instance == null) {
            synchronized (LogManagerLite.class) {
                if (instance == null) {
                    instance = new LogManagerLite();
                }
            }
        }
        return instance;
    }

    /**
     * Pieces are joined without separators. For example, formatResult("load:", "x", 0, null) gives
     * "load:result:OKx - errno:0 - errMsg:null". Any non-zero errno gives ERROR.
     */
    public String formatResult(String where, String message, int errno, String errMsg) {
        StringBuffer sb = new StringBuffer(where);
        sb.append("result:");
        if (errno == 0)
            sb.append("OK");
        else
            sb.append("ERROR");
        sb.append(message).append(" - errno:" + errno).append(" - errMsg:" + errMsg);
        return sb.toString();
    }

    public void flush() {
        if (logReport != null) {
            logReport.flush();
        }
    }


    @Deprecated
    public void logChat(String logString) {
        // Empty strings, and any call made before initReport, are dropped without error. The same
        // guard repeats in each log method below.
        if (TextUtils.isEmpty(logString)) {
            return;
        }
        if (logReport != null) {
            VlogManager.log("chat", logString);
            logReport.write("chat", logString);
        }
    }

    @Deprecated
    public void logEvent(String logString) {
        if (TextUtils.isEmpty(logString)) {
            return;
        }
        if (logReport != null) {
            VlogManager.log("event", logString);
            logReport.write("event", logString);
        }
    }

    /**
     * timeStr is used as the tag for both sinks. A call with an empty message writes nothing.
     */
    public void logCustom(String appId, String key, int level, String timeStr, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (logReport != null) {
            VlogManager.log(timeStr, message);
            logReport.write(timeStr, message);
        }
    }

    /**
     * Turns the stack trace into text and logs it under where, so an empty where drops it. Any
     * exception raised here, such as from a null e, is caught and nothing is logged.
     */
    public void logException(String where, Throwable e) {
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            logMessage(where, stringWriter.toString());
        } catch (Exception err) {

        }
    }


    @Deprecated
    public void logHttp(String logString) {
        if (TextUtils.isEmpty(logString)) {
            return;
        }
        if (logReport != null) {
            VlogManager.log("http", logString);
            logReport.write("http", logString);
        }
    }

    @Deprecated
    public void logLink(String logString) {
        if (TextUtils.isEmpty(logString)) {
            return;
        }
        if (logReport != null) {
            VlogManager.log("link", logString);
            logReport.write("link", logString);
        }
    }

    /**
     * Both the tag and the message must be non-empty for anything to be written.
     */
    public void logMessage(String where, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (TextUtils.isEmpty(where)) {
            return;
        }
        if (logReport != null) {
            VlogManager.log(where, message);
            logReport.write(where, message);
        }
    }

    public void logTaggedMessage(String where, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (TextUtils.isEmpty(where)) {
            return;
        }
        if (logReport != null) {
            VlogManager.log(where, message);
            logReport.write(where, message);
        }
    }

    /**
     * Closes the report but leaves logReport set. It returns null in every case.
     */
    public String closeLog() {
        if (logReport != null) {
            logReport.close();
        }
        return null;
    }

    public File getLogFile() {
        if (logReport != null) {
            return logReport.getLogFile();
        }
        return null;
    }

    /**
     * The setters must run before start so that the directory, prefix and extra fields are in
     * place when logging begins. args is kept by reference and passed to LogReport as extra info.
     */
    public void initReport(HashMap<String, String> args) {
        reportParams = args;
        // The LogReport is looked up by a key made of 64: and the app id.
        logReport = LogReport.getInstance("64:" + AppEnvLite.appId);
        logReport.setDebug(false);
        logReport.setLogDir(cacheDir);
        logReport.setFilePrefix("log");
        logReport.setExtraInfo(reportParams);
        logReport.start();
    }



    /**
     * i, info, log(where, message) and printLog are all aliases for logMessage.
     */
    public void i(String where, String message) {
        logMessage(where, message);
    }

    public void info(String where, String message) {
        logMessage(where, message);
    }

    public void log(String where, String message) {
        logMessage(where, message);
    }

    public void logWithTag(String where, String message) {
        logTaggedMessage(where, message);
    }

    /**
     * log(String) and d both write under the event tag.
     */
    public void log(String message) {
        logEvent(message);
    }

    public void d(String message) {
        logEvent(message);
    }

    /**
     * Written under the fixed tag error.
     */
    public void logError(String message) {
        logMessage("error", message);
    }

    public void logThrowable(String where, Throwable e) {
        logException(where, e);
    }

    public void e(String where, Throwable e) {
        logException(where, e);
    }

    public void printLog(String where, String message) {
        logMessage(where, message);
    }
}
