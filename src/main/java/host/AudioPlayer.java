package host;

/**
 * Plays an audio file for the page.
 */
public interface AudioPlayer {

    void play(String path, String format, PlaybackListener listener);

    void stop(PlaybackListener listener);

    interface PlaybackListener {
        void onSuccess();

        void onError(int code, String message);
    }
}
