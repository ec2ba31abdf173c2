/*
 * Keeps one LogReport per key. After start, each instance appends timestamped lines to a per-day
 * file in logDir. Callers set logDir, prefix, debug, extra info and the crash callback before
 * start. start only takes effect once logDir is set, and it installs a crash handler that writes a
 * crash file and then passes the crash on. write, flush, close and prepareUpload run in order on
 * one single-thread executor, so out and currentFile are only touched from that thread.
 */
package com.bralefen.log;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's log file: lines "time [tag] message" appended on a worker thread to one file a day
 * (prefix_yyyyMMdd.log) in the log folder. Once started it also writes a crash file (with the
 * device and extra information of the CrashCallback) when the app crashes, and it packs the
 * newest log files into a zip for upload.
 */
public class LogReport {
    /**
     * getInstance synchronizes on the class, so two threads asking for a new key get the same
     * instance.
     */
    private static final Map<String, LogReport> INSTANCES = new HashMap<>();

    private final String key;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private boolean debug;
    private String logDir;
    private String filePrefix = "log";
    private HashMap<String, String> extraInfo = new HashMap<>();
    private CrashCallback crashCallback;
    private volatile boolean started;
    private Writer out;
    private File currentFile;

    private LogReport(String key) {
        this.key = key;
    }

    public static synchronized LogReport getInstance(String key) {
        LogReport r = INSTANCES.get(key);
        if (r == null) {
            r = new LogReport(key);
            INSTANCES.put(key, r);
        }
        return r;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public void setFilePrefix(String prefix) {
        this.filePrefix = prefix;
    }

    public void setExtraInfo(HashMap<String, String> extraInfo) {
        // null becomes an empty map, so writeCrash can iterate without a check.
        this.extraInfo = extraInfo == null ? new HashMap<String, String>() : extraInfo;
    }

    public void setCrashCallback(CrashCallback callback) {
        this.crashCallback = callback;
    }

    public synchronized void start() {
        // A repeated start does nothing, so the crash handler is installed once; without a logDir
        // nothing starts and write drops every line.
        if (started || logDir == null) {
            return;
        }
        started = true;
        new File(logDir).mkdirs();
        // The handler that was in place is called after the crash file is written, so earlier
        // crash handling still runs.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                writeCrash(t, e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    private File fileFor(Date date) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
        return new File(logDir, filePrefix + "_" + day + ".log");
    }

    public void write(final String tag, final String message) {
        if (!started) {
            return;
        }
        if (debug) {
            Log.d(tag, String.valueOf(message));
        }
        // The time is taken on the calling thread, so a call at 23:59:59.990 goes to that day's
        // file even if its task runs after midnight.
        final Date now = new Date();
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File f = fileFor(now);
                    // Reopens when nothing is open or the day changed: the first line dated the
                    // 2nd closes the 1st's file and opens the 2nd's in append mode, so a restart
                    // continues the same day's file.
                    if (out == null || !f.equals(currentFile)) {
                        if (out != null) {
                            out.close();
                        }
                        currentFile = f;
                        out = new FileWriter(f, true);
                    }
                    out.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " [" + tag + "] " + message + "\n");
                    // Flushed after each line, so a crash loses only the lines still queued.
                    out.flush();
                } catch (IOException e) {
                    Log.w("LogReport", "cannot write the log", e);
                }
            }
        });
    }

    public void flush() {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (out != null) {
                        out.flush();
                    }
                } catch (IOException ignored) {
                }
            }
        });
    }

    public void close() {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
                // Clearing both makes the next write reopen the day's file.
                out = null;
                currentFile = null;
            }
        });
    }

    /** Today's log file, or null before start. */
    public File getLogFile() {
        return started ? fileFor(new Date()) : null;
    }

    private void writeCrash(Thread t, Throwable e) {
        if (logDir == null) {
            return;
        }
        // Named by the crash time in milliseconds; it ends in .log, so prepareUpload packs it with
        // the daily logs.
        File f = new File(logDir, "crash_" + System.currentTimeMillis() + ".log");
        // Written on the crashing thread rather than the executor, so the file is complete before
        // the previous handler runs.
        try (PrintWriter pw = new PrintWriter(new FileWriter(f))) {
            CrashCallback cb = crashCallback;
            if (cb != null) {
                cb.writeDeviceInfo(pw);
            }
            for (Map.Entry<String, String> en : extraInfo.entrySet()) {
                pw.println(en.getKey() + ": " + en.getValue());
            }
            pw.println("Thread: " + t.getName());
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            pw.println(sw);
            if (cb != null) {
                cb.writeExtraInfo(pw);
            }
            // Flushed before onCrashFile so the callback sees the full contents; the file is
            // closed only after the callback returns.
            pw.flush();
            if (cb != null) {
                cb.onCrashFile(f);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Packs the newest log files (at most maxFiles of them) into "<uid>_<time>.zip" in the log
     * folder, on the writer thread, and hands the pack to the callback.
     */
    public void prepareUpload(final String uid, final int maxFiles, final PreUploadLogCallback callback) {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Queued behind earlier writes, so the flush covers every line written before
                    // this call.
                    if (out != null) {
                        out.flush();
                    }
                    File dir = new File(logDir);
                    File[] files = dir.listFiles();
                    List<File> logs = new ArrayList<>();
                    if (files != null) {
                        for (File f : files) {
                            if (f.isFile() && f.getName().endsWith(".log")) {
                                logs.add(f);
                            }
                        }
                    }
                    File[] sorted = logs.toArray(new File[0]);
                    // Newest first by modification time; the .zip files are not listed, since only
                    // .log names pass the filter above.
                    Arrays.sort(sorted, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                    String name = uid + "_" + System.currentTimeMillis() + ".zip";
                    File zip = new File(dir, name);
                    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
                        // maxFiles of 0 or below packs all files; 5 logs with maxFiles 3 packs the
                        // three newest.
                        int n = maxFiles <= 0 ? sorted.length : Math.min(maxFiles, sorted.length);
                        byte[] buf = new byte[8192];
                        for (int i = 0; i < n; i++) {
                            zos.putNextEntry(new ZipEntry(sorted[i].getName()));
                            try (InputStream in = new FileInputStream(sorted[i])) {
                                int r;
                                while ((r = in.read(buf)) > 0) {
                                    zos.write(buf, 0, r);
                                }
                            }
                            zos.closeEntry();
                        }
                    }
                    if (callback != null) {
                        // Passes the zip's name, that name prefixed by the instance key and a
                        // slash, and the zip file.
                        callback.onPrepared(name, key + "/" + name, zip);
                    }
                } catch (IOException e) {
                    Log.w("LogReport", "cannot pack the logs", e);
                }
            }
        });
    }
}
