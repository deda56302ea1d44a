package callback;

/**
 * Result of one BtCommandClient request: the return code and the value.
 */
public interface Callback<T> {
    void onResult(int code, T data);
}
