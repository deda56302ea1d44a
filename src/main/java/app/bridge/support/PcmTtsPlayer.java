/*
 * Plays PCM speech through one mono AudioTrack, with all writes and releases done in order on a
 * single-thread executor. play and enqueue queue chunks, and runAfterPlayback queues an action
 * behind them. stop bumps generation so tasks queued before it do nothing, then queues release
 * after them. The track is rebuilt only when a chunk's rate or encoding differs from the current
 * track's.
 */
package app.bridge.support;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import host.TtsPlayer;

/**
 * Plays the speech service's PCM TTS through one AudioTrack (mono), chunk after chunk on its own
 * thread. stop() drops what is still queued.
 */
public class PcmTtsPlayer implements TtsPlayer, SessionAware {
    public final AudioManager audioManager;
    /**
     * One thread means chunks play in the order queued and track is only touched by that thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public AudioTrack track;
    public int trackRate;
    public int trackEncoding;
    // Raised by stop(); work queued before it is skipped.
    public volatile int generation;

    public PcmTtsPlayer(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void play(byte[] data, int sampleRate, String bit) {
        enqueue(data, sampleRate, bit);
    }

    @Override
    public void enqueue(byte[] data, int sampleRate, String bit) {
        // Example: at generation 0 three chunks are queued, then stop makes it 1; when those tasks
        // run they see 0 != 1 and skip writing.
        final int queuedIn = generation;
        executor.execute(() -> {
            if (queuedIn == generation) write(data, sampleRate, bit);
        });
    }

    @Override
    public void runAfterPlayback(Runnable action) {
        // The action runs only after every chunk queued before it, since the executor runs tasks
        // in order.
        final int queuedIn = generation;
        executor.execute(() -> {
            if (queuedIn == generation) action.run();
        });
    }

    @Override
    public void stop() {
        generation++;
        // Queued behind the skipped tasks, so the track is released on the executor thread after
        // them.
        executor.execute(this::release);
    }

    /**
     * "EARPHONE" keeps the speech on the earphones; any other route puts it on the speaker.
     */
    @Override
    public void setTtsRoute(String route) {
        audioManager.setSpeakerphoneOn(!"EARPHONE".equalsIgnoreCase(route));
    }

    public final void write(byte[] data, int sampleRate, String bit) {
        // A sample rate of 0 or less falls back to 16000.
        int rate = sampleRate > 0 ? sampleRate : 16000;
        // Any bit string starting with "8" selects 8-bit PCM; null or anything else selects
        // 16-bit.
        int encoding = bit != null && bit.startsWith("8") ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        // Changing rate or encoding between chunks costs a release and a new track.
        if (track == null || trackRate != rate || trackEncoding != encoding) {
            release();
            int size = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, encoding);
            // The buffer is the minimum size AudioTrack reports for this rate, channel and
            // encoding, in streaming mode.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO, encoding, size, AudioTrack.MODE_STREAM);
            trackRate = rate;
            trackEncoding = encoding;
            track.play();
        }
        // In stream mode this write blocks until the data is queued, which paces the executor to
        // playback.
        track.write(data, 0, data.length);
    }

    public final void release() {
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
    }
}
