/* Stand-in for the host platform: a thread pool that runs each task to its end at once, so all work is done before the runner prints. */
package kd.bos.threads;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * A thread pool.
 */
public class ThreadPool {

    private static final Log LOG = LogFactory.getLog(ThreadPool.class);

    public void execute(Runnable task, RequestContext context) {
        try {
            task.run();
        } catch (RuntimeException e) {
            LOG.error("task failed", e);
        }
    }
}
