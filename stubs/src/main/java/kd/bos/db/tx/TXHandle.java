/* Stand-in for the host platform: a transaction scope; the in-memory store has no transactions of its own, so closing changes nothing. */
package kd.bos.db.tx;

/**
 * A transaction scope.
 */
public class TXHandle implements AutoCloseable {

    @Override
    public void close() {
    }
}
