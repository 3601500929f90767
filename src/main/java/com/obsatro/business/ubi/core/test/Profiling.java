/*
 * Holds static timing sums and counts that callers add to directly through the public fields.
 * reset zeroes them all, and finish writes them to the log at error level.
 */
package com.obsatro.business.ubi.core.test;

import android.util.Log;

/**
 * Developer performance profiling tool.<br>
 */
public class Profiling {
    public static final String PROFILING_LOG_TAG = "PROFILING";

    /**
     * reset zeroes t, but finish does not print it.
     */
    public static long tSum1, c1, t, tSum2, c2;

    public static void reset() {
        Log.e(PROFILING_LOG_TAG, "PROFILING RESET");
        tSum1 = c1 = t = tSum2 = c2 = 0l;
    }

    public static void finish() {
        Log.e(PROFILING_LOG_TAG, "PROFILING FINISH");
        Log.e(PROFILING_LOG_TAG, "T1 SUM: " + tSum1);
        Log.e(PROFILING_LOG_TAG, "COUNT1: " + c1);
        Log.e(PROFILING_LOG_TAG, "T2 SUM: " + tSum2);
        Log.e(PROFILING_LOG_TAG, "COUNT2: " + c2);
    }
}
