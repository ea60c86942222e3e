/*
 * A single process-wide instance, bound to the application context, appends each uncaught
 * exception to crash.log in the app's files folder. Each entry holds the thread name, the time in
 * milliseconds and the stack trace. The exception is then passed to whichever handler was the
 * default before start.
 */
package com.lantetix.sdk.crash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Keeps each uncaught exception in the app's files (crash.log) and hands it on to the handler that
 * was there before.
 */
public class CrashMonitor implements Thread.UncaughtExceptionHandler {
    private static CrashMonitor instance;

    /** Where the crashes are kept. */
    public final File logFile;

    private Thread.UncaughtExceptionHandler previous;

    private CrashMonitor(Context context) {
        logFile = new File(context.getFilesDir(), "crash.log");
    }

    public static synchronized CrashMonitor getInstance(Context context) {
        if (instance == null) instance = new CrashMonitor(context.getApplicationContext());
        return instance;
    }

    public synchronized void start() {
        // Without this check, a second start would make previous point at this monitor, and
        // uncaughtException would call itself endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) return;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // The file is opened in append mode, so crashes pile up across runs.
            PrintWriter out = new PrintWriter(new FileWriter(logFile, true));
            out.println("thread " + thread.getName() + " at " + System.currentTimeMillis());
            ex.printStackTrace(out);
            out.close();
        } catch (Exception e) {
            Log.e("com.lantetix.sdk", "crash not kept: " + e);
        }
        // This runs even when writing failed, so the earlier handler still receives the exception.
        if (previous != null) previous.uncaughtException(thread, ex);
    }
}
