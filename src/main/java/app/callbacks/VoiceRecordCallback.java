package app.callbacks;

/**
 * Listener for one recording session: its start, the saved file path, and raw voice bytes.
 */
public interface VoiceRecordCallback {
    public void onStart();
    public void onFileSaved(String savePath);
    public void onVoiceRecord(byte[] voiceData);
}
