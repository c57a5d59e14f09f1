package co.calvoto.visionHome.util;

import android.os.Process;

/**
 * A task for WorkQueue; subclasses call super.run() first, which gives the worker thread the
 * priority passed in (an android.os.Process THREAD_PRIORITY value).
 */
public class PoolWorkerRunnable implements Runnable {

    private final int mPriority;

    public PoolWorkerRunnable(int priority) {
        mPriority = priority;
    }

    @Override
    public void run() {
        // Sets the priority of the calling thread; a pooled thread keeps it for the tasks after
        // this one.
        Process.setThreadPriority(mPriority);
    }
}
