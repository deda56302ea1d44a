package app.voicechat.api;

import app.callbacks.VoiceRecordCallback;
import app.speech.VoiceChatClient;

/**
 * The phone microphone during voice chat: its audio goes to the chat socket.
 */
public final class SpeechListener implements VoiceRecordCallback {
    private final SdkCore core;

    public SpeechListener(SdkCore core) {
        this.core = core;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onFileSaved(String savePath) {
    }

    @Override
    public void onVoiceRecord(byte[] voiceData) {
        VoiceChatClient.getInstance().sendAudio(voiceData);
    }
}
