package com.s.core.common;

import android.util.Log;

/**
 * The SDK's log, written under one tag.
 */
public class SLog {
    /**
     * Every SDK message goes under this one tag in logcat.
     */
    private static final String TAG = "SCore";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
