/* Stand-in for the host platform: the context of the current request (user, client, trace id). The runner sets it. */
package kd.bos.context;

import java.util.UUID;

/**
 * The current request's context.
 */
public class RequestContext {

    private static RequestContext current;

    private long currUserId;
    private String client;
    private final String traceId = UUID.randomUUID().toString();

    public static RequestContext get() {
        return current;
    }

    public static RequestContext getOrCreate() {
        if (current == null) {
            current = new RequestContext();
        }
        return current;
    }

    /** Starts a new request for the given user and client. */
    public static RequestContext create(long userId, String client) {
        current = new RequestContext();
        current.currUserId = userId;
        current.client = client;
        return current;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public String getClient() {
        return client;
    }

    public String getTraceId() {
        return traceId;
    }
}
