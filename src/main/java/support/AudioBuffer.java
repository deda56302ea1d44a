/*
 * Buffers PCM chunks in a concurrent queue and writes them to a 16 kHz mono 16-bit AudioTrack that
 * init builds. Draining runs on the instance's own HandlerThread when message 101 arrives, under
 * the instance lock, and clears draining afterwards. init must run before any flush, because flush
 * writes to stream.
 */
package support;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Plays the audio the clone socket sends back (16 kHz mono 16-bit PCM) as it arrives: chunks wait
 * in queue, and while started, flush writes them to the track (message 101 drains what came in
 * meanwhile).
 */
public final class AudioBuffer {
    public final int mode;
    public final ConcurrentLinkedQueue<byte[]> queue = new ConcurrentLinkedQueue<>();
    public AudioTrack stream;
    public boolean started = true;
    public boolean draining;
    public Handler handler;

    public AudioBuffer(int mode) {
        this.mode = mode;
        HandlerThread thread = new HandlerThread("AudioBuffer");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 101) {
                    synchronized (AudioBuffer.this) {
                        flush();
                        draining = false;
                    }
                }
            }
        };
    }

    public void init() {
        // Uses the platform's minimum buffer size, but never less than 3200 bytes: 100 ms at 16000
        // samples per second × 2 bytes per sample.
        int size = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        stream = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(16000)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                .setBufferSizeInBytes(Math.max(size, 3200))
                .build();
        // Playback starts at once, so chunks are heard as soon as they are written.
        stream.play();
    }

    public void flush() {
        // Polls until the queue is empty, so chunks added while the loop runs are written in the
        // same pass.
        for (byte[] chunk; (chunk = queue.poll()) != null; ) {
            stream.write(chunk, 0, chunk.length);
        }
    }
}
