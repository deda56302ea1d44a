package app.callbacks;

/**
 * Listener for one recording session: its end, the saved file path, and raw voice bytes.
 */
public interface VoiceRecordCallback {
    public void onStop();
    public void onFileSaved(String savePath);
    public void onVoiceRecord(byte[] voiceData);
}
