/*
 * The SDK's log: errors always go to the Android log under one tag, debug lines only while debug
 * mode is on (off at start), as UdpSdk.setDebugMode sets it.
 */
package com.zenbevio.udp.sdk.common;

import android.util.Log;

public class Logger {
    private static final String TAG = "UdpSdk";

    private static volatile boolean debugMode = false;

    public static void setDebugMode(boolean mode) {
        debugMode = mode;
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logDebug(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
