/*
 * Starts and stops phone voice chat through one eager singleton: start wires the session listener
 * into VoiceChatClient, opens a new dialog and then starts the recorder, while stop halts only the
 * recorder.
 */
package app.audio;

import android.content.Context;

import app.speech.VoiceChatClient;
import callback.AudioCallbackRegistry;
import speech.RecorderService;

/**
 * Phone voice chat: one dialog on the chat socket with the microphone's PCM.
 */
public final class VoiceChatAudioManager {
    private static final VoiceChatAudioManager instance = new VoiceChatAudioManager();
    private int dialogId;

    public static VoiceChatAudioManager getInstance() {
        return instance;
    }

    public void start(Context context) {
        VoiceChatClient client = VoiceChatClient.getInstance();
        client.callback = AudioCallbackRegistry.getInstance().sessionListener;
        client.init(context);
        // dialogId is raised before use, so the first dialog is 1 and the next 2.
        client.start2(++dialogId, "raw", "raw", 0, 0);
        RecorderService.getInstance().start();
    }

    public void stop() {
        RecorderService.getInstance().stop();
    }
}
