package co.calvoto.visionHome.core;

import android.util.Log;

import co.calvoto.visionHome.util.LogWrapper;

/**
 * The SDK's logger: every line goes to logcat under one tag and to the file log of LogWrapper,
 * which keeps it only while LogWrapper.LOGGER_ENABLE_LOG is set.
 */
public class CalvotoLogger {

    /**
     * VisionHomeExample waits for a logcat line under this tag, so a new tag would leave that wait
     * spinning.
     */
    private static final String TAG = "VisionHome";

    public static void d(String msg) {
        Log.d(TAG, msg);
        LogWrapper.v(msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
        LogWrapper.v(msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
        LogWrapper.v(msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
        LogWrapper.v(msg);
    }
}
