package session;

import android.content.Context;

import app.callbacks.VoiceRecordCallback;
import app.recorder.PcmRecorderThread;
import app.speech.VoiceCloneManager2;

/**
 * The recording of a voice clone: the microphone's PCM goes to the clone socket while the clone
 * manager records.
 */
public final class SpeechSessionHolder {
    public static SpeechSessionHolder instance;

    public Callback callback;
    private PcmRecorderThread recorder;

    /**
     * Who listens to the session.
     */
    public interface Callback {
    }

    public void init(Context context) {
        recorder = new PcmRecorderThread();
        recorder.startRecord(new VoiceRecordCallback() {
            @Override
            public void onStop() {
            }

            @Override
            public void onFileSaved(String savePath) {
            }

            @Override
            public void onVoiceRecord(byte[] voiceData) {
                VoiceCloneManager2 manager = VoiceCloneManager2.instance;
                if (manager != null && manager.recording) {
                    manager.sendAudio(voiceData);
                }
            }
        });
    }

    public void stop() {
        if (recorder != null) {
            recorder.recording = false;
        }
    }
}
