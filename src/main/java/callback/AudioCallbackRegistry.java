package callback;

import app.voicechat.api.SessionListener;

/**
 * Where the phone voice chat session's events go.
 */
public final class AudioCallbackRegistry {
    private static final AudioCallbackRegistry instance = new AudioCallbackRegistry();

    public SessionListener sessionListener;

    public static AudioCallbackRegistry getInstance() {
        return instance;
    }
}
