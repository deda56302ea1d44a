/*
 * Wraps a VoiceCloneManager2 as a SpeechSessionHolder.Callback and adds no methods of its own.
 */
package app.speech;

import session.SpeechSessionHolder;

public final class VoiceChatListenerAdapter implements SpeechSessionHolder.Callback {
    public final VoiceCloneManager2 listener;

    public VoiceChatListenerAdapter(VoiceCloneManager2 listener) {
        this.listener = listener;
    }
}
