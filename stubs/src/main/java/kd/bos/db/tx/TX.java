/* Stand-in for the host platform: transaction scopes, which change nothing on the in-memory store. */
package kd.bos.db.tx;

/**
 * Transaction scopes.
 */
public class TX {

    public static TXHandle notSupported() {
        return new TXHandle();
    }
}
