/*
 * Forwards log lines to a single callback held in a static volatile field. Lines written while no
 * callback is set are dropped.
 */
package com.bralefen.comm.chatroom;

/** The long-connection client's log, written through the app's callback. */
public class CRLogger {
    public interface LoggerWriterCallback {
        void write(String logLevel, String logMessage);
    }

    private static volatile LoggerWriterCallback writer;

    static void setWriter(LoggerWriterCallback callback) {
        writer = callback;
    }

    public static void i(String message) {
        write("I", message);
    }

    public static void e(String message, Throwable t) {
        // An error line appends the throwable's toString after the message.
        write("E", t == null ? message : message + ": " + t);
    }

    private static void write(String level, String message) {
        // Reading the field once into a local means a concurrent setWriter cannot change it
        // between the null check and the call.
        LoggerWriterCallback w = writer;
        if (w != null) {
            w.write(level, message);
        }
    }
}
