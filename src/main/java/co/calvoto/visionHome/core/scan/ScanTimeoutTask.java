package co.calvoto.visionHome.core.scan;

import android.os.AsyncTask;

/**
 * One-shot timer that calls the listener once, after the interval has elapsed on a pool thread.
 */
public final class ScanTimeoutTask {
    public static final long THREAD_DELAY = 3L;

    private static final long MILLIS_PER_SECOND = 1000L;

    private final long mUpdateIntervalMillis;
    private volatile boolean mIsRunning = false;
    private InternalTimer mInternalTimer;
    /**
     * Starts as a no-op listener, so onTimeOut never hits a null.
     */
    private OnTimeOutListener mUpdateListener = OnTimeOutListener.NULL_OBJECT;

    public ScanTimeoutTask(int updateIntervalSeconds) {
        // The interval is given in seconds and compared with elapsed milliseconds. For example, 5
        // gives 5000 ms.
        mUpdateIntervalMillis = updateIntervalSeconds * MILLIS_PER_SECOND;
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

            // The wall-clock start time in milliseconds.
            long startTimeMillis = System.currentTimeMillis();
            do {
                try {
                    // Polls about every 33 ms (1000 / 30).
                    Thread.sleep(1000 / 30, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!isCancelled() && (System.currentTimeMillis() - startTimeMillis) < mUpdateIntervalMillis);
            // Runs on the background thread, not the main thread.
            if (!isCancelled()) {
                mIsRunning = false;
                mUpdateListener.onTimeOut();
            }
            return null;
        }
    }
}
