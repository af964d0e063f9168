package com.qq.e.comm.plugin.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs the runnable on the main thread, where views may be touched.
     */
    public static void execute(Runnable runnable) {
        MAIN.post(runnable);
    }
}
