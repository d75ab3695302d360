/*
 * Logs elapsed wall-clock times for one measurement under a tag built from a fixed prefix plus the
 * caller's suffix. start records the start time, interval logs the time since the previous
 * interval (or since start on the first call), and end logs the total since start.
 */
package com.elsadex.fb.mcopy.utils;

public class TimeMeasure {
    private static final String TAG = LogHelper.makeLogTag("TimeMeasure_");
    private static final long DEFAULT_INTERVAL = -1;
    private final String mTagSuffixForLog;
    private final long mStart;
    private long mPrevInterval = DEFAULT_INTERVAL;

    private TimeMeasure(String tagSuffixForLog) {
        mStart = System.currentTimeMillis();
        mTagSuffixForLog = tagSuffixForLog;
    }

    public static TimeMeasure start(String msg, String tagSuffixForLog) {
        TimeMeasure t = new TimeMeasure(tagSuffixForLog);
        LogHelper.LOGI(TAG + tagSuffixForLog, "" + msg);
        return t;
    }

    public void interval(String msg) {
        // Example: with start at 1000 ms, an interval at 1200 logs 200, the next at 1500 logs 300,
        // and end at 1600 logs 600.
        if (mPrevInterval == DEFAULT_INTERVAL) {
            mPrevInterval = System.currentTimeMillis();
            LogHelper.LOGI(TAG + mTagSuffixForLog, msg + " interval : " + (mPrevInterval - mStart) + "ms");
        } else {
            long current = System.currentTimeMillis();
            LogHelper.LOGI(TAG + mTagSuffixForLog, msg + " interval : " + (current - mPrevInterval) + "ms");
            mPrevInterval = current;
        }
    }

    public void end(String msg) {
        long end = System.currentTimeMillis();
        LogHelper.LOGI(TAG + mTagSuffixForLog, msg + " end : " + (end - mStart) + "ms");
    }
}
