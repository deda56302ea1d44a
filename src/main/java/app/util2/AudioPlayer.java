/*
 * Plays 16 kHz mono 16-bit PCM chunks through a streaming AudioTrack on its own looper thread.
 * playFile and playData create the track on first use through switchToBluetooth or switchToPhone,
 * add a chunk to dataQueue and post MSG_PLAY. The handler writes one chunk per message and posts
 * itself again while playing is set. When the queue is empty it sets bufferEmpty and schedules
 * MSG_PLAY_OVER one second later; a new chunk cancels it, otherwise it clears playing and notifies
 * the listener. The caller threads and the play thread both read and write playing, track and
 * bufferEmpty.
 */
package app.util2;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.shenyin.SyApp;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

public class AudioPlayer {

    public PlayThread playThread;
    public PlayStateListener listener;
    /**
     * Assigned on the play thread, so it is null until that thread counts down its ready latch.
     */
    public Handler handler;
    /**
     * Null until the first play call or a switch method builds it; releaseTrack sets it back to
     * null.
     */
    public AudioTrack track;
    public int bufferSize;
    public Context context;
    public AudioManager audioManager;
    public final int MSG_PLAY = 101;
    public final int MSG_PLAY_OVER = 102;

    public String logTag = "AudioPlayer";

    public List<byte[]> audioChunks = new ArrayList<>();

    public boolean playing = false;
    /**
     * Set when the handler found the queue empty, telling the play methods that the drain loop has
     * stopped and must be posted again.
     */
    public boolean bufferEmpty = false;
    public Queue<byte[]> dataQueue = new ConcurrentLinkedQueue<>();
    /**
     * Chooses which switch method builds the track when none exists.
     */
    public boolean bluetoothMode = true;
    public byte[] emptyBytes = new byte[0];

    public AudioPlayer(Context context) {
        this.context = context;
        initialize();
    }

    /**
     * handler is assigned once PlayThread runs, so this waits for it before the constructor
     * returns.
     */
    public final void initialize() {
        // The AudioManager comes from the application instance, not from the context passed to the
        // constructor.
        audioManager = (AudioManager) (SyApp.getInstance().getSystemService(Context.AUDIO_SERVICE));
        playThread = new PlayThread();
        playThread.start();
        try {
            playThread.ready.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the constructor still returns, and handler may then be
            // null.
            Thread.currentThread().interrupt();
        }
    }

    public boolean isA2dpOn() {
        boolean isOnA2dp = audioManager.isBluetoothA2dpOn();
        Log.d(logTag, "isOnA2dp--" + isOnA2dp);
        return isOnA2dp;
    }

    public boolean isPlaying() {
        return playing;
    }

    public synchronized void playFile(String source) {
        if (track == null) {
            if (bluetoothMode) {
                switchToBluetooth();
            } else {
                switchToPhone();
            }
        }
        SobLog.d(logTag, "play--" + source);
        try {
            FileInputStream fis = new FileInputStream(source);
            BufferedInputStream bis = new BufferedInputStream(fis);
            // The whole file becomes one queued chunk, and its bytes are played as raw PCM.
            byte[] buffer = new byte[fis.available()];
            bis.read(buffer);
            fis.close();
            bis.close();
            dataQueue.add(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SobLog.d(logTag, "play--" + playing);
        // From idle, this starts the drain loop; if the loop has stopped on an empty queue, this
        // cancels the pending end notice and restarts it.
        if (!playing) {
            playing = true;
            if (listener != null) listener.onStateChange(true);
            handler.sendEmptyMessage(MSG_PLAY);
        } else {
            SobLog.d(logTag, "play-3-" + bufferEmpty);
            if (bufferEmpty) {
                handler.removeMessages(MSG_PLAY_OVER);
                handler.sendEmptyMessage(MSG_PLAY);
            }
        }
    }

    public synchronized void playData(byte[] audioData) {
        if (track == null) {
            if (bluetoothMode) {
                switchToBluetooth();
            } else {
                switchToPhone();
            }
        }
        Log.i(logTag, "play--" + playing + "--audioData--" + audioData.length);
        // The array is queued by reference, so the caller must not reuse it before it has been
        // played.
        dataQueue.add(audioData);

        if (!playing) {
            playing = true;
            if (listener != null) listener.onStateChange(true);
            handler.sendEmptyMessage(MSG_PLAY);
        } else {
            SobLog.d(logTag, "play-2-" + bufferEmpty);
            if (bufferEmpty) {
                handler.removeMessages(MSG_PLAY_OVER);
                handler.sendEmptyMessage(MSG_PLAY);
            }
        }
    }

    /**
     * The next play call then builds a new track using the current bluetoothMode.
     */
    public final void releaseTrack() {
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
    }

    public void setListener(PlayStateListener listener) {
        this.listener = listener;
    }

    public void setPlayingState(boolean isPlaying) {
        // Only changes the flag; false makes the handler stop posting itself after the current
        // chunk, without notifying the listener.
        playing = isPlaying;
    }

    /**
     * Stops the track without releasing it, so the next play call reuses it; queued chunks are
     * dropped and the listener receives false.
     */
    public void stop() {
        if (!playing) return;
        playing = false;
        if (track != null) {
            track.stop();
        }
        handler.removeMessages(MSG_PLAY);
        handler.removeMessages(MSG_PLAY_OVER);
        SobLog.d(logTag, "stop--");
        dataQueue.clear();
        if (listener != null) {
            listener.onStateChange(playing);
        }
    }

    /**
     * Same as stop but without the early return and without the listener callback.
     */
    public void stopInternal() {
        playing = false;
        if (track != null) {
            track.stop();
        }
        handler.removeMessages(MSG_PLAY);
        handler.removeMessages(MSG_PLAY_OVER);
        SobLog.d(logTag, "stop-2-");
        dataQueue.clear();
    }

    public interface PlayStateListener {
        void onStateChange(boolean isPlaying);
    }

    public class PlayThread extends Thread {
        public final CountDownLatch ready = new CountDownLatch(1);

        @Override
        public void run() {
            super.run();

            // The looper must exist before the Handler is created, because the no-argument Handler
            // binds to the current thread's looper.
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_PLAY:
                            playing = true;
                            handler.removeMessages(MSG_PLAY_OVER);
                            byte[] buffer = dataQueue.poll();
                            if (buffer == null) {
                                bufferEmpty = true;
                                // The one-second delay lets a chunk that arrives in that window
                                // cancel the end notice, so short gaps do not report playback as
                                // finished.
                                handler.sendEmptyMessageDelayed(MSG_PLAY_OVER, 1000L);
                                return;
                            } else {
                                Log.i(logTag, "play---111---" + buffer.length);
                                bufferEmpty = false;
                            }
                            // With no track, the chunk is dropped and the loop moves on to the
                            // next one.
                            if (track != null) {
                                track.play();
                                int bufferEaten = 0;
                                int remain = buffer.length;
                                // In stream mode, write returns the bytes it accepted, so this
                                // loops until the chunk is consumed. Clearing playing or track,
                                // or an error code, ends it early.
                                while (remain > 0 && track != null && playing) {
                                    try {
                                        // The offset is length minus remain: for a 3200-byte
                                        // chunk, a write that accepts 2048 leaves 1152, and the
                                        // next write starts at offset 2048.
                                        bufferEaten = track.write(buffer, buffer.length - remain, remain);
                                        if (bufferEaten < 0) {
                                            break;
                                        }
                                        remain -= bufferEaten;
                                    } catch (Exception ex) {
                                        Log.e(logTag, "play---Exception---" + ex.getMessage());
                                    }
                                }
                                Log.i(logTag, "play---end---");
                            }
                            // Handling one chunk per message lets stop remove pending MSG_PLAY
                            // messages between chunks.
                            if (playing) {
                                handler.sendEmptyMessage(MSG_PLAY);
                            }
                            break;
                        case MSG_PLAY_OVER:
                            Log.i(logTag, "MSG_PLAY_OVER---" + playing);
                            // Ignored if stop already cleared playing, so the listener is not told
                            // twice.
                            if (!playing) return;
                            playing = false;
                            if (listener != null) listener.onStateChange(playing);
                            break;
                    }
                }
            };
            // Counted down only after handler is assigned, which releases the constructor waiting
            // in initialize.
            ready.countDown();
            Looper.loop();
        }
    }


    public void switchToBluetooth() {
        Log.i(logTag, "========================== switchBtSound =================================");
        bluetoothMode = true;
        if (audioManager == null) {
            Log.i(logTag, "AudioManager is null");
            return;
        }
        int sampleRate = 16000;  // 采样率
        // The minimum buffer size for 16000 Hz mono 16-bit output is used as the track's buffer
        // size.
        bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        //创建AudioTrack
        track = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                AudioTrack.MODE_STREAM);
        track.setPositionNotificationPeriod(bufferSize);
        Log.i(logTag, "switchBtSound--isBluetoothA2dpOn--" + audioManager.isBluetoothA2dpOn());
        // Turns the speakerphone off, enables A2DP and ends any SCO link, so the music stream goes
        // to a Bluetooth media device when one is connected.
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setBluetoothA2dpOn(true);
        audioManager.stopBluetoothSco();
        final int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Writes the current volume back with flag 0, which shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, 0);
        Log.i(logTag, "switchBtSound finish");
    }

    public void switchToPhone() {
        Log.i(logTag, "========================== switchPhoneSound =================================");
        bluetoothMode = false;
        if (audioManager == null) {
            Log.i(logTag, "AudioManager is null");
            return;
        }
        int sampleRate = 16000;  // 采样率
        bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        //创建AudioTrack
        track = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                AudioTrack.MODE_STREAM);
        track.setPositionNotificationPeriod(bufferSize);
        Log.i(logTag, "switchPhoneSound--isBluetoothScoOn--" + audioManager.isBluetoothScoOn());
        // Turns off both Bluetooth paths and enables the speakerphone.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setBluetoothA2dpOn(false);
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        audioManager.setSpeakerphoneOn(true);
        //获得当前可用的播放设备
        AudioDeviceInfo speakerInfo = null;
        AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        if (audioDevices != null) {
            for (AudioDeviceInfo deviceInfo : audioDevices) {
                if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                    speakerInfo = deviceInfo;
                    break;
                }
            }
        }
        // If no built-in speaker is found, speakerInfo stays null and the preferred device is
        // cleared, leaving routing to the system.
        if (track != null) track.setPreferredDevice(speakerInfo);
    }

}
