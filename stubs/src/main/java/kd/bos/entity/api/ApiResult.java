/* Stand-in for the host platform: the result of a service call such as an import's save. */
package kd.bos.entity.api;

/**
 * Whether a call succeeded, its message and its data.
 */
public class ApiResult {

    private final boolean success;
    private final String message;
    private final Object data;

    private ApiResult(boolean success, String message, Object data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public static ApiResult success(Object data) {
        return new ApiResult(true, null, data);
    }

    public static ApiResult fail(String message) {
        return new ApiResult(false, message, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
