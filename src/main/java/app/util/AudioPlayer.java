/*
 * Plays raw PCM audio through a streaming AudioTrack on a dedicated looper thread. Callers add
 * byte chunks, read from a file or given as arrays, to a concurrent queue; the first chunk sets
 * the playing flag, notifies the listener and posts a play message. The player thread's handler
 * writes one chunk per message and re-posts itself until the queue empties, then schedules a
 * delayed stop that a new chunk can cancel. stopPlayback releases the track and ends the looper.
 */
package app.util;

import util.Logger;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import logging.MessageLogger;

public class AudioPlayer {
    public AudioTrack audioTrack; // 音频轨道
    /**
     * Byte size from AudioTrack.getMinBufferSize; used as the track's buffer and, after initTrack,
     * as its position notification period.
     */
    public int bufferSize;

    public String tag = "AudioPlayer";
    public final int playMessage = 101;
    public final int stopMessage = 102;


    /**
     * Bound to the player thread's looper and replaced each time a new player thread starts;
     * startPlayerThread waits until it is assigned.
     */
    public Handler handler;
    public List<byte[]> chunks = new ArrayList<>();
    /**
     * Read and written both by callers and by the player thread; it decides whether a new chunk
     * must start the play loop or only join the queue.
     */
    public boolean playing = false;
    public Queue<byte[]> queue = new ConcurrentLinkedQueue<>();

    public byte[] silence = new byte[0];

    public PlayerThread playerThread;

    public interface PlayStateListener {
        void onStateChange(boolean playing);
    }

    public PlayStateListener stateListener;

    public AudioPlayer(int sampleRate, int channelConfig, int audioFormat) {
        this.bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // Builds the track from the given format, with the minimum buffer as its size, then blocks
        // until the player thread's handler exists.
        this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, this.bufferSize, AudioTrack.MODE_STREAM);
        startPlayerThread();
    }

    public final void initTrack() {
        // 初始化 AudioTrack
        final int sampleRate = 16000;
        final int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        // The minimum is computed for a stereo layout although the track below is mono, so
        // bufferSize is the stereo minimum at 16 kHz, 16-bit.
        final int potentialMinBufferSize = AudioTrack.getMinBufferSize(
                sampleRate,
                AudioFormat.CHANNEL_OUT_STEREO,
                audioFormat
        );

        bufferSize = potentialMinBufferSize;

        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                sampleRate,
                channelConfig,
                audioFormat,
                bufferSize,
                AudioTrack.MODE_STREAM
        );

        audioTrack.setPositionNotificationPeriod(bufferSize);

        startPlayerThread();
    }

    /** Starts the player thread and waits for its handler, so a play call right after can post to it. */
    private void startPlayerThread() {
        playerThread = new PlayerThread();
        playerThread.start();
        try {
            playerThread.ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public AudioPlayer() {
        initTrack();
    }

    public synchronized void playFile(String path) {
        // The track is null only after stopPlayback; initTrack then rebuilds it at the fixed 16
        // kHz mono format, not the format a constructor was given, and starts a new player thread.
        if (this.audioTrack == null) {
            initTrack();
        }
        MessageLogger.logConcatenated("play--", path, tag);
        InputStream ins = null;
        try {
            ins = new FileInputStream(path);
            BufferedInputStream bis = new BufferedInputStream(ins);
            // The whole file becomes one queued chunk sized by available(), which for a file
            // stream is the bytes left to read.
            byte[] buf = new byte[ins.available()];
            bis.read(buf);
            ins.close();
            bis.close();
            queue.add(buf);
        } catch (IOException e) {
            // On failure nothing is queued but the play trigger below still runs; the handler then
            // finds the queue empty and schedules the stop.
            e.printStackTrace();

        }
        Logger.logDebugTag(tag, "play--" + playing);
        if (!playing) {
            playing = true;
            if (stateListener != null) {
                stateListener.onStateChange(true);
            }
            handler.sendEmptyMessage(playMessage);
        } else if (handler.hasMessages(stopMessage)) {
            // The queue had drained and the stop is still pending, so playing resumes.
            handler.removeMessages(stopMessage);
            handler.sendEmptyMessage(playMessage);
        }
    }

    public synchronized void playBytes(byte[] byteArr) {
        if (this.audioTrack == null) {
            initTrack();
        }
        queue.add(byteArr);
        if (!playing) {
            playing = true;
            if (stateListener != null) {
                stateListener.onStateChange(true);
            }
            handler.sendEmptyMessage(playMessage);
        } else if (handler.hasMessages(stopMessage)) {
            // The queue had drained and the stop is still pending, so playing resumes.
            handler.removeMessages(stopMessage);
            handler.sendEmptyMessage(playMessage);
        }
    }


    public void setStateListener(PlayStateListener listener) {
        this.stateListener = listener;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Runs on the calling thread: clearing playing and nulling the track make an in-progress write
     * loop on the player thread stop at its next check.
     */
    public void stopPlayback() {
        playing = false;
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
        handler.removeMessages(playMessage);
        handler.removeMessages(stopMessage);
        // The next play builds a new track and thread, so this thread's looper ends here.
        handler.getLooper().quit();
        Logger.logDebugTag(tag, "stop--");
        queue.clear();
        if (stateListener != null) {
            stateListener.onStateChange(playing);
        }
    }

    public class PlayerThread extends Thread {
        public final CountDownLatch ready = new CountDownLatch(1);

        @Override
        public void run() {
            super.run();
            // 准备Looper
            Looper.prepare();
            // 创建Handler
            handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case playMessage:
                            playing = true;
                            handler.removeMessages(stopMessage);
                            Log.i(tag, "play---111---");
                            // Each message plays at most one chunk, so stop and new play messages
                            // can run between chunks.
                            byte[] play = queue.poll();

                            if (play == null) {
                                // An empty queue is not an immediate stop: after one second the
                                // stop message clears playing unless a new chunk removes it first.
                                handler.sendEmptyMessageDelayed(stopMessage, 1000);
                                return;
                            }

                            if (audioTrack != null) {
                                audioTrack.play();
                                int totalLength = play.length;
                                int unplayedLength = totalLength;
                                while (unplayedLength > 0 && audioTrack != null && playing) {
                                    try {
                                        // Writes resume at the offset already played; for a
                                        // 6400-byte chunk where the first write returns 4000,
                                        // unplayedLength becomes 2400 and the next write starts at
                                        // offset 4000.
                                        int playedLength = audioTrack.write(play, totalLength - unplayedLength, unplayedLength);
                                        if (playedLength < 0) {
                                            break;
                                        }
                                        unplayedLength -= playedLength;
                                    } catch (Exception e) {
                                        Log.e(tag, "play---Exception---" + e.getMessage());
                                    }
                                }
                                Log.i(tag, "play---end---");
                            }


                            if (playing) {
                                // Re-posting, rather than looping here, lets the looper handle
                                // other messages before the next chunk.
                                handler.sendEmptyMessage(playMessage);
                            }
                            break;
                        case stopMessage:
                            playing = false;
                            if (stateListener != null) {
                                stateListener.onStateChange(playing);
                            }
                            break;
                    }
                }
            };
            ready.countDown();

            // 进入消息循环
            Looper.loop();
        }
    }





}
