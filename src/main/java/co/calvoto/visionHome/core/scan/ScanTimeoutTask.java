package co.calvoto.visionHome.core.scan;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

/**
 * One-shot timer that calls the listener once, after the interval has elapsed on a pool thread.
 */
public final class ScanTimeoutTask {
    public static final long THREAD_DELAY = 3L;

    private static final long MILLION = 1000L;

    private static final String tag = ScanTimeoutTask.class.getSimpleName();
    private final long mUpdateIntervalNanos;
    private volatile boolean mIsRunning = false;
    private InternalTimer mInternalTimer;
    /**
     * Starts as a no-op listener, so onTimeOut never hits a null.
     */
    private OnTimeOutListener mUpdateListener = OnTimeOutListener.NULL_OBJECT;
    private HashMap<Integer, List> resultMap;

    public ScanTimeoutTask(int updateIntervalMillis) {
        // Despite the field name, this is multiplied by 1000 and later compared with elapsed
        // milliseconds. For example, 5 gives 5000 ms.
        mUpdateIntervalNanos = (long) updateIntervalMillis * MILLION;
    }

    public void start() {
        // A second start while running is ignored. After stop or a timeout, start makes a fresh
        // task.
        if (!mIsRunning) {
            mIsRunning = true;
            mInternalTimer = new InternalTimer();
            mInternalTimer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void stop() {
        if (mIsRunning) {
            // Cancelling interrupts the sleep and ends the loop without calling onTimeOut.
            mInternalTimer.cancel(true);
            mInternalTimer = null;
            mIsRunning = false;
        }
    }

    public void setOnUpdateListener(OnTimeOutListener updateListener) {
        mUpdateListener = updateListener;
    }

    public interface OnTimeOutListener {
        OnTimeOutListener NULL_OBJECT = new OnTimeOutListener() {
            @Override
            public void onTimeOut() {
            }
        };

        void onTimeOut();
    }

    private class InternalTimer extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            // Holds a wall-clock start time in milliseconds, whatever its name says.
            long nextUpdateTimeNanos = System.currentTimeMillis();
            do {
                try {
                    // Polls about every 33 ms (1000 / 30).
                    Thread.sleep(1000 / 30, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!isCancelled() && (System.currentTimeMillis() - nextUpdateTimeNanos) < mUpdateIntervalNanos);
            // Runs on the background thread, not the main thread.
            if (!isCancelled()) {
                mIsRunning = false;
                mUpdateListener.onTimeOut();
            }
            return null;
        }
    }
}
