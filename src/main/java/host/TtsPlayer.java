package host;

/**
 * Plays TTS audio (PCM) as it arrives from the speech service.
 */
public interface TtsPlayer {

    /**
     * Plays one chunk of PCM at the given sample rate; bit is the sample width, e.g. "16bit".
     */
    void play(byte[] data, int sampleRate, String bit);

    /**
     * Queues one chunk behind the ones already queued.
     */
    void enqueue(byte[] data, int sampleRate, String bit);

    /**
     * Runs the action once everything queued so far has been played.
     */
    void runAfterPlayback(Runnable action);

    /**
     * Stops at once and drops what is still queued.
     */
    void stop();
}
