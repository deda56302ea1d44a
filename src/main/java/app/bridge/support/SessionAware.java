package app.bridge.support;

/**
 * A TTS player that can be told where a session's speech goes ("EARPHONE" or the phone speaker).
 */
public interface SessionAware {

    void setTtsRoute(String route);
}
