/* Stand-in for the host platform: an error's code and message. */
package kd.bos.exception;

/**
 * An error code with its message.
 */
public class ErrorCode {

    private final String code;
    private final String message;

    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
