package app.voicechat.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garnevo.sdk.api.IVoiceChatCallback;

import audio.FileTranscoder;
import support.AudioBuffer;

/**
 * Phone voice chat: the app's callback, the player of the answers' speech and the thread the
 * session's events are handled on.
 */
public final class SdkCore {
    private static final SdkCore instance = new SdkCore();

    public final String tag = "SdkCore";
    public Context context;
    public IVoiceChatCallback callback;
    public CoreWorker worker;
    public Handler handler;
    public FileTranscoder fileTranscoder;
    public final TtsPlayer ttsPlayer = new TtsPlayer();

    public static SdkCore getInstance() {
        return instance;
    }

    public final class CoreWorker extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler();
            Looper.loop();
        }
    }

    /**
     * Plays the answers' PCM on the phone; the track is made on first use.
     */
    public static final class TtsPlayer {
        private AudioBuffer buffer;

        public synchronized void play(byte[] pcm) {
            if (buffer == null) {
                buffer = new AudioBuffer(0);
                buffer.init();
            }
            buffer.queue.offer(pcm);
            buffer.handler.sendEmptyMessage(101);
        }

        public synchronized void stop() {
            if (buffer != null) {
                buffer.queue.clear();
                buffer.stream.pause();
                buffer.stream.flush();
                buffer.stream.play();
            }
        }
    }
}
