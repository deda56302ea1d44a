package app.callbacks;

/**
 * Listener for one recognition session; failures arrive as a numeric code plus a message.
 */
public interface  AsrCallback {
    public void onStart();
    public void  onAsrResult(String  metaTxt);
    public void  onClose();
    public void  onError(int  errCode,String  errMsg);
}
