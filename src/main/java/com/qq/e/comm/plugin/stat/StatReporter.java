package com.qq.e.comm.plugin.stat;

import android.util.Log;

/**
 * Reports stat events. The ad server that receives them is not rebuilt here, so each event is
 * written with its value and params to the Android log.
 */
public class StatReporter {
    private static final String TAG = "StatReporter";

    public static void report(int eventId, String detail, int value) {
        reportWithParams(eventId, detail, value, null);
    }

    public static void reportWithParams(int eventId, String detail, int value,
                                        ReportParams params) {
        Log.i(TAG, "event " + eventId + " detail=" + detail + " value=" + value
                + " params=" + params);
    }
}
