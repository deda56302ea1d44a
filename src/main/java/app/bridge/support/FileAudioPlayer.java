package app.bridge.support;

import android.media.MediaPlayer;

import host.AudioPlayer;

/**
 * Plays an audio file (wav, mp3, ...) for the page with MediaPlayer; play answers once the file
 * has started, or with the error that stopped it.
 */
public class FileAudioPlayer implements AudioPlayer {
    public MediaPlayer mediaPlayer;

    @Override
    public synchronized void play(String path, String format, PlaybackListener listener) {
        release();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            mp.start();
            listener.onSuccess();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            listener.onError(what, "play error: " + extra);
            return true;
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            release();
            listener.onError(-1, "play error: " + e.getMessage());
        }
    }

    @Override
    public synchronized void stop(PlaybackListener listener) {
        release();
        listener.onSuccess();
    }

    public final void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
