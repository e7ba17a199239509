/*
 * Wraps android.util.Log and prefixes each message with the native thread id and the calling class
 * and method. Logging starts disabled; the static initializer enables it only when a file named
 * JJLogConfig.txt exists at the root of external storage, and setEnable can switch it at runtime.
 * Each level v, d, i, e and w has three overloads (default tag, custom tag, with a throwable), and
 * each one checks isEnabled before building the message; debug skips that check.
 */
package com.dradaRa.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Logger {
    protected static final String TAG = "JJLiveLogger";
    private final static int defaultSaveDays = 7;
    private static final String path;
    /**
     * Logging stays off unless the config file is found or setEnable(true) is called.
     */
    private static boolean disable = true;
    private static boolean isToFile = false;

    static {
        // Any exception while checking external storage is printed and swallowed so class loading
        // still succeeds, with logging left off.
        try {
            String filePath = Environment.getExternalStorageDirectory().toString() + "/JJLogConfig.txt";
            Log.i(TAG, "filePath=" + filePath);
            File f = new File(filePath);
            if (f.exists()) {
                isToFile = true;
                disable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned after the try block so the final field gets its value whether or not the check
        // threw.
        path = FileUtil.getAppDataDir() + "/cache/log";

    }

    private static String buildMessage(String message) {
        // Frame 0 is buildMessage, frame 1 is the public level method such as d(String), frame 2
        // is its caller; so output looks like "[1234] com.example.Foo.bar(): msg", and calling
        // buildMessage through any other path reports the wrong method.
        StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
        // Kernel thread id from the OS, not the Java Thread id.
        int threadId = android.os.Process.myTid();
        StringBuffer sb = new StringBuffer();
        sb.append("[").append(threadId).append("] ").append(caller.getClassName()).append(".")
                .append(caller.getMethodName()).append("(): ").append(message);
        return sb.toString();
    }

    public static boolean isEnabled() {
        return !disable;
    }

    public static void setEnable(boolean toggle) {
        disable = !toggle;
    }

    /**
     * The enabled check comes first so disabled logging skips the stack capture in buildMessage.
     */
    public static void v(String msg) {
        if (isEnabled()) {
            Log.v(TAG, buildMessage(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (isEnabled()) {
            Log.v(tag, buildMessage(msg));
        }
    }

    public static void v(String msg, Throwable throwable) {
        if (isEnabled()) {
            Log.v(TAG, buildMessage(msg), throwable);
        }
    }

    public static void d(String msg) {
        if (isEnabled()) {
            Log.d(TAG, buildMessage(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, buildMessage(msg));
        }
    }

    public static void d(String msg, Throwable throwable) {
        if (isEnabled()) {
            Log.d(TAG, buildMessage(msg), throwable);
        }
    }

    public static void i(String msg) {
        if (isEnabled()) {
            Log.i(TAG, buildMessage(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, buildMessage(msg));
        }
    }

    public static void i(String msg, Throwable throwable) {
        if (isEnabled()) {
            Log.i(TAG, buildMessage(msg), throwable);
        }
    }

    public static void e(String msg) {
        if (isEnabled()) {
            Log.e(TAG, buildMessage(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isEnabled()) {
            Log.e(tag, buildMessage(msg));
        }
    }

    public static void e(String msg, Throwable throwable) {
        if (isEnabled()) {
            Log.e(TAG, buildMessage(msg), throwable);
        }
    }

    public static void w(String msg) {
        if (isEnabled()) {
            Log.w(TAG, buildMessage(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isEnabled()) {
            Log.w(tag, buildMessage(msg));
        }
    }

    public static void w(String msg, Throwable throwable) {
        if (isEnabled()) {
            Log.w(TAG, buildMessage(msg), throwable);
        }
    }

    /**
     * 开发人员打印使用
     */
    public static void debug(String msg) {
        // Always writes, whatever the enabled flag says.
        Log.d(TAG, buildMessage(msg));
    }
}
