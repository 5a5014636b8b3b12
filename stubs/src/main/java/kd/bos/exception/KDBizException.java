/* Stand-in for the host platform: a business error whose message is shown to the user. */
package kd.bos.exception;

/**
 * A business exception.
 */
public class KDBizException extends KDException {

    public KDBizException(String message) {
        super(message);
    }
}
