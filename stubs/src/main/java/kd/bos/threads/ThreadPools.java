/* Stand-in for the host platform: thread pools. */
package kd.bos.threads;

/**
 * Thread pool factory.
 */
public class ThreadPools {

    public static ThreadPool newCachedThreadPool(String name, int coreSize, int maxSize) {
        return new ThreadPool();
    }
}
