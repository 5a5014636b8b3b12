/* Stand-in for the host platform: loggers by class. */
package kd.bos.logging;

/**
 * Logger factory.
 */
public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log(type.getSimpleName());
    }
}
