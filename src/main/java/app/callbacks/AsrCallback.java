package app.callbacks;

/**
 * Listener for one recognition session; failures arrive as a numeric code plus a message, and
 * onEnd marks the session's end.
 */
public interface  AsrCallback {
    public void onEnd();
    public void  onAsrResult(String  metaTxt);
    public void  onClose();
    public void  onError(int  errCode,String  errMsg);
}
