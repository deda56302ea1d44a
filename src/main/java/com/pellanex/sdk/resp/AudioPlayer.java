/*
 * Plays raw PCM chunks through a streaming AudioTrack from a dedicated looper thread. play queues
 * a chunk and posts a message. The looper's handler polls one chunk per message, writes all of it,
 * then reposts itself, so the queue drains in order. When a poll finds the queue empty, an end
 * message is scheduled a second later; more data arriving first cancels it. stop clears the queue,
 * quits the looper and releases the track, and the next play rebuilds both.
 */
package com.pellanex.sdk.resp;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

public class AudioPlayer {
    private String TAG = "AudioPlayer";
    private AudioLooperThread audioLooperThread;
    private AudioTrack audioTrack;
    private Handler audioHandler;
    private final int MSG_PLAY = 101;
    private int bufferSize;
    private final int MSG_PLAY_OVER = 102;
    private List<byte[]> playList = new ArrayList<>();
    /**
     * Set true by play, cleared by stop or the delayed end message; it also gates the write loop.
     */
    private boolean isPlaying = false;
    /**
     * Filled by play on the caller's thread and drained by the looper thread.
     */
    private Queue<byte[]> queueMsg = new ConcurrentLinkedQueue<>();
    private AudioPlayStateChangeListener audioPlayStateChangeListener;
    /**
     * Held by the handler for a whole chunk write and by stop around release, so the track is
     * never released mid-write.
     */
    private final Object lock = new Object();

    private Context context;

    public AudioPlayer(int sampleRate, int channelConfig, int audioFormat) {
        bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
        startLooperThread();
    }

    public AudioPlayer(Context context) {
        this.context = context.getApplicationContext();
        init(context);
    }

    private void init(Context context) {
        // 初始化 AudioTrack
        int sampleRateInHz = 16000;
        bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        audioTrack.setPositionNotificationPeriod(bufferSize);
        startLooperThread();
        AudioManager audioManager = context == null ? null : (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Starts the looper thread and waits for its handler, so a play call right after can post to it. */
    private void startLooperThread() {
        audioLooperThread = new AudioLooperThread();
        audioLooperThread.start();
        try {
            audioLooperThread.ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Reads the AudioTrack's own state, not the isPlaying field; nothing pauses the track when the
     * queue drains, so it stays playing until stop.
     */
    public boolean isPlaying() {
        if (audioTrack == null) {
            return false;
        }
        return audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public void play(byte[] audioData) {

        // After stop the track is null; init rebuilds it, with a new looper thread, using init's
        // fixed 16 kHz mono 16-bit settings whatever the constructor used.
        if (audioTrack == null) {
            init(context);
        }

        queueMsg.add(audioData);
        // Only the first chunk of a session notifies the listener, on the caller's thread.
        if (!isPlaying) {
            isPlaying = true;
            if (audioPlayStateChangeListener != null) {
                audioPlayStateChangeListener.onStateChange(isPlaying);
            }
        }

        // Extra posts that find the queue empty only schedule the end message, which the next
        // chunk cancels.
        audioHandler.sendEmptyMessage(MSG_PLAY);
    }


    public void setAudioPlayStateChangeListener(AudioPlayStateChangeListener audioPlayStateChangeListener) {
        this.audioPlayStateChangeListener = audioPlayStateChangeListener;
    }

    public void stop() {
        android.util.Log.d(TAG, "stop");

        isPlaying = false;  // 先设置播放状态为 false
        queueMsg.clear();  // 清空消息队列
        audioHandler.removeMessages(MSG_PLAY);  // 移除播放消息
        audioHandler.removeMessages(MSG_PLAY_OVER);  // 移除结束播放消息
        audioHandler.getLooper().quit();  // 下次 play 重新 init 时另起线程

        isPlaying = false;

        // Runs on a fresh thread and reads isPlaying when it runs, so a play in between makes it
        // report true.
        new Thread() {
            @Override
            public void run() {
                if (audioPlayStateChangeListener != null) {
                    audioPlayStateChangeListener.onStateChange(isPlaying);
                }
            }
        }.start();

        if (audioTrack != null) {
            audioTrack.stop();  // 停止音频播放
        }

        // 确保在释放音频资源时线程安全
        synchronized (lock) {
            if (audioTrack != null) {
                audioTrack.release();  // 释放音频资源
                audioTrack = null;  // 将音频轨道对象设为 null
            }
        }
    }

    public class AudioLooperThread extends Thread {
        private final CountDownLatch ready = new CountDownLatch(1);

        private AudioLooperThread() {}

        @Override
        public void run() {
            super.run();
            // Must precede creating the Handler, since the no-argument Handler binds to the
            // current thread's looper.
            Looper.prepare();
            audioHandler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_PLAY:
                            synchronized (lock) {
                                // New data cancels a pending end message, so a gap under one
                                // second does not end the session.
                                audioHandler.removeMessages(MSG_PLAY_OVER);
                                android.util.Log.i(TAG, "play---111---");

                                byte[] data = queueMsg.poll();

                                if (data == null) {
                                    android.util.Log.i(TAG, "play data == null");
                                    // Example: last chunk polled at t=0, empty poll next, listener
                                    // told at t=1 s unless play posts first.
                                    audioHandler.sendEmptyMessageDelayed(MSG_PLAY_OVER, 1000);
                                    return;
                                }

                                // If stopped, the polled chunk is dropped.
                                if (audioTrack != null && isPlaying) {
                                    audioTrack.play();
                                    int offsetInBytes = 0;
                                    int len = data.length;
                                    // Handles partial writes: a 3200-byte chunk with write
                                    // returning 2048 continues at offset 2048 with 1152 bytes
                                    // left.
                                    while (len > 0 && audioTrack != null && isPlaying) {
                                        try {
                                            int written = audioTrack.write(data, offsetInBytes, len);
                                            // A negative result is an error code; the rest of the
                                            // chunk is dropped.
                                            if (written < 0) {
                                                break;
                                            }
                                            offsetInBytes += written;
                                            len = len - written;
                                        } catch (Exception e) {
                                            android.util.Log.e(TAG, "play---Exception---" + e.getMessage());
                                        }
                                    }

                                    android.util.Log.i(TAG, "play---end---");

                                }
                                // Reposts itself to take the next chunk on this same thread.
                                audioHandler.sendEmptyMessage(MSG_PLAY);
                            }
                            break;
                        case MSG_PLAY_OVER:
                            isPlaying = false;
                            android.util.Log.i(TAG, "MSG_PLAY_OVER");

                            if (audioPlayStateChangeListener != null) {
                                audioPlayStateChangeListener.onStateChange(isPlaying);
                            }
                            break;
                    }
                }
            };
            // Released only after audioHandler is assigned, which startLooperThread waits for.
            ready.countDown();

            // Handles messages until stop quits the looper.
            Looper.loop();
        }
    }

    /**
     * Called from the caller's thread, a new thread or the looper thread, depending on which path
     * changed the state.
     */
    public interface AudioPlayStateChangeListener {
        void onStateChange(boolean isPlaying);
    }
}
