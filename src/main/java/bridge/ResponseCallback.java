package bridge;

/**
 * The answer to one request: success carries the data, an error its code and message.
 */
public interface ResponseCallback {

    void onSuccess(Object data);

    void onError(int code, String message);
}
