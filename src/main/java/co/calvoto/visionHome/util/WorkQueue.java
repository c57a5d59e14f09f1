package co.calvoto.visionHome.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One worker thread shared by the SDK: tasks run one at a time, in the order they were given.
 */
public class WorkQueue {

    private static final WorkQueue sInstance = new WorkQueue();

    /**
     * A single-thread executor runs tasks in submission order; its queue has no bound, so a slow
     * task holds back every later one.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private WorkQueue() {
    }

    public static WorkQueue getInstance() {
        return sInstance;
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
