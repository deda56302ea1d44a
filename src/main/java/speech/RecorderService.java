/*
 * Creates a new PcmRecorderThread on each start and hands it speechListener, so the listener must
 * be set before start. stop only clears the current thread's recording flag and keeps the
 * reference.
 */
package speech;

import app.recorder.PcmRecorderThread;
import app.voicechat.api.SpeechListener;

/**
 * The phone microphone for voice chat; its audio goes to speechListener.
 */
public final class RecorderService {
    private static final RecorderService instance = new RecorderService();

    public SpeechListener speechListener;
    private PcmRecorderThread recorder;

    public static RecorderService getInstance() {
        return instance;
    }

    public void start() {
        recorder = new PcmRecorderThread();
        recorder.startRecord(speechListener);
    }

    public void stop() {
        if (recorder != null) {
            recorder.recording = false;
        }
    }
}
