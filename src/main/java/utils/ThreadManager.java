/*
 * Holds one process-wide single-thread executor, so background jobs run one at a time in the order
 * submitted.
 */
package utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background executor.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    /**
     * Tests rely on that order: awaiting an empty task means every earlier job is done.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }
}
